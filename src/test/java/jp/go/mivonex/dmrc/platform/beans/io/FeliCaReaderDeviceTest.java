/*
 * Drives a PFFeliCaReader through a file named by FELICA_READER, whose text is the IDm of the card
 * on the reader: card rewrites it, an empty text means no card and deleting it means no reader.
 * One Recorder, added before each test, turns each process terminate event into "name:code
 * message" and each data update into "name=data" in the shared heard list, so a test checks the
 * whole sequence of events with one assertEquals. The codes heard are 0 open, 1 close, 2 ID read,
 * 3 start waiting, 4 stop waiting and -1 for a failure. Events from waiting arrive on another
 * thread, so those tests call await before they compare.
 */
package jp.go.mivonex.dmrc.platform.beans.io;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.go.mivonex.dmrc.platform.base.PFComponentException;
import jp.go.mivonex.dmrc.platform.util.PFMethodException;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFDataUpdateListener;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateEvent;
import jp.go.mivonex.dmrc.platform.util.event.PFProcessTerminateListener;

import org.junit.Before;
import org.junit.Test;

/**
 * Opens, reads and watches the reader through the felicalib stand-in, whose reader is the file FELICA_READER names.
 */
public class FeliCaReaderDeviceTest
{
	/**
	 * Read once when the class loads; every test changes what the reader sees only by rewriting or
	 * deleting this file.
	 */
	private static final Path READER = Paths.get(System.getenv("FELICA_READER"));

	/** what the listeners heard, as "name:code message" or "name=data" */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh reader with no listeners
	 * left over.
	 */
	private final PFFeliCaReader reader = new PFFeliCaReader();

	/** A listener of both kinds that writes what it hears into heard, under its name. */
	private class Recorder implements PFProcessTerminateListener, PFDataUpdateListener
	{
		private final String name;

		Recorder(String name) {
			this.name = name;
		}

		public void processTerminated(PFProcessTerminateEvent event) {
			heard.add(name + ":" + event.getCode() + " " + event.getMessage());
		}

		/**
		 * An empty IDm gives "r=", which the tests read as the card having been taken away.
		 */
		public void dataUpdated(PFDataUpdateEvent event) {
			heard.add(name + "=" + event.getData());
		}
	}

	/**
	 * Every expected list starts with events of "r", because this Recorder is added before any
	 * test code runs.
	 */
	@Before
	public void listen() {
		Recorder recorder = new Recorder("r");
		reader.addPFProcessTerminateListener(recorder);
		reader.addPFDataUpdateListener(recorder);
	}

	/**
	 * Replaces the whole file, so the previous IDm never leaves a tail behind.
	 */
	private static void card(String idm) throws Exception {
		Files.write(READER, idm.getBytes(StandardCharsets.US_ASCII));
	}

	/** Waits a few seconds at the most for the listeners to have heard the given line. */
	private void await(String line) throws InterruptedException {
		// Checks every 10 ms for up to 5000 ms; the final assertion prints everything heard when
		// the line never came.
		for ( long end = System.currentTimeMillis() + 5000; !heard.contains(line) && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		assertTrue(line + " not heard in " + heard, heard.contains(line));
	}

	@Test
	public void opensAndClosesTheReader() throws Exception {
		// An empty file is a reader with no card, which still opens.
		card("");
		assertTrue(reader.open());
		try {
			// The refused open fires no event, as the list below shows only open and close.
			reader.open();
			fail("a second open is refused");
		} catch (PFComponentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(reader.getComponentString()));
		}
		reader.close();
		assertEquals(Arrays.asList("r:0 succeeded to open", "r:1 succeeded to close"), heard);

		heard.clear();
		Files.deleteIfExists(READER);
		assertFalse(reader.open());
		assertEquals(Arrays.asList("r:-1 failed to open"), heard);
	}

