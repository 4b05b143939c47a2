// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc;

/**
 * The Notes service that IPC messages are posted to.
 */
public interface IDispatcherService {

	/** Posts an XML message to Notes. */
	void postMessage(String xml);
}
