package jp.go.mivonex.dmrc.platform.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <jp>リソースバンドルを読むユーティリティ</jp>
 * <en>A utility that reads resource bundles.</en>
 */
public class PFResourceUtility
{
	/**
	 * <jp>デフォルトロケールのリソースバンドルから文字列を取得する。</jp>
	 * <en>Get a string from the resource bundle of the default locale.</en>
	 * @param bundle
	 * <jp>リソースバンドル名</jp>
	 * <en>the name of the resource bundle</en>
	 * @param key
	 * <jp>キー</jp>
	 * <en>the key</en>
	 * @return
	 * <jp>文字列。バンドルかキーがなければnull</jp>
	 * <en>the string, or null when the bundle or the key is missing</en>
	 */
	public static String get(String bundle, String key) {
		try {
			// A missing bundle and a missing key both throw MissingResourceException, so both end
			// as null. A null argument throws NullPointerException instead.
			return ResourceBundle.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
