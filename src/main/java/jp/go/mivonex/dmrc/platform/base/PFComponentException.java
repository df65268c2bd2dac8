package jp.go.mivonex.dmrc.platform.base;

/**
 * <jp>コンポーネントで発生した例外。メッセージはコンポーネント名および通し番号で始まる。</jp>
 * <en>An exception raised by a component. Its message starts with the name and serial number of the component.</en>
 */
public class PFComponentException extends PFException
{
	/**
	 * <jp>例外を作る。</jp>
	 * <en>Create the exception.</en>
	 * @param component
	 * <jp>例外を発生したコンポーネント</jp>
	 * <en>the component raising it</en>
	 * @param message
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 */
	public PFComponentException(PFComponent component, String message) {
		// The component string comes first and is followed by a space, so callers can check the
		// message with startsWith(getComponentString()). No cause is set.
		super(component.getComponentString() + " " + message, null);
	}

	/**
	 * <jp>原因を持つ例外を作る。</jp>
	 * <en>Create the exception with its cause.</en>
	 * @param component
	 * <jp>例外を発生したコンポーネント</jp>
	 * <en>the component raising it</en>
	 * @param cause
	 * <jp>原因</jp>
	 * <en>the cause</en>
	 */
	public PFComponentException(PFComponent component, Throwable cause) {
		// With a cause, the message is the component string, then " : ", then the cause's
		// toString.
		super(component.getComponentString() + " : " + cause, cause);
	}
}
