package jp.go.mivonex.dmrc.platform.base;

/**
 * <jp>プラットフォームの例外</jp>
 * <en>An exception of the platform.</en>
 */
public class PFException extends Exception
{
	/**
	 * <jp>例外を作る。</jp>
	 * <en>Create the exception.</en>
	 * @param message
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 * @param cause
	 * <jp>原因 (null可)</jp>
	 * <en>the cause, or null</en>
	 */
	public PFException(String message, Throwable cause) {
		// Either argument may be null. A null cause makes getCause return null.
		super(message, cause);
	}
}
