package jp.go.mivonex.dmrc.platform.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * <jp>ロケールごとに一つの文字列を持つ文字列。取得と設定はデフォルトロケールに対して行う。</jp>
 * <en>A string with one value per locale. It is got and set for the default locale.</en>
 */
public class PFMultiLocaleString implements Serializable, Cloneable
{
	/**
	 * <jp>ロケールごとの文字列</jp>
	 * <en>the string of each locale</en>
	 */
	private HashMap<Locale, String> strings = new HashMap<Locale, String>();

	/**
	 * <jp>デフォルトロケールの文字列を返す。</jp>
	 * <en>Return the string of the default locale.</en>
	 * @return
	 * <jp>文字列。設定されていなければnull</jp>
	 * <en>the string, or null when none is set for it</en>
	 */
	public String getString() {
		// Only an exact match on the default locale is found, with no fallback from ja_JP to ja. A
		// value set under another locale gives null.
		return strings.get(Locale.getDefault());
	}

	/**
	 * <jp>デフォルトロケールの文字列を設定する。</jp>
	 * <en>Set the string of the default locale.</en>
	 * @param string
	 * <jp>文字列</jp>
	 * <en>the string</en>
	 */
	public void setString(String string) {
		// Storing null makes getString report the locale as unset.
		strings.put(Locale.getDefault(), string);
	}

	/**
	 * <jp>複製を返す。複製は自分の文字列を持つ。</jp>
	 * <en>Return a copy that has its own strings.</en>
	 * @return
	 * <jp>複製</jp>
	 * <en>the copy</en>
	 */
	public Object clone() {
		try {
			PFMultiLocaleString copy = (PFMultiLocaleString)super.clone();
			// super.clone copies only the map reference. A new map keeps the copy's strings apart,
			// and since locales and strings are immutable, a shallow map copy is enough.
			copy.strings = new HashMap<Locale, String>(strings);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not reached, because the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
