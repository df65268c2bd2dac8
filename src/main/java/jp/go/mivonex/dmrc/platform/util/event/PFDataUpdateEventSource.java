package jp.go.mivonex.dmrc.platform.util.event;

import java.util.Iterator;

/**
 * <jp>データ更新イベントを提供するもの</jp>
 * <en>A source of data update events.</en>
 */
public interface PFDataUpdateEventSource
{
	/**
	 * <jp>PFDataUpdateListener のイテレータを返す。</jp>
	 * <en>Return the iterator of PFDataUpdateListener.</en>
	 * @return
	 * <jp>PFDataUpdateListener のイテレータ</jp>
	 * <en>the iterator of PFDataUpdateListener</en>
	 */
	Iterator getPFDataUpdateListenerList();

	/**
	 * <jp>リスナーを追加する。</jp>
	 * <en>Add a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	void addPFDataUpdateListener(PFDataUpdateListener lis);

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	void removePFDataUpdateListener(PFDataUpdateListener lis);
}
