// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.service;

import com.ibm.workplace.dip.data.DIPMember;
import com.ibm.workplace.dip.data.DIPMemberImpl;
import com.ibm.workplace.dip.data.FeatureVector;
import com.ibm.workplace.dip.util.DIPPersonEncoderDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from the store that ProcessingServiceImpl keeps; the scope is not used.
 */
public class QueryServiceImpl implements QueryService {

	public FeatureVector getPeopleFV(DIPMember user, int scope) {
		return new FeatureVector(peopleOf(user));
	}

	public DIPMember[] getTopNPeople(DIPMember user, int n, int scope) {
		List<Map.Entry<String, Double>> people = new ArrayList<Map.Entry<String, Double>>(
			peopleOf(user).entrySet());
		people.sort(Map.Entry.<String, Double>comparingByValue().reversed()
			.thenComparing(Map.Entry.comparingByKey()));
		DIPMember[] top = new DIPMember[Math.min(n, people.size())];
		for (int i = 0; i < top.length; i++) {
			// a person's key is the address
			top[i] = new DIPMemberImpl("E", "N", people.get(i).getKey());
		}
		return top;
	}

	/** A copy of the user's counts, empty before anything was processed. */
	private static Map<String, Double> peopleOf(DIPMember user) {
		synchronized (ProcessingServiceImpl.profiles) {
			return new HashMap<String, Double>(ProcessingServiceImpl.profiles.getOrDefault(
				DIPPersonEncoderDecoder.encode(user), Collections.<String, Double>emptyMap()));
		}
	}
}