	@Test
	public void readsTheIdmOnce() throws Exception {
		// Without an open, getID opens and closes by itself, then reports code 2; the lowercase
		// IDm comes back in uppercase.
		card("0123456789abcdef");
		assertEquals("0123456789ABCDEF", reader.getID());
		assertEquals(Arrays.asList("r:0 succeeded to open", "r:1 succeeded to close", "r:2 0123456789ABCDEF"), heard);

		heard.clear();
		card("A505FF7F80000102");
		// Once the reader is open, getID neither opens nor closes, and with no card it returns ""
		// after a -1 event.
		reader.open();
		assertEquals("A505FF7F80000102", reader.getID());
		card("");
		assertEquals("", reader.getID());
		reader.close();
		assertEquals(Arrays.asList("r:0 succeeded to open", "r:2 A505FF7F80000102",
				"r:-1 failed to start felica polling", "r:1 succeeded to close"), heard);

		heard.clear();
		Files.deleteIfExists(READER);
		assertEquals("", reader.getID());
		assertEquals(Arrays.asList("r:-1 failed to open"), heard);
	}

	@Test
	public void watchesCardsComeAndGo() throws Exception {
		card("");
		reader.setInterval(50);
		// startWaiting opens the reader itself, which is why "r:0 succeeded to open" comes first.
		reader.startWaiting();
		assertTrue(reader.isWaiting());
		await("r:3 start waiting");
		try {
			reader.startWaiting();
			fail("a second startWaiting is refused");
		} catch (PFComponentException e) {
		}
		card("0123456789ABCDEF");
		await("r=0123456789ABCDEF");
		card("1111222233334444");
		await("r=1111222233334444");
		card("");
		await("r=");
		reader.stopWaiting();
		await("r:4 stop waiting");
		// Each card is reported once per change, not once per poll, so the list holds no repeats.
		assertEquals(Arrays.asList("r:0 succeeded to open", "r:3 start waiting", "r=0123456789ABCDEF",
				"r=1111222233334444", "r=", "r:4 stop waiting"), heard);

		heard.clear();
		// The reader is still open after stopWaiting, so no second open event; close stops the
		// waiting first, giving 4 before 1.
		reader.startWaiting();
		await("r:3 start waiting");
		reader.close();
		assertFalse(reader.isWaiting());
		assertEquals(Arrays.asList("r:3 start waiting", "r:4 stop waiting", "r:1 succeeded to close"), heard);

		// stopWaiting before close, as the javadoc's example does: close still waits for the polling thread
		heard.clear();
		reader.startWaiting();
		await("r:3 start waiting");
		reader.stopWaiting();
		reader.close();
		assertEquals(Arrays.asList("r:0 succeeded to open", "r:3 start waiting", "r:4 stop waiting",
				"r:1 succeeded to close"), heard);
	}

	@Test
	public void callsListenersInTheOrderAdded() throws Exception {
		Recorder second = new Recorder("s");
		reader.addPFProcessTerminateListener(second);
		reader.addPFDataUpdateListener(second);
		Iterator listed = reader.getPFDataUpdateListenerList();
		assertTrue(listed.next() instanceof Recorder);
		assertSame(second, listed.next());
		assertFalse(listed.hasNext());

		card("0123456789ABCDEF");
		reader.setInterval(50);
		reader.startWaiting();
		await("s=0123456789ABCDEF");
		reader.removePFProcessTerminateListener(second);
		reader.removePFDataUpdateListener(second);
		reader.close();
		// Each event reaches r and then s before the next event; after removal s hears nothing
		// more.
		assertEquals(Arrays.asList("r:0 succeeded to open", "s:0 succeeded to open", "r:3 start waiting",
				"s:3 start waiting", "r=0123456789ABCDEF", "s=0123456789ABCDEF", "r:4 stop waiting",
				"r:1 succeeded to close"), heard);

		final IllegalStateException thrown = new IllegalStateException("listener failed");
		PFProcessTerminateListener failing = new PFProcessTerminateListener() {
			public void processTerminated(PFProcessTerminateEvent event) {
				throw thrown;
			}
		};
		reader.addPFProcessTerminateListener(failing);
		try {
			reader.open();
			fail("the listener's exception comes out of open");
		} catch (PFMethodException e) {
			// The listener's RuntimeException itself is the cause, not a copy.
			assertSame(thrown, e.getCause());
		}
		// Removed before close so that close's event does not throw again.
		reader.removePFProcessTerminateListener(failing);
		reader.close();
	}
}
