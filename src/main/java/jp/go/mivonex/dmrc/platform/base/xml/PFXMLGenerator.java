package jp.go.mivonex.dmrc.platform.base.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Base64;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * <jp>
 * オブジェクトをXML形式で書き出す。<br>
 * オブジェクトはクラス名を持つ object 要素になり、その各フィールドはフィールド名の要素になる。
 * </jp>
 * <en>
 * Writes objects in xml form.<br>
 * An object becomes an object element naming its class, and each of its fields an element named after the field.
 * </en>
 */
public class PFXMLGenerator
{
	/**
	 * <jp>書き出し先</jp>
	 * <en>the stream written to</en>
	 */
	private OutputStream out;

	/**
	 * <jp>書き出し中のXML</jp>
	 * <en>the xml being written</en>
	 */
	private XMLStreamWriter writer;

	/**
	 * <jp>書き出し中のオブジェクト</jp>
	 * <en>the object being written</en>
	 */
	private Object current;

	/**
	 * <jp>XMLの書き出し器を作る。</jp>
	 * <en>Create a generator.</en>
	 * @param out
	 * <jp>書き出し先</jp>
	 * <en>the stream to write to</en>
	 */
	public PFXMLGenerator(OutputStream out) {
		this.out = out;
	}

	/**
	 * <jp>オブジェクトを書き出す。オブジェクトの writeXML が呼ばれ、すべて書けた場合だけ出力する。</jp>
	 * <en>Write an object. Its writeXML is invoked, and the xml is written out only when all of it could be written.</en>
	 * @param object
	 * <jp>書き出すオブジェクト</jp>
	 * <en>the object to write</en>
	 * @exception IOException
	 * <jp>書き出しに失敗した場合</jp>
	 * <en>when failing to write</en>
	 */
	public void writeObject(PFXMLSerializable object) throws IOException {
		// Everything goes to a buffer first, so out receives nothing when writeXML or the writer
		// fails partway.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(buffer, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("object");
			// PFXMLLoader passes this attribute to Class.forName, so it must be the binary class
			// name.
			writer.writeAttribute("class", object.getClass().getName());
			// This must be set before writeXML runs, because defaultWriteXML, called back from it,
			// reads the fields of current.
			current = object;
			object.writeXML(this);
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
		// out is only flushed and never closed here; it stays with the caller.
		buffer.writeTo(out);
		out.flush();
	}

	/**
	 * <jp>
	 * 書き出し中のオブジェクトのクラスが宣言する static でも transient でもない各フィールドを書き出す。
	 * 基本型とそのラッパーと String は文字列で、null は null="true" で、その他の値はJavaシリアライズしたものの Base64 で書く。
	 * </jp>
	 * <en>
	 * Write each field that the class of the object being written declares, and that is neither static nor transient.
	 * Primitives, their wrappers and String are written as text, null as null="true", any other value as the Base64
	 * of its Java serialized form.
	 * </en>
	 * @exception IOException
	 * <jp>値がシリアライズできないなど、書き出しに失敗した場合</jp>
	 * <en>when failing to write, for example a value that can not be serialized</en>
	 */
	public void defaultWriteXML() throws IOException {
		try {
			// Only fields the object's own class declares are listed. Inherited fields are not
			// written.
			for ( Field field : current.getClass().getDeclaredFields() ) {
				if ( !isPersistent(field) ) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(current);
				writer.writeStartElement(field.getName());
				if ( value == null ) {
					writer.writeAttribute("null", "true");
				} else if ( isText(field.getType()) ) {
					writer.writeCharacters(value.toString());
				} else {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// A value that is not Serializable throws NotSerializableException, an
					// IOException, which passes straight out.
					ObjectOutputStream objects = new ObjectOutputStream(bytes);
					objects.writeObject(value);
					objects.close();
					writer.writeCharacters(Base64.getEncoder().encodeToString(bytes.toByteArray()));
				}
				writer.writeEndElement();
			}
		} catch (XMLStreamException | IllegalAccessException e) {
			throw new IOException(e);
		}
	}

	/**
	 * <jp>フィールドが保存されるもの (static でも transient でもない) かどうか</jp>
	 * <en>Whether a field is saved: neither static nor transient.</en>
	 */
	static boolean isPersistent(Field field) {
		// Final fields count as persistent. For example, a private final int field has neither bit
		// set, so it is written.
		return (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0;
	}

	/**
	 * <jp>型が文字列で書かれるもの (基本型、そのラッパー、String) かどうか</jp>
	 * <en>Whether a type is written as text: a primitive, its wrapper or String.</en>
	 */
	static boolean isText(Class<?> type) {
		// unwrap maps a wrapper to its primitive and leaves other classes as they are. Integer
		// becomes int and gives true; Object stays Object and gives false.
		return type == String.class || MethodType.methodType(type).unwrap().returnType().isPrimitive();
	}
}
