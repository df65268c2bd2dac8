package jp.go.mivonex.dmrc.platform.util.event;

import java.util.EventListener;

/**
 * <jp>データ更新イベントのリスナ</jp>
 * <en>The listener of data update events.</en>
 */
public interface PFDataUpdateListener extends EventListener
{
	/**
	 * <jp>データが更新されたときに呼ばれる。</jp>
	 * <en>Invoked when data has been updated.</en>
	 * @param event
	 * <jp>データ更新イベント</jp>
	 * <en>the event</en>
	 */
	void dataUpdated(PFDataUpdateEvent event);
}
