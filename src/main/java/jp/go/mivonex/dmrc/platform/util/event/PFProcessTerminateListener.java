package jp.go.mivonex.dmrc.platform.util.event;

import java.util.EventListener;

/**
 * <jp>処理終了イベントのリスナ</jp>
 * <en>The listener of process terminate events.</en>
 */
public interface PFProcessTerminateListener extends EventListener
{
	/**
	 * <jp>処理が終了したときに呼ばれる。</jp>
	 * <en>Invoked when a process has terminated.</en>
	 * @param event
	 * <jp>処理終了イベント</jp>
	 * <en>the event</en>
	 */
	void processTerminated(PFProcessTerminateEvent event);
}
