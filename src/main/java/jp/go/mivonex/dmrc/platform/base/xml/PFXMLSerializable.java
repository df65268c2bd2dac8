package jp.go.mivonex.dmrc.platform.base.xml;

import java.io.IOException;

/**
 * <jp>XML形式で保存・復元できるオブジェクト</jp>
 * <en>An object that can be saved and restored in xml form.</en>
 */
public interface PFXMLSerializable
{
	/**
	 * <jp>XML形式のデータを読み出す。</jp>
	 * <en>Read data in xml form.</en>
	 * @param in
	 * <jp>XMLデータの読み出し元</jp>
	 * <en>xml data to be read</en>
	 */
	void readXML(PFXMLLoader in);

	/**
	 * <jp>XML形式のデータを書き込む。</jp>
	 * <en>Write data in xml form.</en>
	 * @param out
	 * <jp>XMLデータの書き込み先</jp>
	 * <en>xml data to be written</en>
	 * @exception IOException
	 * <jp>書き込みに失敗した場合</jp>
	 * <en>when failing to write</en>
	 */
	void writeXML(PFXMLGenerator out) throws IOException;
}
