// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

public class DIPMemberImpl implements DIPMember {

	private final String id;

	/**
	 * The type and the name type ("E" and "N" for this plug-in's members) say
	 * how the ID reads; this stand-in knows members by their ID alone.
	 */
	public DIPMemberImpl(String type, String nameType, String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
