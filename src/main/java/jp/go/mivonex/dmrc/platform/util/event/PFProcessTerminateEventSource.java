package jp.go.mivonex.dmrc.platform.util.event;

import java.util.Iterator;

/**
 * <jp>処理終了イベントを提供するもの</jp>
 * <en>A source of process terminate events.</en>
 */
public interface PFProcessTerminateEventSource
{
	/**
	 * <jp>PFProcessTerminateListener のイテレータを返す。</jp>
	 * <en>Return the iterator of PFProcessTerminateListener.</en>
	 * @return
	 * <jp>PFProcessTerminateListenerのイテレータ</jp>
	 * <en>the iterator of PFProcessTerminateListener</en>
	 */
	Iterator getPFProcessTerminateListenerList();

	/**
	 * <jp>リスナーを追加する。</jp>
	 * <en>Add a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	void addPFProcessTerminateListener(PFProcessTerminateListener lis);

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	void removePFProcessTerminateListener(PFProcessTerminateListener lis);
}
