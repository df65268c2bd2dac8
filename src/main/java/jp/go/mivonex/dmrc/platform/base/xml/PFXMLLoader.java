package jp.go.mivonex.dmrc.platform.base.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jp.go.mivonex.dmrc.platform.base.PFRuntimeException;

/**
 * <jp>PFXMLGenerator が書き出したXMLからオブジェクトを読み出す。</jp>
 * <en>Reads objects from the xml that PFXMLGenerator writes.</en>
 */
public class PFXMLLoader
{
	/**
	 * <jp>読み出し元</jp>
	 * <en>the stream read from</en>
	 */
	private InputStream in;

	/**
	 * <jp>読み出し中のオブジェクトの要素</jp>
	 * <en>the element of the object being read</en>
	 */
	private Element element;

	/**
	 * <jp>読み出し中のオブジェクト</jp>
	 * <en>the object being read</en>
	 */
	private Object current;

	/**
	 * <jp>XMLの読み出し器を作る。</jp>
	 * <en>Create a loader.</en>
	 * @param in
	 * <jp>読み出し元</jp>
	 * <en>the stream to read from</en>
	 */
	public PFXMLLoader(InputStream in) {
		this.in = in;
	}

	/**
	 * <jp>オブジェクトを読み出す。要素が示すクラスを引数なしのコンストラクタで作り、その readXML を呼ぶ。</jp>
	 * <en>Read an object. The class the element names is created by its no-arg constructor, and its readXML is invoked.</en>
	 * @return
	 * <jp>読み出したオブジェクト</jp>
	 * <en>the object read</en>
	 * @exception PFRuntimeException
	 * <jp>読み出しに失敗した場合</jp>
	 * <en>when failing to read</en>
	 */
	public Object readObject() {
		try {
			// The root is the object element that the generator wrote. Its descendants are then
			// looked up by field name.
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			// getDeclaredConstructor also finds a private constructor, but newInstance then fails
			// with IllegalAccessException. A class that is not a PFXMLSerializable throws
			// ClassCastException, which is not caught here.
			PFXMLSerializable object = (PFXMLSerializable)Class.forName(element.getAttribute("class"))
											.getDeclaredConstructor().newInstance();
			// This must be set before readXML, so that defaultReadXML, called back from it, can
			// reach the object.
			current = object;
			object.readXML(this);
			return object;
		} catch (ParserConfigurationException | SAXException | IOException | ReflectiveOperationException e) {
			throw new PFRuntimeException(e);
		}
	}

	/**
	 * <jp>読み出し中のオブジェクトのクラスが宣言する static でも transient でもない各フィールドに、同じ名前の要素の値を設定する。</jp>
	 * <en>Set each field that the class of the object being read declares, and that is neither static nor transient, to the value of the element of its name.</en>
	 * @exception PFRuntimeException
	 * <jp>読み出しに失敗した場合</jp>
	 * <en>when failing to read</en>
	 */
	public void defaultReadXML() {
		try {
			for ( Field field : current.getClass().getDeclaredFields() ) {
				// getElementsByTagName searches all descendants, and item(0) is the first in
				// document order. When no element matches, the field keeps the value the
				// constructor gave it.
				NodeList nodes = element.getElementsByTagName(field.getName());
				// Static and transient fields are skipped even when an element of their name
				// exists.
				if ( PFXMLGenerator.isPersistent(field) && nodes.getLength() > 0 ) {
					field.setAccessible(true);
					field.set(current, value(field.getType(), (Element)nodes.item(0)));
				}
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new PFRuntimeException(e);
		}
	}

	/**
	 * <jp>要素が書く値を返す。</jp>
	 * <en>Return the value an element holds.</en>
	 */
	private Object value(Class<?> type, Element field) throws IOException, ReflectiveOperationException {
		String text = field.getTextContent();
		// Only the presence of the null attribute counts, not its value.
		if ( field.hasAttribute("null") ) {
			return null;
		}
		// String has no valueOf(String), so it must be returned before the reflective lookup
		// below.
		if ( type == String.class ) {
			return text;
		}
		if ( !PFXMLGenerator.isText(type) ) {
			// This reverses the Base64 of the Java serialized form that the generator wrote for
			// non-text types.
			ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
			return objects.readObject();
		}
		// wrap maps a primitive to its wrapper. For an int field, Integer.valueOf("42") gives a
		// boxed 42, which Field.set unboxes.
		Class<?> wrapper = MethodType.methodType(type).wrap().returnType();
		if ( wrapper == Character.class ) {
			// Character has no valueOf(String), so the first char is taken. Empty text throws
			// StringIndexOutOfBoundsException, which is not wrapped.
			return text.charAt(0);
		}
		// A number that fails to parse comes out as InvocationTargetException, a
		// ReflectiveOperationException. Boolean.valueOf gives false for any text but "true",
		// ignoring case.
		return wrapper.getMethod("valueOf", String.class).invoke(null, text);
	}
}
