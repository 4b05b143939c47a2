// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc.listener;

/**
 * An IPC event from Notes: its type and its data.
 */
public class IpcEvent {

	public int type;

	public Object data;

	public IpcEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}
