/*
 * Keeps one shared registry of IDipUpdateListener objects and calls handleDipUpdate on each when
 * notifyListeners runs, which DIPIpcListener does after every processChanges run.
 */
package com.ibm.workplace.dip.ipc;

import org.eclipse.core.runtime.ListenerList;

public class DipIpcUpdate {

	public static final DipIpcUpdate instance = new DipIpcUpdate();
	
	private ListenerList _listeners = null;
	
	private DipIpcUpdate() {
		_listeners = new ListenerList();
	}
	
	public static DipIpcUpdate getInstance() {
		return instance;
	}
	
	public void notifyListeners() {
				
		// The cast cannot fail because the private list is filled only through
		// addDipUpdateListener.
		Object[] listeners = _listeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IDipUpdateListener)listeners[i]).handleDipUpdate();
		}
	}
	
	public void addDipUpdateListener(IDipUpdateListener listener) {
		_listeners.add(listener);
	}

	public void removeDipUpdateListener(IDipUpdateListener listener) {
		_listeners.remove(listener);
	}
}
