package jp.go.mivonex.dmrc.platform.util.event;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.go.mivonex.dmrc.platform.base.PFRuntimeException;
import jp.go.mivonex.dmrc.platform.util.PFMethodException;

/**
 * <jp>処理終了イベントのリスナを保持し、追加した順に通知する。</jp>
 * <en>Keeps the listeners of process terminate events and notifies them in the order they were added.</en>
 */
public class PFProcessTerminateEventSourceImpl implements PFProcessTerminateEventSource, Serializable
{
	/**
	 * <jp>リスナ (通知中に別スレッドから追加・削除してよい)</jp>
	 * <en>the listeners, which another thread may add to or remove from while they are notified</en>
	 */
	private List<PFProcessTerminateListener> listeners = new CopyOnWriteArrayList<PFProcessTerminateListener>();

	/**
	 * <jp>PFProcessTerminateListener のイテレータを返す。</jp>
	 * <en>Return the iterator of PFProcessTerminateListener.</en>
	 */
	public Iterator getPFProcessTerminateListenerList() {
		// The iterator is a snapshot taken at this call. Later changes don't show in it, and its
		// remove throws UnsupportedOperationException.
		return listeners.iterator();
	}

	/**
	 * <jp>リスナーを追加する。</jp>
	 * <en>Add a listener.</en>
	 */
	public void addPFProcessTerminateListener(PFProcessTerminateListener lis) {
		// Duplicates are kept, so a listener added twice is called twice per event.
		listeners.add(lis);
	}

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 */
	public void removePFProcessTerminateListener(PFProcessTerminateListener lis) {
		// Only the first equal entry is removed.
		listeners.remove(lis);
	}

	/**
	 * <jp>各リスナの processTerminated を追加した順に呼び出す。</jp>
	 * <en>Invoke processTerminated of each listener in the added order.</en>
	 * @param event
	 * <jp>処理終了イベント</jp>
	 * <en>the event</en>
	 * @exception PFMethodException
	 * <jp>リスナが PFRuntimeException 以外の例外を投げた場合</jp>
	 * <en>when a listener throws an exception other than PFRuntimeException</en>
	 */
	public void fireProcessTerminated(PFProcessTerminateEvent event) throws PFMethodException {
		// The loop walks a snapshot. A listener added or removed during firing takes effect from
		// the next fire.
		for ( PFProcessTerminateListener lis : listeners ) {
			try {
				lis.processTerminated(event);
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
