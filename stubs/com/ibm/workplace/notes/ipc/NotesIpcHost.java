// Stand-in for the Lotus Notes client (not to be had here): it does the host's part and no more.
// It starts the plug-in in an embedded OSGi framework, registers the IPC dispatcher, and hands the
// plug-in's IPC listener the messages in the files named on the command line, as events of type 42.
package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.dip.ipc.DIPIpcListener;
import com.ibm.workplace.dip.ipc.DIPIpcPlugin;
import com.ibm.workplace.dip.ipc.DipIpcUpdate;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class NotesIpcHost {

	public static void main(String[] args) throws Exception {
		Path storage = Files.createTempDirectory("notes-ipc-host");
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
		Framework framework =
			ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();

		DIPIpcPlugin plugin = new DIPIpcPlugin();
		plugin.start(context);
		context.registerService(IDispatcherService.class, xml -> System.out.println(xml), null);

		DIPIpcListener listener = new DIPIpcListener();
		DipIpcUpdate.getInstance().addDipUpdateListener(() -> System.out.println("DIP updated"));
		for (String file : args) {
			listener.handleEvent(new IpcEvent(42, Files.readAllBytes(Paths.get(file))));
		}

		plugin.stop(context);
		framework.stop();
		framework.waitForStop(0);
		try (Stream<Path> files = Files.walk(storage)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}
}
