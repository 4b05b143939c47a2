package com.ibm.workplace.dip.ipc;

import com.ibm.workplace.dip.ipc.util.DipIpcLogger;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Singleton plugin that looks up and caches the Notes dispatcher service and supplies localized
 * log messages.
 */
public class DIPIpcPlugin extends Plugin {

	/**
	 * This OSGI plugin class is a singleton.
	 */
	private static DIPIpcPlugin plugin;

	private BundleContext context;

	/**
	 * Stores the service to avoid multiple acquisitions
	 * of service references.
	 */
	private volatile IDispatcherService dispatcherService;

	/** Maintains our resource bundle. */
	private ResourceBundle resourceBundle = null;

	public DIPIpcPlugin() {
		plugin = this;
	}

	/*
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(final BundleContext context) throws Exception {
		// If the dispatcher is already registered, it is cached now and no listener is added.
		// Otherwise the listener caches it once it registers.
		super.start(context);
		this.context = context;
		
		if (getDispatcherService() != null) {
			return;
		}

		ServiceListener dispatcherServiceListener = new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				switch (event.getType()) {
					case ServiceEvent.REGISTERED :
						// Look up the dispatcher service
						getDispatcherService();
						if (DipIpcLogger.get().isLoggable(Level.FINEST)) {
							DipIpcLogger.get().finest("The DIP service has registered");
						}
				}
			}
		};

		// Register for IDispatcherService service / factory changes
		context.addServiceListener(
			dispatcherServiceListener,
			"(objectClass=" 
		  + IDispatcherService.class.getName() 
		  + ")");
	}

	/*
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// After stop, getDefault returns null, so getResourceString and dispatcher lookups through
		// getDefault fail.
		plugin = null;
	}

	/** Returns the current plugin instance. */
	public static DIPIpcPlugin getDefault() {
		return plugin;
	}

	/**
	 * Must not be called before start, which sets context. Only a non-null service is cached, so
	 * later calls retry the lookup. The volatile field plus the second null check inside the lock
	 * make sure getService runs at most once.
	 */
	public IDispatcherService getDispatcherService() {
		if (dispatcherService == null) {
			synchronized (this) {
				ServiceReference dispatcherServiceReference =
						context.getServiceReference(
							IDispatcherService.class.getName()
							);
				if (dispatcherService == null && dispatcherServiceReference != null) {
					dispatcherService =
						(IDispatcherService) context
							.getService(dispatcherServiceReference);
				}
			}
		}
		return dispatcherService;
	}

	/**
	 * Looks up the string in the plugin's resource bundle.
	 * The key is returned if the bundle is not found or
	 * the key is not valid.
	 */
	public static String getResourceString(String key) {
		String returnString = null;
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			returnString = (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			returnString = key;
		}
		return returnString;
	}
	
	public ResourceBundle getResourceBundle() {
		// A bundle that fails to load stays null, so the lookup is retried on every call.
		if (resourceBundle == null)
			try {
				resourceBundle = ResourceBundle.getBundle(
					"com.ibm.workplace.dip.ipc.util.LogMessages");
			} catch (MissingResourceException x) {
				resourceBundle = null;
			}
		return resourceBundle;
	}
	
}
