// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.service;

import com.ibm.workplace.dip.exception.DIPException;

public interface ProcessingService {

	/** Applies every queued update to its user's profile. */
	void processChanges() throws DIPException;

	/** Drops the queued updates and every stored profile. */
	void purgeDIP(boolean purgeQueue, boolean purgeProfiles) throws DIPException;
}
