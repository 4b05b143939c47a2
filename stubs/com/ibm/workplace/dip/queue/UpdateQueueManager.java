// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.queue;

import com.ibm.workplace.dip.data.DIPMember;
import com.ibm.workplace.dip.data.DIPUpdate;
import com.ibm.workplace.dip.util.DIPPersonEncoderDecoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the updates that wait to be processed, by the key of their user.
 */
public class UpdateQueueManager {

	private static final UpdateQueueManager instance = new UpdateQueueManager();

	private final Map<String, List<DIPUpdate>> queued = new LinkedHashMap<String, List<DIPUpdate>>();

	public static UpdateQueueManager getInstance() {
		return instance;
	}

	public synchronized void addUpdate(DIPMember user, DIPUpdate update) {
		queued.computeIfAbsent(DIPPersonEncoderDecoder.encode(user), k -> new ArrayList<DIPUpdate>())
			.add(update);
	}

	/** Takes every queued update, leaving the queue empty. */
	public synchronized Map<String, List<DIPUpdate>> takeUpdates() {
		Map<String, List<DIPUpdate>> taken = new LinkedHashMap<String, List<DIPUpdate>>(queued);
		queued.clear();
		return taken;
	}
}
