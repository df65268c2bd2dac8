package jp.go.mivonex.dmrc.platform.beans.io;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import jp.go.mivonex.dmrc.platform.base.PFComponent;
import jp.go.mivonex.dmrc.platform.base.PFComponentException;
import jp.go.mivonex.dmrc.platform.base.PFException;
import jp.go.mivonex.dmrc.platform.base.PFRuntimeException;
import jp.go.mivonex.dmrc.platform.base.xml.PFXMLGenerator;
import jp.go.mivonex.dmrc.platform.base.xml.PFXMLLoader;
import jp.go.mivonex.dmrc.platform.base.xml.PFXMLSerializable;
import jp.go.mivonex.dmrc.platform.util.PFMethodException;
import jp.go.mivonex.dmrc.platform.util.PFMultiLocaleString;
import jp.go.mivonex.dmrc.platform.util.PFResourceUtility;
import jp.go.mivonex.dmrc.platform.util.PFUtility;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateEventSource;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateEventSourceImpl;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateListener;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateEventSource;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateEventSourceImpl;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateListener;

/**
 * <jp>
 * FeliCa IDリーダを管理するコンポーネント<br>
 * 使用するためには、ネイティブライブラリ felicalib が必要です。
 *
 * 使用例(pffelicatest.psr,PFFeliCaReaderTest.java):
 * <pre>
 * public class PFFeliCaReaderTest implements PFProcessTerminateListener, PFDataUpdateListener
 * {
 *     //フェリカリーダ
 *     private PFFeliCaReader felica = null;
 *
 *     public PFFeliCaReaderTest() {
 *         try {
 *             felica = (PFFeliCaReader)DMRCPlatform.getInstance().createManager("PFFeliCaReaderTest.manager");
 *         } catch (PFException e) {
 *             e.printStackTrace();
 *         }
 *     }
 *
 *     public void run() {
 *         java.io.BufferedReader from_user;
 *         System.out.println("<<--- Test PFFeliCaReader.");
 *         from_user = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
 *         String buf = "";
 *         try {
 *             //リーダを開く
 *             felica.open();
 *             System.out.println("----- Please, put a FeliCa on the reader -----");
 *             System.out.print("push enter key to read IDm>>");
 *             from_user.readLine();
 *             //カードのIDを読み取る
 *             String id = felica.getID();
 *             System.out.println("IDm:"+id);
 *             //リーダを閉じる
 *             felica.close();
 *
 *             //waitingモードを試す
 *             System.out.println("----- check waiting mode -----");
 *             //リスナを設定する
 *             felica.addPFProcessTerminateListener(this);
 *             felica.addPFDataUpdateListener(this);
 *             //リーダが動作(リード)する間隔(ms)を設定する
 *             felica.setInterval(500);
 *             //カードの有無,IDの変更を監視する
 *             felica.startWaiting();
 *             System.out.println("FeliCa chips coming and going will now be detected.");
 *         } catch (Exception e) {
 *             e.printStackTrace();
 *         }
 *     }
 *
 *     public void stop() {
 *         System.out.println("stopping...");
 *         try {
 *             //カードの有無,IDの変更の監視を停止する
 *             felica.stopWaiting();
 *             //リスナをクリアする
 *             felica.removePFDataUpdateListener(this);
 *             felica.removePFProcessTerminateListener(this);
 *             //リーダを閉じる
 *             felica.close();
 *         } catch (Exception e) {
 *             e.printStackTrace();
 *         }
 *         System.out.println("stopped");
 *     }
 *
 *     public void processTerminated(PFProcessTerminateEvent event) {
 *         System.out.println("processTerminated:"+ event.getMessage());
 *     }
 *
 *     public void dataUpdated(PFDataUpdateEvent event) {
 *         System.out.println("dataUpdated:"+ event.getData());
 *     }
 * }
 * </pre>
 *
 * 設定が必要なプロパティ:<br>
 * <ul><li>なし</li></ul>
 *
 * </jp>
 *
 * <en>
 * The component which manages a FeliCa ID reader.<br>
 * The native library felicalib is needed to use it.
 *
 * We can use this component in the following way (pffelicatest.psr, PFFeliCaReaderTest.java):
 * <pre>
 *  public class PFFeliCaReaderTest implements PFProcessTerminateListener, PFDataUpdateListener
 * {
 *     //フェリカリーダ
 *     // a FeliCa reader
 *     private PFFeliCaReader felica = null;
 *
 *     public PFFeliCaReaderTest() {
 *         try {
 *             felica = (PFFeliCaReader)DMRCPlatform.getInstance().createManager("PFFeliCaReaderTest.manager");
 *         } catch (PFException e) {
 *             e.printStackTrace();
 *         }
 *     }
 *
 *     public void run() {
 *         java.io.BufferedReader from_user;
 *         System.out.println("<<--- Test PFFeliCaReader.");
 *         from_user = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
 *         String buf = "";
 *         try {
 *             //リーダを開く
 *             // open the reader
 *             felica.open();
 *             System.out.println("----- Please, put a FeliCa on the reader -----");
 *             System.out.print("push enter key to read IDm>>");
 *             from_user.readLine();
 *             //カードのIDを読み取る
 *             // read the ID of the card
 *             String id = felica.getID();
 *             System.out.println("IDm:"+id);
 *             //リーダを閉じる
 *             // close the reader
 *             felica.close();
 *
 *             //waitingモードを試す
 *             // check the waiting mode
 *             System.out.println("----- check waiting mode -----");
 *             //リスナを設定する
 *             // set the listeners
 *             felica.addPFProcessTerminateListener(this);
 *             felica.addPFDataUpdateListener(this);
 *             //リーダが動作(リード)する間隔(ms)を設定する
 *             // set the period the reader reads in (ms)
 *             felica.setInterval(500);
 *             //カードの有無,IDの変更を監視する
 *             // observe FeliCa cards and their IDs
 *             felica.startWaiting();
 *             System.out.println("FeliCa chips coming and going will now be detected.");
 *         } catch (Exception e) {
 *            e.printStackTrace();
 *        }
 *    }
 *
 *    public void stop() {
 *         System.out.println("stopping...");
 *         try {
 *             //カードの有無,IDの変更の監視を停止する
 *           // stop observing cards and IDs
 *             felica.stopWaiting();
 *             //リスナをクリアする
 *             // remove the listeners;
 *             felica.removePFDataUpdateListener(this);
 *             felica.removePFProcessTerminateListener(this);
 *             //リーダを閉じる
 *             // close the reader
 *             felica.close();
 *         } catch (Exception e) {
 *             e.printStackTrace();
 *         }
 *         System.out.println("stopped");
 *     }
 *
 *     public void processTerminated(PFProcessTerminateEvent event) {
 *         System.out.println("processTerminated:"+ event.getMessage());
 *     }
 *
 *     public void dataUpdated(PFDataUpdateEvent event) {
 *         System.out.println("dataUpdated:"+ event.getData());
 *     }
 * }
 * </pre>
 *
 * No propety is required.
 *
 * </en>
 */
