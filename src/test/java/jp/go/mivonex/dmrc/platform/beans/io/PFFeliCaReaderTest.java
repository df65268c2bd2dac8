package jp.go.mivonex.dmrc.platform.beans.io;

import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateListener;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateListener;

/**
 * <jp>
 * PFFeliCaReader の使用例。プラットフォームが createManager で作る代わりに new PFFeliCaReader() で作る。<br>
 * main は run を呼び、Enterキーを待ってから stop を呼ぶ。
 * </jp>
 * <en>
 * The example of PFFeliCaReader. It is created by new PFFeliCaReader() where the platform's createManager stood.<br>
 * main invokes run, waits for the enter key, then invokes stop.
 * </en>
 */
public class PFFeliCaReaderTest implements PFProcessTerminateListener, PFDataUpdateListener
{
	//フェリカリーダ
	// a FeliCa reader
	private PFFeliCaReader felica = null;

	/**
	 * <jp>使用例を作る。</jp>
	 * <en>Create the example.</en>
	 */
	public PFFeliCaReaderTest() {
		felica = new PFFeliCaReader();
	}

	/**
	 * <jp>IDmを一度読み取り、waitingモードを開始する。</jp>
	 * <en>Read the IDm once, then start the waiting mode.</en>
	 */
	public void run() {
		java.io.BufferedReader from_user;
		System.out.println("<<--- Test PFFeliCaReader.");
		from_user = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
		String buf = "";
		try {
			//リーダを開く
			// open the reader
			felica.open();
			System.out.println("----- Please, put a FeliCa on the reader -----");
			System.out.print("push enter key to read IDm>>");
			// Blocks until enter, so the card can be placed before getID. The line typed is
			// ignored.
			from_user.readLine();
			//カードのIDを読み取る
			// read the ID of the card
			String id = felica.getID();
			System.out.println("IDm:"+id);
			//リーダを閉じる
			// close the reader
			felica.close();

			//waitingモードを試す
			// check the waiting mode
			System.out.println("----- check waiting mode -----");
			//リスナを設定する
			// set the listeners
			felica.addPFProcessTerminateListener(this);
			// Both listeners are registered before startWaiting, with the reader closed just above
			// and not reopened here.
			felica.addPFDataUpdateListener(this);
			//リーダが動作(リード)する間隔(ms)を設定する
			// set the period the reader reads in (ms)
			felica.setInterval(500);
			//カードの有無,IDの変更を監視する
			// observe FeliCa cards and their IDs
			felica.startWaiting();
			// run returns once waiting has started. Detection goes on until stop, and events reach
			// processTerminated and dataUpdated.
			System.out.println("FeliCa chips coming and going will now be detected.");
		} catch (Exception e) {
			// Any failure is only printed. main still waits for enter and calls stop.
			e.printStackTrace();
		}
	}

	/**
	 * <jp>waitingモードを停止し、リーダを閉じる。</jp>
	 * <en>Stop the waiting mode and close the reader.</en>
	 */
	public void stop() {
		System.out.println("stopping...");
		// One exception skips the later steps. If stopWaiting throws, the listeners stay
		// registered and close is not called.
		try {
			//カードの有無,IDの変更の監視を停止する
			// stop observing cards and IDs
			felica.stopWaiting();
			//リスナをクリアする
			// remove the listeners;
			felica.removePFDataUpdateListener(this);
			felica.removePFProcessTerminateListener(this);
			//リーダを閉じる
			// close the reader
			felica.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Printed even when a step above failed.
		System.out.println("stopped");
	}

	/**
	 * <jp>処理終了イベントを表示する。</jp>
	 * <en>Print a process terminate event.</en>
	 */
	public void processTerminated(PFProcessTerminateEvent event) {
		System.out.println("processTerminated:"+ event.getMessage());
	}

	/**
	 * <jp>データ更新イベントを表示する。</jp>
	 * <en>Print a data update event.</en>
	 */
	public void dataUpdated(PFDataUpdateEvent event) {
		System.out.println("dataUpdated:"+ event.getData());
	}

	/**
	 * <jp>run を呼び、Enterキーを待ってから stop を呼ぶ。</jp>
	 * <en>Invoke run, wait for the enter key, then invoke stop.</en>
	 * @param args
	 * <jp>使わない</jp>
	 * <en>not used</en>
	 */
	public static void main(String[] args) throws java.io.IOException {
		PFFeliCaReaderTest test = new PFFeliCaReaderTest();
		test.run();
		// Blocks until enter while waiting mode runs.
		new java.io.BufferedReader(new java.io.InputStreamReader(System.in)).readLine();
		test.stop();
	}
}
