// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.service;

import com.ibm.workplace.dip.data.DIPDocumentImpl;
import com.ibm.workplace.dip.data.DIPMemberImpl;
import com.ibm.workplace.dip.data.DIPUpdate;
import com.ibm.workplace.dip.queue.UpdateQueueManager;
import com.ibm.workplace.dip.util.DIPPersonEncoderDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingServiceImpl implements ProcessingService {

	/**
	 * The DIP layer's store, shared with QueryServiceImpl: by user key, each
	 * user's people feature vector, the count of each person's key.
	 */
	static final Map<String, Map<String, Double>> profiles = new HashMap<String, Map<String, Double>>();

	public void processChanges() {
		Map<String, List<DIPUpdate>> updates = UpdateQueueManager.getInstance().takeUpdates();
		synchronized (profiles) {
			for (Map.Entry<String, List<DIPUpdate>> entry : updates.entrySet()) {
				Map<String, Double> people =
					profiles.computeIfAbsent(entry.getKey(), k -> new HashMap<String, Double>());
				for (DIPUpdate update : entry.getValue()) {
					if (update.getType() == 0) {
						DIPDocumentImpl doc = (DIPDocumentImpl) update.getUpdateObject();
						count(people, doc.getFrom());
						for (int i = 0; i < doc.getNumTos(); i++)
							count(people, doc.getTo(i));
						for (int i = 0; i < doc.getNumCCs(); i++)
							count(people, doc.getCC(i));
					} else if (update.getType() == 3) {
						for (String address : (String[]) update.getUpdateObject())
							people.remove(key(address));
					}
				}
			}
		}
	}

	public void purgeDIP(boolean purgeQueue, boolean purgeProfiles) {
		if (purgeQueue)
			UpdateQueueManager.getInstance().takeUpdates();
		if (purgeProfiles) {
			synchronized (profiles) {
				profiles.clear();
			}
		}
	}

	private static void count(Map<String, Double> people, String address) {
		if (address != null && address.length() > 0)
			people.merge(key(address), 1.0, Double::sum);
	}

	private static String key(String address) {
		return DIPPersonEncoderDecoder.encode(new DIPMemberImpl("E", "N", address));
	}
}
