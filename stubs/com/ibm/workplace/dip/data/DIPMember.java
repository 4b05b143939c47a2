// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

/**
 * A person known to the DIP layer: a user, or someone a user mails with.
 */
public interface DIPMember {

	/** The member's ID: an e-mail address. */
	String getID();
}
