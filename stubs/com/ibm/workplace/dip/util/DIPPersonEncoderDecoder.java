// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.util;

import com.ibm.workplace.dip.data.DIPMember;

public class DIPPersonEncoderDecoder {

	/** The key a person has in a people feature vector: the person's address. */
	public static String encode(DIPMember member) {
		return member.getID();
	}
}
