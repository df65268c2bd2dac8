package jp.go.mivonex.dmrc.platform.base;

/**
 * <jp>プラットフォームのコンポーネント</jp>
 * <en>A component of the platform.</en>
 */
public interface PFComponent extends java.io.Serializable
{
	/**
	 * <jp>コンポーネント名および通し番号の文字列を取得する。</jp>
	 * <en>Return the string representing the name and the serial number of this component.</en>
	 * @return
	 * <jp>コンポーネント名および通し番号</jp>
	 * <en>The name and a serial number of this component</en>
	 */
	String getComponentString();
}
