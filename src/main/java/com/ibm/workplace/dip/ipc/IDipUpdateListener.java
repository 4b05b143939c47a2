/*
 * Callback that DipIpcUpdate.notifyListeners invokes after DIP changes are processed.
 */
package com.ibm.workplace.dip.ipc;

public interface IDipUpdateListener {
	void handleDipUpdate();
}