public class PFFeliCaReader implements PFComponent,
									PFProcessTerminateEventSource, PFDataUpdateEventSource, PFXMLSerializable
{
	/**
	 * <jp>コンポーネントの通し番号 (持続データ)</jp>
	 * <en>Serial number of this component (persistent data)</en>
	 */
	private int componentID;

	/**
	 * <jp>
	 * コンポーネントの名前を取得する。
	 * </jp>
	 * <en>
	 * Return the name of the component
	 * </en>
	 * @return
	 * <jp>コンポーネントの名前</jp>
	 * <en>The name of the component</en>
	 */
	public String getComponentName() {
		// When the resource bundle has no entry for the name, the class name is used instead.
		String name = PFResourceUtility.get(RESOURCE_NAME, PROPERTY_COMPONENT_NAME);
		if ( name == null ) {
			return "PFFeliCaReader";
		}
		return name;
	}


	/**
	 * <jp>
	 * コンポーネントのルックアップ用キーを返す。コンポーネントの名前と、各コンポーネントで一意の番号を組み合わせたもの
	 * </jp>
	 * <en>
	 * Return the lookup key of the component.
	 * This component has its own code as well as both the name of the component and the serial number in order
	 * </en>
	 * @return
	 * <jp>コンポーネントのルックアップ用キー</jp>
	 * <en>Lookup key of the component</en>
	 */
	public String getComponentKey() {
		String key = componentKey.getString();
		if ( key != null ) {
			return key;
		}
		// When no key string is set, the key falls back to the component name followed by the ID.
		// For example, the name "PFFeliCaReader" with ID 3 gives "PFFeliCaReader3".
		return getComponentName() + getComponentID();
	}


	/**
	 * <jp>
	 * コンポーネントのルックアップ用キーを設定する。
	 * </jp>
	 * <en>
	 * Set the lookup key of the component.
	 * </en>
	 * @param key
	 * <jp>use this key</jp>
	 * <en>use this key</en>
	 */
	public void setComponentKey(String key) {
		componentKey.setString(key);
	}

	/**
	 * <jp>
	 * コンポーネントのルックアップ用キーを取得する。
	 * </jp>
	 * <en>
	 * Get the lookup key of the component.
	 * </en>
	 * @return
	 * <jp>コンポーネントのルックアップ用キーを格納したPFMultiLocaleString</jp>
	 * <en>the PFMultiLocaleString including the lookup key of this component</en>
	 */
	public PFMultiLocaleString getComponentKeys() {
		// This returns the internal object, so changes made through it change this component's
		// lookup key directly.
		return componentKey;
	}

	/**
	 * <jp>
	 * コンポーネントのルックアップ用キーをセットする。
	 * </jp>
	 * <en>
	 * Set the lookup key of the component.
	 * </en>
	 * @param key
	 * <jp>セットするキーを格納したPFMultiLocaleString</jp>
	 * <en>PFMultiLocaleString including the lookup key to be set</en>
	 */
	public void setComponentKeys(PFMultiLocaleString key) {
		// A null key becomes an empty PFMultiLocaleString, and a non-null key is cloned. Later
		// changes the caller makes to its own object therefore do not change this component's key.
		if ( key == null ) {
			key = new PFMultiLocaleString();
		}
		else {
			key = (PFMultiLocaleString)key.clone();
		}
		this.componentKey = key;
	}

	/**
	 * <jp>
	 * コンポーネントの通し番号を取得する。
	 * </jp>
	 * <en>
	 * Get the serial number of the comminicator.
	 * </en>
	 * @return
	 * <jp>コンポーネントの通し番号</jp>
	 * <en>Serial number of this component</en>
	 */
	public int getComponentID() {
		return componentID;
	}

	/**
	 * <jp>
	 * コンポーネントの通し番号を設定する。
	 * </jp>
	 * <en>
	 * Set the serial number of this component.
	 * </en>
	 * @param id
	 * <jp>use this serial number</jp>
	 * <en>typeserial number to be set</en>
	 */
	public void setComponentID(int id) {
		componentID = id;
	}

	/**
	 * <jp>
	 * コンポーネント名および通し番号の文字列を取得する。
	 * </jp>
	 * <en>
	 * Return the string representing the name and the serial number of this component.
	 * </en>
	 * @return
	 * <jp>コンポーネント名および通し番号</jp>
	 * <en>The name and a serial number of this component</en>
	 */
	public String getComponentString() {
		// For example, the name "PFFeliCaReader" with ID 3 gives "PFFeliCaReader [ ID : 3 ]".
		return getComponentName() + " [ ID : " + getComponentID() + " ]";
	}

	/**
	 * <jp>
	 * このコンポーネントの通称である公開名を取得する。
	 * </jp>
	 * <en>
	 * Return the public name that is a popular name of this component.
	 * </en>
	 * @return
	 * <jp>コンポーネントの公開名</jp>
	 * <en>The public name of this component</en>
	 */
	public String getComponentPublicName() {
		return componentPublicName;
	}

	/**
	 * <jp>
	 * このコンポーネントの公開名を設定する。null を設定すると、 IDによる名称になる。
	 * </jp>
	 * <en>
	 * Set the public name of this component. The name determined from the ID of the component is used in the case of null.
	 * </en>
	 * @param publicName
	 * <jp>用いる公開名</jp>
	 * <en>The public name to be used</en>
	 * @exception PFComponentException
	 * <jp>公開名が使用できない場合</jp>
	 * <en>Public name can not be used</en>
	 */
	public void setComponentPublicName(String publicName) throws PFComponentException {
		String oldName = componentPublicName;
		String newName = null;
		try {
			// The before-hook may reject the name by throwing a RuntimeException, which is wrapped
			// here. The field then keeps its old value and the after-hook is not called.
			newName = PFUtility.beforeSetComonentPublicName(oldName, publicName);
		} catch (RuntimeException e) {
			throw new PFComponentException(this, e);
		}
		// The new name is stored before the after-hook runs, so the hook sees it already in
		// effect.
		componentPublicName = newName;
		PFUtility.afterSetComonentPublicName(oldName, componentPublicName);
	}

	/**
	 * <jp>
	 * このコンポーネントに対するリモート呼び出しを許可するかどうか
	 * </jp>
	 * <en>
	 * Return whether this component allows remote invocations or not.
	 * </en>
	 * @return
	 * <jp>リモート許可状態ならtrue</jp>
	 * <en>true if it allows remote invocations</en>
	 */
	public boolean isAllowRemoteInvocation() {
		return allowRemoteInvocation;
	}

	/**
	 * <jp>
	 * このコンポーネントに対するリモート呼び出しを許可するかを設定する。 リモート許可状態にするには、このメソッドに
	 * trueを設定した後に、必要に応じてこのコンポーネントをアクティベートする。
	 * </jp>
	 * <en>
	 * Set whether remote invocations to this component are allowed or not.
	 * To allow remote invocations, set true to this method and activate this component if necessary.
	 * </en>
	 * @param flag
	 * <jp>リモート許可状態に設定する場合true</jp>
	 * <en>The flag indicating whether allowing remote invocations</en>
	 */
	public void setAllowRemoteInvocation(boolean flag) {
		allowRemoteInvocation = flag;
	}

	/**
	 * <jp>
	 * このコンポーネントに対するアクセスをエージェントを用いたプルによる転送を許可するかどうか
	 * </jp>
	 * <en>
	 * Return whether pull transfer through agents to this component is allowed or not.
	 * </en>
	 * @return
	 * <jp>プル許可状態ならtrue</jp>
	 * <en>true if it allows pull transfer</en>
	 */
	public boolean isAllowPullTransfer() {
		return allowPullTransfer;
	}

	/**
	 * <jp>
	 * このコンポーネントに対するアクセスをエージェントを用いたプルによる転送を許可するかを設定する。
	 * プル許可状態にするには、このメソッドにtrueを設定した後に、必要に応じてこのコンポーネントをアクティベートする。
	 * </jp>
	 * <en>
	 * Set whether remote transfer through agents to this component is allowed or not.
	 * To allow pull transfer, set true to this method and activate this component if necessary.
	 * </en>
	 * @param flag
	 * <jp>エージェントによるプルを許可する場合true</jp>
	 * <en>The flag indicating whether allowing pull transfer</en>
	 */
	public void setAllowPullTransfer(boolean flag) {
		allowPullTransfer = flag;
	}

	/**
	 * <jp>
	 * このコンポーネントに対するアクセスをエージェントを用いたプッシュによる転送を許可するかどうか
	 * </jp>
	 * <en>
	 * Return whether push transfer through agents to this component is allowed or not.
	 * </en>
	 * @return
	 * <jp>プッシュ許可状態ならtrue</jp>
	 * <en>true if it allows push transfer</en>
	 */
	public boolean isAllowPushTransfer() {
		return allowPushTransfer;
	}

	/**
	 * <jp>
	 * このコンポーネントに対するアクセスをエージェントを用いたプッシュによる転送を許可するかを設定する。
	 * プッシュ許可状態にするには、このメソッドにtrueを設定した後に、必要に応じてこのコンポーネントをアクティベートする。
	 * </jp>
	 * <en>
	 * Set whether remote transfer through agents to this component is allowed or not.
	 * To allow push transfer, set true to this method and activate this component if necessary.
	 * </en>
	 * @param flag
	 * <jp>エージェントによるプッシュを許可する場合true</jp>
	 * <en>The flag indicating whether allowing push transfer</en>
	 */
	public void setAllowPushTransfer(boolean flag) {
		allowPushTransfer = flag;
	}


	/**
	 * <jp>
	 * PFProcessTerminateListener のイテレータを返す。<br>
	 * </jp>
	 * <en>
	 * Return the iterator of PFProcessTerminateListener.
	 * </en>
	 * @return
	 * <jp>PFProcessTerminateListenerのイテレータ</jp>
	 * <en>the iterator of PFProcessTerminateListener</en>
	 */
	public Iterator getPFProcessTerminateListenerList() {
		return processTerminateEventSource.getPFProcessTerminateListenerList();
	}

	/**
	 * <jp>リスナーを追加する。最初に追加されたものから実行される。</jp>
	 * <en>Add a listener which executes after the first added listener done.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	public void addPFProcessTerminateListener(PFProcessTerminateListener lis) {
		processTerminateEventSource.addPFProcessTerminateListener(lis);
	}

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	public void removePFProcessTerminateListener(PFProcessTerminateListener lis) {
		processTerminateEventSource.removePFProcessTerminateListener(lis);
	}

	/**
	 * <jp>
	 * PFProcessTerminateListener の processTerminated を呼び出す。
	 * 各リスナーはリスナーを追加した順に処理される。<br>
	 * </jp>
	 * <en>
	 * Execute the method processTerminated of PFProcessTerminateListener.
	 * Each listener is executed in the added order.
	 * </en>
	 * @param event
	 * <jp>処理終了イベント</jp>
	 * <en>the event of terminating the method</en>
	 * @exception PFMethodException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	protected void firePFProcessTerminated(PFProcessTerminateEvent event)
		throws PFMethodException, PFRuntimeException
	{
		try {
			processTerminateEventSource.fireProcessTerminated(event);
		} catch(PFMethodException e) {
			throw e;
		} catch(PFRuntimeException e) {
			throw e;
		}
	}

	/**
	 * <jp>PFDataUpdateListener のイテレータを返す。</jp>
	 * <en>Return the iterator of PFDataUpdateListener.</en>
	 * @return
	 * <jp>PFDataUpdateListener のイテレータ</jp>
	 * <en>the iterator of PFDataUpdateListener</en>
	 */
	public Iterator getPFDataUpdateListenerList() {
		return dataUpdateEventSource.getPFDataUpdateListenerList();
	}

	/**
	 * <jp>リスナーを追加する。最初に追加されたものから実行される。</jp>
	 * <en>Add a listener which executes after the first added listener done.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	public void addPFDataUpdateListener(PFDataUpdateListener lis) {
		dataUpdateEventSource.addPFDataUpdateListener(lis);
	}

	/**
	 * <jp>リスナーを削除する。</jp>
	 * <en>Remove a listener.</en>
	 * @param lis
	 * <jp>リスナー</jp>
	 * <en>a listener</en>
	 */
	public void removePFDataUpdateListener(PFDataUpdateListener lis) {
		dataUpdateEventSource.removePFDataUpdateListener(lis);
	}

	/**
	 * <jp>
	 * PFDataUpdateListener の dataUpdated を呼び出す。
	 * 各リスナーはリスナーを追加した順に処理される。
	 * </jp>
	 * <en>
	 * Execute the method dataUpdated of PFDataUpdateListener.
	 * Each listener is executed in the added order.
	 * </en>
	 * @param event
	 * <jp>データ更新イベント</jp>
	 * <en>the event of data update</en>
	 * @exception PFMethodException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	protected void firePFDataUpdated(PFDataUpdateEvent event)
		throws PFMethodException, PFRuntimeException
	{
		try {
			dataUpdateEventSource.fireDataUpdated(event);
		} catch(PFMethodException e) {
			throw e;
		} catch(PFRuntimeException e) {
			throw e;
		}
	}


	/**
	 * <jp>
	 * Java標準のシリアライズを行う。<br>
	 * 基本的にデフォルトのシリアライズでよいので、何もしないメソッドとする。
	 * </jp>
	 * <en>
	 * Excecute the default serialization.
	 * In most cases, we could use the default serializetion.
	 * </en>
	 * @param out
	 * <jp>シリアライズされるオブジェクトの出力先</jp>
	 * <en>Ths serialized objects goes here</en>
	 * @exception IOException
	 * <jp>入出力に失敗した場合</jp>
	 * <en>when failing to access writer</en>
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// write this object by default mechanism
		out.defaultWriteObject();
	}

	/**
	 * <jp>
	 * Java標準のデシリアライズを行う。<br>
	 * 基本的にデフォルトのデシリアライズでよいので、何もしないメソッドとする。
	 * </jp>
	 * <en>
	 * Excecute the default deserialization.
	 * In most cases, we could use the default deserializetion.
	 * </en>
	 * @param in
	 * <jp>デシリアライズされるオブジェクトの入力元</jp>
	 * <en>The deserialized objects goes here</en>
	 * @exception IOException
	 * <jp>入出力に失敗した場合</jp>
	 * <en>when failing to access reader</en>
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// read this object by default mechanism
		in.defaultReadObject();
	}


	/**
	 * <jp>システムロケールが変更された場合に呼び出される。</jp>
	 * <en>Invoked when the system locale is changed</en>
	 */
	public void localeUpdated() {
		// if there are any strings to be localized, do set them to locale-dependent.
	}

	/**
	 * <jp>
	 * XML形式のデータを読み出す。<br>
	 * 基本的にデフォルトのシリアライズでよいので、何もしないメソッドとする。
	 * </jp>
	 * <en>
	 * Read data in xml form.
	 * In most cases, we could use the default serialization.
	 * </en>
	 * @param in
	 * <jp>arguments to read the xml data</jp>
	 * <en>xml data to be read</en>
	 */
	public void readXML(PFXMLLoader in) {
		// read this object by default mechanism
		in.defaultReadXML();
	}

	/**
	 * <jp>
	 * XML形式のデータを書き込む。<br>
	 * 基本的にデフォルトのシリアライズでよいので、何もしないメソッドとする。
	 * </jp>
	 * <en>
	 * Write data in xml form.
	 * In most cases, we could use the default serialization.
	 * </en>
	 * @param out
	 * <jp>arguments to write the xml data</jp>
	 * <en>xml data to be written</en>
	 * @exception IOException
	 * <jp>入出力に失敗した場合</jp>
	 * <en>when failing to access the stream</en>
	 */
	public void writeXML(PFXMLGenerator out) throws IOException {
		// write this object by default mechanism
		out.defaultWriteXML();
	}

	// PFProcessTerminateEventSource として処理実行終了イベントを提供

	/**
	 * <jp>
	 * 【通信】リーダを開く<br>
	 * 最初にリーダを開く動作が行われます。<br>
	 * 一度開いたら、連続動作中は閉じる処理を実行しません。
	 * </jp>
	 * <en>
	 * [Communicate] Open the reader.<br>
	 * The reader performs opening at first.<br>
	 * Once a reader has been open, it is not closed during continuous operation.
	 * </en>
	 * @return
	 * <jp>正常にリーダが開かれた場合はtrue、失敗した場合はfalseを返す。</jp>
	 * <en>Return true if the reader is opened successfully, and false if not.</en>
	 * @exception PFException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	public boolean open() throws PFException {
		// A second open without a close is rejected, so an existing native handle is never
		// overwritten.
		if ( isPasoriOpened() ) {
			throw new PFComponentException(this, "has already opened");
		}
		try {
			int status = openPasori();
			switch(status) {
			// Events use code 0 for success and -1 for either failure. The return value tells the
			// caller whether the reader is now open.
			case STATUS_OPEN_OK:
				// open successfly
				firePFProcessTerminated(new PFProcessTerminateEvent(this, "succeeded to open", 0));
				return true;
			case STATUS_OPEN_ERR:
				// failed to open
				firePFProcessTerminated(new PFProcessTerminateEvent(this, "failed to open", -1));
				return false;
			case STATUS_INIT_ERR:
				// failed to init
				firePFProcessTerminated(new PFProcessTerminateEvent(this, "failed to init", -1));
				return false;
			}
		} catch( PFException e ) {
			// PFException subclasses pass through unchanged, including those raised by listeners
			// during firePFProcessTerminated. Any other exception is wrapped in
			// PFComponentException.
			throw e;
		} catch( Exception e ) {
			throw new PFComponentException(this, e);
		}
		return true;
	}

	/**
	 * <jp>
	 * 【通信】リーダを閉じる<br>
	 * 使用し終わったら最後にリーダを閉じます。
	 * </jp>
	 * <en>
	 * [Communicate] Close the reader.<br>
	 * The reader is closed when we do not need to use it.
	 * </en>
	 * @exception PFException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	public void close() throws PFException {
		if ( isWaiting() || ( thread != null && thread.isAlive() ) ) {
			// 待機中、または待機停止後もスレッドが動作中なら、待機を停止させてからリーダを閉じる
			stopWaiting();	// 待機終了させてから
			try {
				// スレッドが終了するまで待機時間分＋1秒間待つ
				Thread.sleep(interval + 1000);
			} catch (Exception e) {
			}
		}
		try {
			// closePasori skips the native close when the reader is not open and always resets the
			// handle. Calling close on a closed reader still fires the "succeeded to close" event.
			closePasori();
		} catch( Exception e ) {
			throw new PFComponentException(this, e);
		}
		firePFProcessTerminated(new PFProcessTerminateEvent(this, "succeeded to close", 1));
	}

	/**
	 * <jp>
	 * 【通信】FeliCaカードを読み取ります。<br>
	 *
	 * リーダが開いていない場合は、一度だけ開いて読み取り、読み取り後に閉じます。<br>
	 *
	 * getIDへ移行するのではなく、このFeliCaReaderに PFDataUpdateListenerを登録して、
	 * waitingモードを開始しておくと、新しくFeliCaチップが置かれたときに自動的にチップIDが取得されます。<br>
	 *
	 * 独自の待機処理を作成する場合は、「getID」を利用します。
	 *
	 * </jp>
	 * <en>
	 * [Communicate] Read a FeliCa card.<br>
	 *
	 * If the reader is not open, it is opened for this single read and closed afterwards.<br>
	 *
	 * Putting this FeliCaReader PFDataUpdateListener without migrating to getID
	 * and setting waiting mode make the reader read Chip identifier automatically
	 * when newly FeliCa chips are put.<br>
	 *
	 * Use getID for making orginal operation.
	 *
	 * </en>
	 * @return
	 * <jp>チップID</jp>
	 * <en>Chip identifier</en>
	 * @exception PFException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	public String getID() throws PFException {
		String byte_str = "";
		// Records whether this call opened the reader, so that a reader opened by the caller is
		// left open afterwards.
		boolean once = false;	// リーダを開いたかどうかをチェック。
		if ( isPasoriOpened() ) {
			// リーダが開いた状態の場合は、そのまま続行。
		} else {
			// 開く
			if ( open() ) {
				once = true;	// リーダを開いたので一回だけ読み込む
			} else {
				// open has already fired its own failure event, so no further event is sent here.
				return "";		// リーダが開けなかった
			}
		}

		byte_str = getIdString();

		if ( once ) {	// リーダを開いたのでリーダを閉じる。
			// A reader that was opened only for this call is closed before the read event is
			// fired. Listeners therefore see "succeeded to close" (code 1) before the ID event.
			close();
		}

		// A failed poll fires code -1 and returns "", the same value returned when the reader
		// cannot be opened. Callers cannot tell a missing card from a failed open by the return
		// value.
		if ( byte_str == null ) {
			// failed to read felica
			firePFProcessTerminated(new PFProcessTerminateEvent(this, "failed to start felica polling", -1));
			byte_str = "";
		} else {
			// succeeded to read felica
			firePFProcessTerminated(new PFProcessTerminateEvent(this, byte_str, 2));
		}
		return byte_str;
	}

	/**
	 * <jp>
	 * FeliCaのIDmを取得して文字列に変換して返します。
	 * </jp>
	 * <en>Return the ID of FeliCa as the string.</en>
	 * @return
	 * <jp>FeliCaのID</jp>
	 * <en>the ID of FeliCa</en>
	 */
	private String getIdString() {
		// This buffer receives the 8-byte IDm, and makeIdString reads all 8 bytes of it.
		byte[] buf = new byte[8];	// IDm 8byte
		// The int 0xFFFF cast to short keeps its 16-bit pattern; as a Java short it reads as -1.
		Pointer felica = CLibrary.INSTANCE.felica_polling(
							pasori, (short) 0xFFFF, (byte) 0, (byte) 0);
		// A NULL result is passed to callers as null, and they treat it as a failed read.
		if ( felica == Pointer.NULL ) {		// null => failed
			return null;
		}
		// felica_getidm must run before felica_free, because the IDm is copied out of the polling
		// result, which is no longer used after it is freed.
		CLibrary.INSTANCE.felica_getidm(felica, buf);
		if ( felica != Pointer.NULL ) {	// not null => opened
			CLibrary.INSTANCE.felica_free(felica);
		}
		return makeIdString(buf);
	}


	/**
	 * <jp>
	 * FeliCaのIDmから文字列に変換します。
	 * </jp>
	 * <en>Convert IDm of FeliCa to the string.</en>
	 * @return
	 * <jp>FeliCaのID</jp>
	 * <en>the ID of FeliCa</en>
	 */
	private String makeIdString( byte[] buf ) {
		StringBuffer sbuf = new StringBuffer("");
		// The loop reads exactly 8 bytes, so buf must hold at least 8. The result is always 16
		// upper-case hex digits, for example bytes 01 2E A5 ... become "012EA5...".
		for ( int i = 0; i < 8; i++ ) {
			// Integer.toHexString sign-extends a negative byte, so (byte)0xA5 gives "ffffffa5".
			// Keeping only the last two characters turns it back into "a5", while a small byte
			// such as 0x05 gives "5" and gets a leading zero. Every byte therefore adds exactly
			// two digits.
			String hex = Integer.toHexString(buf[i]);
			if ( hex.length() == 1 ) {
				sbuf.append("0");
			}
			if ( hex.length() > 2 ) {
				hex = hex.substring(hex.length() - 2);
			}
			sbuf.append(hex);
		}
		return sbuf.toString().toUpperCase();
	}

	/**
	 * <jp>
	 * ICタグの有無を調べるスレッドを動作させます。<br>
	 * 動作させる度なのでリーダが動作するインタバルを設定できます。<br>
	 * リードする間隔(ms)は、動作後リーダが待機する時間です。<br>
	 * この時間はリーダが消費電力を抑えるために休止する時間と同じですが、カードを置いた場合のレスポンス速度に影響します。<br>
	 * 使用者が適切なレスポンス速度とになるように設定します。<br>
	 * <br>
	 * FeliCaチップを置いたり外したりすると、PFDataUpdateListener に通知します。
	 * </jp>
	 * <en>
     * [Communicate] Start to check the existence of IC tags.<br>
     * Since the timing it starts to operate is also the timing it starts to read,
     * it can set the interval of reader's operation.<br>
     * The reader waits for the interval it started to read.<br>
     * The interval influences the response speeds of the reader when putting FeliCa cards<br>
     * although it is also the time we make it completely sleep to save energy.<br>
     * Set appropriate response speed, users themselves.<br>
     * <br>
     * When putting FeliCa chips on the reader or taking them off, PFDataUpdateListener is notified.
     * </en>
	 * @exception PFException
	 * <jp>例外発生時</jp>
	 * <en>when something is wrong</en>
	 */
	public void startWaiting() throws PFException {
		// Only one polling thread may run at a time; a second start is rejected instead of
		// starting another loop on the same handle.
		if ( isWaiting() ) {
			throw new PFComponentException(this, "has already been waiting");
		}
		if ( isPasoriOpened() ) {
			// リーダが開いた状態の場合は、そのまま続行。
		} else {
			// 開く
			if ( !open() ) {
				// When the reader cannot be opened, no thread is started and isWaiting stays
				// false. The failure is reported only through the event fired by open.
				return;		// リーダが開けなかった
			}
		}
		// The thread is named after the component key, which makes it identifiable in thread
		// dumps.
		thread = new Thread(getComponentKey()) {
			public void run() {
				try {
					firePFProcessTerminated(new PFProcessTerminateEvent(PFFeliCaReader.this, "start waiting", 3));
					String byte_str;
					String prev_id = "";
					// The field is read on every pass. stopWaiting only clears it, so the loop
					// ends after the current sleep and poll finish, which can be up to one
					// interval plus one polling call later.
					while( waiting ) {
						// The thread sleeps before each poll, so the first read happens one
						// interval after startWaiting. The field is reread on each pass, so a new
						// setInterval value applies from the next pass.
						Thread.sleep( interval );
						byte_str = getIdString();
						if ( byte_str == null ) {
							// failed to read felica
							byte_str = "";
						}
						// prev_id starts as "", so the first event fires only if a card is present
						// at the first poll. Taking a card away is reported as an update to "". A
						// failed poll also becomes "", so it cannot be told apart from no card.
						if ( !prev_id. equals(byte_str) ) {
							// 前のチップID状態と異なる場合は、データ更新を通知する
							firePFDataUpdated( new PFDataUpdateEvent(PFFeliCaReader.this, byte_str, byte_str, 0) );
						}
						prev_id = byte_str;
					}
				} catch (Exception e) {
					// Any exception, including one thrown by a listener or by Thread.sleep on a
					// negative interval, clears the flag so that isWaiting turns false and
					// startWaiting can be called again. The reader is left open.
					waiting = false;
					e.printStackTrace();
				} finally {
					try {
						// This runs on every exit path, so listeners always get the "stop waiting"
						// event with code 4. An exception thrown here is only printed.
						firePFProcessTerminated(new PFProcessTerminateEvent(PFFeliCaReader.this, "stop waiting", 4));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The flag is set before the thread starts. If it were set afterwards, the loop could see
		// false on its first check and end at once, and isWaiting would not report true right
		// after startWaiting returns.
		waiting = true;
		thread.start();
	}

	/**
	 * <jp>
	 * 待機中かどうかを取得する。<br>
	 * </jp>
	 * <en>
	 * Return whether the reader is waiting.
	 * </en>
	 * @return
	 * <jp>待機中ならtrue、待機中でなければfalse</jp>
	 * <en>true if the reader is waiting, false if not</en>
	 */
	public boolean isWaiting() {
		// This becomes false as soon as stopWaiting is called, which may be before the polling
		// thread has actually finished.
		if ( waiting ) {
			return true;
		}
		return false;
	}

	/**
	 * <jp>
	 * ICタグの有無を調べているスレッドを停止します。
	 * </jp>
	 * <en>
	 * [Communicate] Stop the thread which checks the existence of IC tags.
	 * </en>
	 */
	public void stopWaiting() {
		// Only the flag is cleared. This does not wait for the thread and does not close the
		// reader, so close is still needed to release the native handle.
		waiting = false;
	}


	/**
	 * <jp>
	 * リーダが動作(リード動作)する間隔(ms)を設定します。<br>
	 *
	 * リードする間隔(ms)は、動作後リーダが待機する時間です。<br>
	 * この時間はリーダが消費電力を抑えるために休止する時間と同じですが、カードを置いた場合のレスポンス速度に影響します。<br>
	 *
	 * 使用者が適切なレスポンス速度になるように設定します。
	 * </jp>
	 * <en>
	 * Set the interval when the reader runs.<br>
	 *
	 * The interval the reader does not run after operating
	 * is also the time we make it completely sleep to save energy,
	 * it influences the response speed when putting FeliCa cards<br>
	 *
	 * Set appropriate response speed, users themselves.
	 * </en>
	 * @param interval
	 * <jp>リーダが動作(リード動作)する間隔(ms)</jp>
	 * <en>The interval when the reader runs</en>
	 */
	public void setInterval( long interval ) {
		// The value is not checked. A negative interval makes Thread.sleep throw inside the
		// polling loop, which ends waiting.
		this.interval = interval;
	}


	/**
	 * <jp>
	 * リーダが動作(リード動作)する間隔(ms)を取得します。
	 * </jp>
	 * <en>
	 * Return the interval when the reader runs.
	 * </en>
	 * @return
	 * <jp>リーダが動作(リード動作)する間隔(ms)</jp>
	 * <en>The interval when the reader runs</en>
	 */
	public long getInterval() {
		return interval;
	}

	/**
	 * <jp>コンポーネントのルックアップ用キー</jp>
	 * <en>lookup key of the component</en>
	 */
	private PFMultiLocaleString componentKey = new PFMultiLocaleString();

	/**
	 * <jp>コンポーネントの公開名</jp>
	 * <en>public name of the component</en>
	 */
	private String componentPublicName = null;

	/**
	 * <jp>
	 * このコンポーネントへのリモート呼び出しを許可するかどうか<br>
	 * これがtrueになると、リモートからこのコンポーネントを呼び出し可能になる。<br>
	 * ただし、trueに設定した後に、必要に応じてこのコンポーネントをアクティベートしなければならない。
	 * </jp>
	 * <en>
	 * Whether remote References to this component are allowed or not.<br>
	 * If this is true, calling this component becomes available from a remote PC.<br>
	 * However it is necessary to activate this component because the case that this is true.
	 * </en>
	 */
	private boolean allowRemoteInvocation = false;

	/**
	 * <jp>
	 * このコンポーネントへのアクセスをエージェントによるプルによる情報転送を許可するかどうか
	 * </jp>
	 * <en>
	 * Whether transferring information through agents to this component is allowed or not.
	 * </en>
	 */
	private boolean allowPullTransfer = false;

	/**
	 * <jp>
	 * このコンポーネントへのアクセスをエージェントによるプッシュによる情報転送を許可するかどうか
	 * </jp>
	 * <en>
	 * Whether transferring information through agents to this component is allowed or not.
	 * </en>
	 */
	private boolean allowPushTransfer = false;


	/**
	 * <jp>処理終了イベント通知オブジェクト</jp>
	 * <en>object which notifies the event of computing process completion</en>
	 */
	private PFProcessTerminateEventSourceImpl processTerminateEventSource = new PFProcessTerminateEventSourceImpl();


	/**
	 * <jp>データ更新イベント通知オブジェクト</jp>
	 * <en>object which notifies the event of data update</en>
	 */
	private PFDataUpdateEventSourceImpl dataUpdateEventSource = new PFDataUpdateEventSourceImpl();

	/**
	 * <jp>リーダが動作(リード動作)する間隔(ms)</jp>
	 * <en>The interval when the reader runs</en>
	 */
	private long interval = 500;

	/**
	 * <jp>タグの有無を調べるスレッド。</jp>
	 * <en>a thread checking the existence of tags</en>
	 */
	private transient Thread thread;

	/**
	 * <jp>タグの状態を調べている途中がどうかを示す</jp>
	 * <en>whether the reader is checking the state of tags</en>
	 */
	private transient volatile boolean waiting = false;


	/**
	 * <jp>シリアライズサポートのためのバージョン情報</jp>
	 * <en>version information for supporting serialization</en>
	 */
	private static final long serialVersionUID = 20130607000000L;

	/**
	 * <jp>リソースバンドル名</jp>
	 * <en>resource bundle name</en>
	 */
	private static final String RESOURCE_NAME = "jp.go.mivonex.dmrc.platform.beans.io.resources.pffelicareader";

	/**
	 * <jp>リソースバンドルにおけるコンポーネント名キー</jp>
	 * <en>the key of component name in resource bundle</en>
	 */
	private static final String PROPERTY_COMPONENT_NAME = "PFFeliCaReader.ComponentName";


	/**
	 * <jp>FeliCa用ダイナミックリンクライブラリ</jp>
	 * <en>a dynamic link library for FeliCa</en>
	 */
	private interface CLibrary extends Library {
		/**
		 * <jp>インスタンス(シングルトン)</jp>
		 * <en>instance (singleton) </en>
		 */
		CLibrary INSTANCE = Native.loadLibrary("felicalib", CLibrary.class);
		Pointer pasori_open(char[] preferred_driver);
		int pasori_init(Pointer p);
		void pasori_close(Pointer p);
		Pointer felica_polling(Pointer p, short systemcode, byte rfu, byte timeslot);
		void felica_free( Pointer f );
		void felica_getidm( Pointer f, byte[] idm );
	}

	/**
	 * <jp>pasoriの状態を示す</jp>
	 * <en>whether the reader is open</en>
	 */
	private Pointer pasori = Pointer.NULL;

	// リーダのオープン状態
	/**
	 * <jp>リーダが正しくオープンされた状態を示す</jp>
	 * <en>whether the reader is open successfully</en>
	 */
	private static final int STATUS_OPEN_OK = 0;
	/**
	 * <jp>リーダがオープンできなかった状態を示す</jp>
	 * <en>whether the reader failed to open</en>
	 */
	private static final int STATUS_OPEN_ERR = 1;
	/**
	 * <jp>リーダの初期化ができなかった状態を示す</jp>
	 * <en>whether the reader failed to init</en>
	 */
	private static final int STATUS_INIT_ERR = 2;


	/**
	 * <jp>
	 * Pasorin の状態を示す。
	 * </jp>
	 * <en>
	 * Return the state of Pasoriin
	 * </en>
	 * @return
	 * <jp>true:開いている false:閉じている</jp>
	 * <en>true: open false: close</en>
	 */
	private boolean isPasoriOpened() {
		// The open state depends only on whether the native handle is non-NULL; no separate flag
		// is kept.
		if ( pasori == Pointer.NULL ) {	// null => closed
			return false;
		}
		return true;
	}


	/**
	 * <jp>リーダのポートを開く。リーダを開くと pasori に値が設定されるので isPasoriOpened で状態を確認する。</jp>
	 * <en>Open the reader. isPasoriOpened returns true after the call of this method,
     * because pasori is set the value in the method.</en>
	 * @return
	 * <jp>正常にリーダが開けたら STATUS_OPEN_OK、エラーの場合 STATUS_OPEN_ERR か STATUS_INIT_ERR を返す。</jp>
	 * <en>Return STATUS_OPEN_OK if the reader is opened successfully,
     * and return STATUS_OPEN_ERR or STATUS_INIT_ERR if not.</en>
	 */
	private int openPasori() {
		// The handle is stored even when it is NULL, and a NULL handle means the reader counts as
		// closed.
		pasori = CLibrary.INSTANCE.pasori_open(null);
		if ( pasori == Pointer.NULL ) {		// null => failed
			return STATUS_OPEN_ERR;
		}
		// A non-zero init result closes the handle that was just opened, which resets pasori to
		// NULL so the reader is not left half-open.
		if ( CLibrary.INSTANCE.pasori_init( pasori ) != 0 ) {
			closePasori();
			return STATUS_INIT_ERR;
		}
		return STATUS_OPEN_OK;
	}

	/**
	 * <jp>リーダのポートを閉じる。リーダを閉じると pasori に NULL が設定されるので isPasoriOpened で状態を確認する。</jp>
	 * <en>Close the reader. isPasoriOpened returns false after the call of this method,
     * because pasori is set the value in the method.</en>
	 */
	private void closePasori() {
		if (isPasoriOpened()) {
			CLibrary.INSTANCE.pasori_close(pasori);
		}
		// The reset runs even when the reader was not open, so after this call isPasoriOpened is
		// always false.
		pasori = Pointer.NULL;
	}
}
