package jp.go.mivonex.dmrc.platform.util.event;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.go.mivonex.dmrc.platform.base.PFRuntimeException;
import jp.go.mivonex.dmrc.platform.util.PFMethodException;

/**
 * <jp>データ更新イベントのリスナを保持し、追加した順に通知する。</jp>
 * <en>Keeps the listeners of data update events and notifies them in the order they were added.</en>
 */
public class PFDataUpdateEventSourceImpl implements PFDataUpdateEventSource, Serializable
{
	/**
	 * <jp>リスナ (通知中に別スレッドから追加・削除してよい)</jp>
	 * <en>the listeners, which another thread may add to or remove from while they are notified</en>
	 */
	private List<PFDataUpdateListener> listeners = new CopyOnWriteArrayList<PFDataUpdateListener>();

	/**
	 * <jp>PFDataUpdateListener のイテレータを返す。</jp>
	 * <en>Return the iterator of PFDataUpdateListener.</en>
	 */
	public Iterator getPFDataUpdateListenerList() {
		// The iterator is a snapshot taken at this call. Later adds and removes don't show in it,
		// and its remove throws UnsupportedOperationException.
		return listeners.iterator();
	}

	/**
	 * <jp>リスナーを追加する。</jp>
	 * <en>Add a listener.</en>
	 */
	public void addPFDataUpdateListener(PFDataUpdateListener lis) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		listeners.add(lis);
	}

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 */
	public void removePFDataUpdateListener(PFDataUpdateListener lis) {
		// Only the first equal entry is removed.
		listeners.remove(lis);
	}

	/**
	 * <jp>各リスナの dataUpdated を追加した順に呼び出す。</jp>
	 * <en>Invoke dataUpdated of each listener in the added order.</en>
	 * @param event
	 * <jp>データ更新イベント</jp>
	 * <en>the event</en>
	 * @exception PFMethodException
	 * <jp>リスナが PFRuntimeException 以外の例外を投げた場合</jp>
	 * <en>when a listener throws an exception other than PFRuntimeException</en>
	 */
	public void fireDataUpdated(PFDataUpdateEvent event) throws PFMethodException {
		// The loop walks a snapshot. A listener added or removed during firing takes effect from
		// the next fire.
		for ( PFDataUpdateListener lis : listeners ) {
			try {
				lis.dataUpdated(event);
			} catch (PFRuntimeException e) {
				// PFRuntimeException passes through unwrapped. After any throw, the remaining
				// listeners are not called.
				throw e;
			} catch (RuntimeException e) {
				// Other runtime exceptions become the cause of a PFMethodException, and the loop
				// stops.
				throw new PFMethodException(e);
			}
		}
	}
}
