package jp.go.mivonex.dmrc.platform.util;

import java.util.HashSet;
import java.util.Set;

/**
 * <jp>プラットフォームのユーティリティ。コンポーネントの公開名を管理する。</jp>
 * <en>A utility of the platform. It keeps the public names of the components.</en>
 */
public class PFUtility
{
	/**
	 * <jp>コンポーネントが使用中の公開名</jp>
	 * <en>the public names the components hold</en>
	 */
	private static final Set<String> publicNames = new HashSet<String>();

	/**
	 * <jp>公開名を設定する前に呼ばれ、設定する名前を返す。</jp>
	 * <en>Invoked before a public name is set; return the name to be set.</en>
	 * @param oldName
	 * <jp>コンポーネントの現在の公開名</jp>
	 * <en>the current public name of the component</en>
	 * @param newName
	 * <jp>新しい公開名</jp>
	 * <en>the new public name</en>
	 * @return
	 * <jp>設定する公開名</jp>
	 * <en>the public name to be set</en>
	 * @exception RuntimeException
	 * <jp>他のコンポーネントがその公開名を使用している場合</jp>
	 * <en>when another component holds that public name</en>
	 */
	public static synchronized String beforeSetComonentPublicName(String oldName, String newName) {
		// Keeping the current name, or clearing it to null, always passes. Only a name that
		// someone else holds is refused.
		if ( newName != null && !newName.equals(oldName) && publicNames.contains(newName) ) {
			throw new RuntimeException("public name \"" + newName + "\" is already used");
		}
		return newName;
	}

	/**
	 * <jp>公開名を設定した後に呼ばれ、古い名前を解放して新しい名前を使用中にする。</jp>
	 * <en>Invoked after a public name is set; release the old name and hold the new one.</en>
	 * @param oldName
	 * <jp>古い公開名 (null可)</jp>
	 * <en>the old public name, or null</en>
	 * @param newName
	 * <jp>新しい公開名 (null可)</jp>
	 * <en>the new public name, or null</en>
	 */
	public static synchronized void afterSetComonentPublicName(String oldName, String newName) {
		// Remove must come before add. Then setting the same name again leaves it held; in the
		// other order it would be dropped. Removing null does nothing.
		publicNames.remove(oldName);
		if ( newName != null ) {
			publicNames.add(newName);
		}
	}
}
