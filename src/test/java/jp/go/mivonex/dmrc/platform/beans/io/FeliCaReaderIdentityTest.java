/*
 * Checks how the reader's name, component string and key derive from its component ID, how keys
 * are kept per default locale, and that one public name is held by one component at a time.
 */
package jp.go.mivonex.dmrc.platform.beans.io;

import static org.junit.Assert.*;

import java.util.Locale;

import jp.go.mivonex.dmrc.platform.base.PFComponentException;
import jp.go.mivonex.dmrc.platform.util.PFMultiLocaleString;

import org.junit.After;
import org.junit.Test;

/**
 * The reader's name from its resource bundle, its key per locale, its ID and its public name.
 */
public class FeliCaReaderIdentityTest
{
	/**
	 * Saved so that restoreLocale can undo the JVM-wide default that keepsTheKeyPerLocale changes.
	 */
	private final Locale locale = Locale.getDefault();

	private final PFFeliCaReader reader = new PFFeliCaReader();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void namesTheComponent() {
		// With ID 3 the string adds " [ ID : 3 ]" to the name, and the default key is the name
		// followed by 3.
		reader.setComponentID(3);
		assertEquals("FeliCa Reader", reader.getComponentName());
		assertEquals("FeliCa Reader [ ID : 3 ]", reader.getComponentString());
		assertEquals("FeliCa Reader3", reader.getComponentKey());
	}

	@Test
	public void keepsTheKeyPerLocale() {
		Locale.setDefault(Locale.JAPAN);
		reader.setComponentKey("door");
		assertEquals("door", reader.getComponentKey());
		// The key set under JAPAN is not seen under GERMANY, which falls back to the name with ID
		// 0.
		Locale.setDefault(Locale.GERMANY);
		assertEquals("FeliCa Reader0", reader.getComponentKey());

		PFMultiLocaleString keys = new PFMultiLocaleString();
		keys.setString("gate");
		reader.setComponentKeys(keys);
		// Changing keys after handing them over does not change the reader's key.
		keys.setString("window");
		assertEquals("gate", reader.getComponentKey());
		reader.setComponentKeys(null);
		assertEquals("FeliCa Reader0", reader.getComponentKey());
	}

	@Test
	public void givesAPublicNameToOneComponentAtATime() throws Exception {
		PFFeliCaReader other = new PFFeliCaReader();
		reader.setComponentPublicName("entrance");
		other.setComponentPublicName("hall");
		try {
			other.setComponentPublicName("entrance");
			fail("a public name held by another component is refused");
		} catch (PFComponentException e) {
			// A refused name leaves the component's current name in place.
			assertEquals("hall", other.getComponentPublicName());
		}
		reader.setComponentPublicName("exit");
		other.setComponentPublicName("entrance");
		// Setting null releases "exit", so the other component may take it.
		reader.setComponentPublicName(null);
		other.setComponentPublicName("exit");
		assertEquals("exit", other.getComponentPublicName());
	}
}
