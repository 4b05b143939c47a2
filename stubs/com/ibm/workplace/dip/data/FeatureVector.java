// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

import java.util.Map;

/**
 * Counts by key: in a people feature vector, how often the user mailed with each person.
 */
public class FeatureVector {

	private final Map<String, Double> counts;

	public FeatureVector(Map<String, Double> counts) {
		this.counts = counts;
	}

	/** The key's count, 0.0 for a key this vector doesn't hold. */
	public double getFeatureCount(String key) {
		Double count = counts.get(key);
		return count == null ? 0.0 : count;
	}
}
