/*
 * Runs the plug-in the way the host does and checks what it posts back. Each test starts an
 * embedded OSGi framework in its own temporary storage folder and starts the plug-in on its bundle
 * context. It then registers a dispatcher that records every posted XML string, and feeds XML text
 * to a listener as IPC events. Setup purges the shared DIP store first and only then registers a
 * counter with the update notifier, so each test sees only its own posts and notifications.
 * Teardown undoes this in reverse order: counter, plug-in, framework.
 */
package com.ibm.workplace.dip.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The plug-in as the Notes host joins it: started in an embedded OSGi framework,
 * a dispatcher registered after it, messages handed to the listener as IPC events.
 */
public class DIPIpcListenerTest {

	// z@x.com twice (From and To), b@x.com once
	private static final String MAIL =
		"<request><people high=\"&lt;z@x.com&gt;\" medium=\"z@x.com;b@x.com\"/></request>";

	/**
	 * Gives every test a fresh framework storage directory, so no bundle cache carries over from
	 * an earlier test.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/**
	 * Every message the dispatcher receives, in the order posted; tests index into it, so the
	 * first post of a test is always index 0.
	 */
	private final List<String> posted = new ArrayList<String>();

	/**
	 * postMessage(xml) adds xml to posted.
	 */
	private final IDispatcherService dispatcher = posted::add;

	private int told;

	/**
	 * Each notification from DipIpcUpdate raises told by one.
	 */
	private final IDipUpdateListener counter = () -> told++;

	private Framework framework;

	private BundleContext context;

	private DIPIpcPlugin plugin;

	private ServiceRegistration<IDispatcherService> registration;

	private DIPIpcListener listener;

	@Before
	public void startPlugin() throws Exception {
		// Takes the first FrameworkFactory that ServiceLoader finds on the classpath; next()
		// throws NoSuchElementException when there is none.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
			Collections.singletonMap(Constants.FRAMEWORK_STORAGE, storage.getRoot().getPath()));
		framework.start();
		context = framework.getBundleContext();
		plugin = new DIPIpcPlugin();
		plugin.start(context);
		// Registered after plugin.start, in the host's order, so the plug-in has to pick up the
		// dispatcher as it appears.
		registration = context.registerService(IDispatcherService.class, dispatcher, null);
		listener = new DIPIpcListener();
		// the DIP layer's store is shared: start from nothing
		send("<request><purge DELETE_ALL=\"1\"/></request>");
		// Added after the purge, so told starts at 0 whatever the purge does.
		DipIpcUpdate.getInstance().addDipUpdateListener(counter);
	}

	@After
	public void stopPlugin() throws Exception {
		// DipIpcUpdate is a singleton, so a counter left registered would keep counting during the
		// next test.
		DipIpcUpdate.getInstance().removeDipUpdateListener(counter);
		// The plug-in is stopped while its bundle context is still valid, that is, before the
		// framework goes down.
		plugin.stop(context);
		framework.stop();
		// A timeout of 0 waits until the framework has fully stopped, before the temporary folder
		// is removed.
		framework.waitForStop(0);
	}

	private void send(String xml) {
		// The XML goes in as UTF-8 bytes in an event of type 42.
		listener.handleEvent(new IpcEvent(42, xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The exact message expected on the dispatcher; updates is the address list joined with ";".
	 */
	private static String dpab(String updates) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><updatedpab updates=\""
			+ updates + "\"/></request>";
	}

	@Test
	public void mailPostsTheMostFrequentFirstAndTellsListeners() {
		send(MAIL);
		assertEquals(Arrays.asList(dpab("z@x.com;b@x.com")), posted);
		assertEquals(1, told);

		// Once removed, the counter is no longer called, so told stays 1 after a further mail.
		DipIpcUpdate.getInstance().removeDipUpdateListener(counter);
		send("<request><people high=\"c@x.com\"/></request>");
		assertEquals(1, told);
	}

	@Test
	public void mailNamingNobodyNewPostsNothing() {
		send(MAIL);
		// The second mail doubles both counts to 4 and 2, which leaves the order unchanged. The
		// test expects no second post but a second notification.
		send(MAIL);
		assertEquals(1, posted.size());
		assertEquals(2, told);
	}

	@Test
	public void deletedAddressesLeaveTheList() {
		send(MAIL);
		send("<request><people delete=\"z@x.com\"/></request>");
		assertEquals(dpab("b@x.com"), posted.get(1));
	}

	@Test
	public void purgeForgetsEveryone() {
		send(MAIL);
		send("<request><purge DELETE_ALL=\"1\"/></request>");
		// The purge posts nothing and notifies nobody.
		assertEquals(1, posted.size());
		assertEquals(1, told);

		send(MAIL);
		// Counting restarts from zero, so the same mail gives the same list again.
		assertEquals(dpab("z@x.com;b@x.com"), posted.get(1));
	}

	@Test
	public void emptyRequestPostsTheCurrentList() {
		send(MAIL);
		// ";" names no address, so nothing is counted and the current list is posted unchanged.
		send("<request><people high=\";\"/></request>");
		assertEquals(dpab("z@x.com;b@x.com"), posted.get(1));
	}

	@Test
	public void limitCutsTheList() {
		send(MAIL);
		send("<request><people high=\";\" limit=\"1\"/></request>");
		assertEquals(dpab("z@x.com"), posted.get(1));
	}

	@Test
	public void messageThatIsNotXmlChangesNothing() {
		// A message that is not XML must neither post nor notify.
		send("not xml");
		assertEquals(Collections.emptyList(), posted);
		assertEquals(0, told);
	}

	@Test
	public void startFindsTheDispatcherAndResourceStrings() throws Exception {
		// registered after start: the plug-in took it up when it was registered
		registration.unregister();
		// The plug-in still returns the dispatcher after it has been unregistered.
		assertSame(dispatcher, plugin.getDispatcherService());

		// A dispatcher registered before start must be found by start itself.
		IDispatcherService registeredBefore = posted::add;
		context.registerService(IDispatcherService.class, registeredBefore, null);
		DIPIpcPlugin second = new DIPIpcPlugin();
		second.start(context);
		assertSame(registeredBefore, second.getDispatcherService());

		assertEquals("The IPC message from Notes could not be parsed.",
			DIPIpcPlugin.getResourceString("error.dip.ipc.parser"));
		// An unknown key comes back as the key itself.
		assertEquals("no.such.key", DIPIpcPlugin.getResourceString("no.such.key"));
	}
}
