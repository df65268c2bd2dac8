package jp.go.mivonex.dmrc.platform.util;

import jp.go.mivonex.dmrc.platform.base.PFException;

/**
 * <jp>リスナなど、呼び出したメソッドで発生した例外</jp>
 * <en>An exception raised by an invoked method, such as a listener.</en>
 */
public class PFMethodException extends PFException
{
	/**
	 * <jp>例外を作る。</jp>
	 * <en>Create the exception.</en>
	 * @param cause
	 * <jp>メソッドが投げた例外</jp>
	 * <en>the exception thrown by the method</en>
	 */
	public PFMethodException(Throwable cause) {
		// String.valueOf turns a null cause into the message "null" instead of throwing. Otherwise
		// the message is the cause's toString.
		super(String.valueOf(cause), cause);
	}
}
