package jp.go.mivonex.dmrc.platform.base;

/**
 * <jp>プラットフォームの実行時例外</jp>
 * <en>A runtime exception of the platform.</en>
 */
public class PFRuntimeException extends RuntimeException
{
	/**
	 * <jp>原因を持つ例外を作る。</jp>
	 * <en>Create the exception with its cause.</en>
	 * @param cause
	 * <jp>原因</jp>
	 * <en>the cause</en>
	 */
	public PFRuntimeException(Throwable cause) {
		// The message becomes the cause's toString, or null when the cause is null.
		super(cause);
	}
}
