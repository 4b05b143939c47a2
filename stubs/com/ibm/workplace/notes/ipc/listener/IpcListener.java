// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc.listener;

/**
 * Receives the IPC events that Notes sends.
 */
public interface IpcListener {

	void handleEvent(IpcEvent evt);
}
