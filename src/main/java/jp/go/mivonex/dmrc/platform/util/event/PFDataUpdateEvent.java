package jp.go.mivonex.dmrc.platform.util.event;

import java.util.EventObject;

/**
 * <jp>データ更新イベント</jp>
 * <en>The event of data having been updated.</en>
 */
public class PFDataUpdateEvent extends EventObject
{
	/**
	 * <jp>更新されたデータ</jp>
	 * <en>the updated data</en>
	 */
	private Object data;

	/**
	 * <jp>イベントを作る。メッセージとコードは更新の説明で、イベントはデータだけを運ぶ。</jp>
	 * <en>Create the event. The message and the code describe the update; the event carries only its data.</en>
	 * @param source
	 * <jp>イベントの発生元</jp>
	 * <en>the source of the event</en>
	 * @param data
	 * <jp>更新されたデータ</jp>
	 * <en>the updated data</en>
	 * @param message
	 * <jp>メッセージ</jp>
	 * <en>the message</en>
	 * @param code
	 * <jp>コード</jp>
	 * <en>the code</en>
	 */
	public PFDataUpdateEvent(Object source, Object data, String message, int code) {
		// EventObject throws IllegalArgumentException on a null source.
		super(source);
		// message and code are not stored, so no getter can return them.
		this.data = data;
	}

	/**
	 * <jp>更新されたデータを返す。</jp>
	 * <en>Return the updated data.</en>
	 * @return
	 * <jp>更新されたデータ</jp>
	 * <en>the updated data</en>
	 */
	public Object getData() {
		return data;
	}
}
