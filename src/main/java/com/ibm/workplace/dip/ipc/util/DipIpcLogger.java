package com.ibm.workplace.dip.ipc.util;

import java.util.logging.Logger;

/**
 * Class to provide access to the DIP IPC messaging logger.
 */
public class DipIpcLogger
{

    /**
     * The logger instance used by this plug-in.
     */
	private static final Logger _logger = Logger
	    .getLogger( DipIpcLogger.class.getPackage().getName() );

    /**
     * Don't instantiate me.
     */
    private DipIpcLogger()
    {
    }

    /**
     * Get the logger.
     * 
     * @return The logger object.
     */
    public static final Logger get()
    {
	// Every caller shares this one logger, named after the package, so one level setting controls
	// all DIP IPC logging.
	return _logger;
    }
}
