/*
 * Checks that a configured, unopened PFFeliCaReader round-trips through Java serialization and
 * through PFXMLGenerator and PFXMLLoader, with saved setting fixed values and assertRestored
 * checking them plus the flags left unset. Two more tests expect writing an opened reader as XML
 * to throw IOException with no output, and loading an unknown class to throw PFRuntimeException.
 */
package jp.go.mivonex.dmrc.platform.beans.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.go.mivonex.dmrc.platform.base.PFRuntimeException;
import jp.go.mivonex.dmrc.platform.base.xml.PFXMLGenerator;
import jp.go.mivonex.dmrc.platform.base.xml.PFXMLLoader;

import org.junit.Test;

/**
 * A closed reader saved and restored by Java serialization and as XML.
 */
public class FeliCaReaderPersistenceTest
{
	/**
	 * Only the public name varies, so each test can tell its reader apart.
	 */
	private static PFFeliCaReader saved(String publicName) throws Exception {
		PFFeliCaReader reader = new PFFeliCaReader();
		reader.setComponentID(7);
		reader.setComponentKey("gate");
		reader.setComponentPublicName(publicName);
		reader.setAllowRemoteInvocation(true);
		reader.setInterval(250);
		return reader;
	}

	private static void assertRestored(String publicName, PFFeliCaReader reader) {
		assertEquals(7, reader.getComponentID());
		assertEquals("gate", reader.getComponentKey());
		assertEquals(publicName, reader.getComponentPublicName());
		assertTrue(reader.isAllowRemoteInvocation());
		// Never set in saved, so the restored default must be false.
		assertFalse(reader.isAllowPullTransfer());
		assertEquals(250, reader.getInterval());
		assertFalse(reader.isWaiting());
	}

	@Test
	public void roundTripsByJavaSerialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(saved("serialized reader"));
		// Closing flushes the buffered stream before its bytes are taken.
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertRestored("serialized reader", (PFFeliCaReader)in.readObject());
	}

	@Test
	public void roundTripsAsXml() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new PFXMLGenerator(bytes).writeObject(saved("xml reader"));
		String xml = bytes.toString("UTF-8");
		// The whole document serves as the failure message.
		assertTrue(xml, xml.contains("<componentID>7</componentID>") && xml.contains("<interval>250</interval>"));
		assertRestored("xml reader", (PFFeliCaReader)new PFXMLLoader(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}

	@Test
	public void doesNotWriteAnOpenReaderAsXml() throws Exception {
		// Needs FELICA_READER set: with it unset, Paths.get gets null and throws
		// NullPointerException.
		Files.write(Paths.get(System.getenv("FELICA_READER")), new byte[0]);
		PFFeliCaReader reader = new PFFeliCaReader();
		reader.open();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			new PFXMLGenerator(bytes).writeObject(reader);
			fail("the native handle is not written");
		} catch (IOException e) {
			// The failure must come before any output, leaving no partial document.
			assertEquals(0, bytes.size());
		} finally {
			// Releases the opened reader whether or not the write failed.
			reader.close();
		}
	}

	@Test(expected = PFRuntimeException.class)
	public void refusesXmlNamingAnUnknownClass() {
		new PFXMLLoader(new ByteArrayInputStream("<object class=\"no.such.Reader\"/>".getBytes())).readObject();
	}
}
