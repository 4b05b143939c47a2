// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.service;

import com.ibm.workplace.dip.data.DIPMember;
import com.ibm.workplace.dip.data.FeatureVector;
import com.ibm.workplace.dip.exception.DIPException;

public interface QueryService {

	/** The user's people feature vector: how often the user mailed with each person. */
	FeatureVector getPeopleFV(DIPMember user, int scope) throws DIPException;

	/** At most n of the people the user mails with, the most frequent first. */
	DIPMember[] getTopNPeople(DIPMember user, int n, int scope) throws DIPException;
}
