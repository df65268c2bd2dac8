package jp.go.mivonex.dmrc.platform.util.event;

import java.util.EventObject;

/**
 * <jp>処理終了イベント</jp>
 * <en>The event of a process having terminated.</en>
 */
public class PFProcessTerminateEvent extends EventObject
{
	/**
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 */
	private String message;

	/**
	 * <jp>終了コード</jp>
	 * <en>the code</en>
	 */
	private int code;

	/**
	 * <jp>イベントを作る。</jp>
	 * <en>Create the event.</en>
	 * @param source
	 * <jp>イベントの発生元</jp>
	 * <en>the source of the event</en>
	 * @param message
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 * @param code
	 * <jp>終了コード (失敗なら負)</jp>
	 * <en>the code, negative for a failure</en>
	 */
	public PFProcessTerminateEvent(Object source, String message, int code) {
		// EventObject throws IllegalArgumentException on a null source.
		super(source);
		this.message = message;
		// Nothing here enforces the rule that failures are negative. The code is stored as given.
		this.code = code;
	}

	/**
	 * <jp>メッセージを返す。</jp>
	 * <en>Return the message.</en>
	 * @return
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * <jp>終了コードを返す。</jp>
	 * <en>Return the code.</en>
	 * @return
	 * <jp>終了コード</jp>
	 * <en>the code</en>
	 */
	public int getCode() {
		return code;
	}
}
