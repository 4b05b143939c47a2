package com.ibm.workplace.dip.ipc;

import com.ibm.workplace.dip.data.DIPDocumentImpl;
import com.ibm.workplace.dip.data.DIPMember;
import com.ibm.workplace.dip.data.DIPMemberImpl;
import com.ibm.workplace.dip.data.DIPUpdate;
import com.ibm.workplace.dip.data.FeatureVector;
import com.ibm.workplace.dip.exception.DIPException;
import com.ibm.workplace.dip.ipc.util.DipIpcLogger;
import com.ibm.workplace.dip.ipc.util.NotesMailContentConverter;
import com.ibm.workplace.dip.ipc.xml.DipMessageReader;
import com.ibm.workplace.dip.ipc.xml.XMLDipUpdateRequest;
import com.ibm.workplace.dip.queue.UpdateQueueManager;
import com.ibm.workplace.dip.service.ProcessingService;
import com.ibm.workplace.dip.service.ProcessingServiceImpl;
import com.ibm.workplace.dip.service.QueryService;
import com.ibm.workplace.dip.service.QueryServiceImpl;
import com.ibm.workplace.dip.util.DIPPersonEncoderDecoder;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Handles incoming IPC messages: queues DIP updates, runs processing, optionally posts the top
 * people to the DPAB, then notifies update listeners.
 */
public class DIPIpcListener implements IpcListener {

	/**
	 * Set by the constructor, so the most recently constructed listener wins; null until one is
	 * constructed.
	 */
	public static DIPIpcListener instance = null;

	private static final int dpabNumberOfEntriesDefault = 3000;
	/**
	 * Changed only by a message whose limit is not -1, and the new value stays for all later top-N
	 * queries.
	 */
	private int _dpabNumberOfEntries = dpabNumberOfEntriesDefault;

	private DipIpcUpdate _dipUpdate = null;

	
	public DIPIpcListener() {
		instance = this;
		_dipUpdate = DipIpcUpdate.getInstance();
	}

	public static DIPIpcListener getInstance() {
		return instance;
	}
	
	
	public void handleEvent(IpcEvent evt) {

		Object data = evt.data;
		// Only type-42 events with a byte[] payload are handled; everything else is ignored
		// silently.
		if (evt.type == 42) {
			
			if (data instanceof byte[]) {
				
				byte[] byteData = (byte[]) data;
				
				if (DipIpcLogger.get().isLoggable(Level.FINEST)) {
					DipIpcLogger.get().finest("DIPIpcListener: received from Notes: " + new String(byteData));
				}

				DIPUpdate[] updates = null;
				boolean emptyRequest = false;

				try {
					InputStream in = new ByteArrayInputStream(byteData);

					DipMessageReader reader = new DipMessageReader(in);
					reader.Parse();
					int purge = reader.getPurge();

					// only if purge is != 0 purge the DIP-Layer
					if (purge != 0) {

						// Create and call the purge service
						ProcessingService proc = new ProcessingServiceImpl();
						// A purge ends handling: no limit change, no queueing, no processing and
						// no listener notification for this message.
						proc.purgeDIP(true, true);
						
						// purge done - return immediately after the purge
						return;
					} else {
						// check if the limit != -1 there is a new limit for the dpab  
						if (reader.getLimit() != -1)
							_dpabNumberOfEntries = reader.getLimit();
					}

					// returns true, if the from parameter equals ';' and no other fields are set
					emptyRequest = isEmptyRequest(reader);

					if (!emptyRequest) {
						updates = NotesMailContentConverter.convert(reader);
					}
				} catch (ParserException ex) {
					if (DipIpcLogger.get().isLoggable(Level.SEVERE)) {
						DipIpcLogger.get().log(
							Level.SEVERE, DIPIpcPlugin.getResourceString(
							"error.dip.ipc.parser"), ex);
					}
				} catch (DIPException e) {
					if (DipIpcLogger.get().isLoggable(Level.SEVERE)) {
						DipIpcLogger.get().log(
							Level.SEVERE, "exception during purgeDIP():\n", e);
					}
				}

				// An empty request still runs processing and always posts the DPAB.
				if (emptyRequest) {
					// empty update request - only start a dip-job
					updateDipAndPostDpab(true);
				} else {
					if (updates != null) {
						boolean updatedElement = false;
						boolean updateDpab = false;
						UpdateQueueManager queueMgr = UpdateQueueManager.getInstance();
						
						for (int i = 0; i < updates.length; i++) {
							// Null entries are skipped; processing runs only if at least one
							// update was queued.
							if (updates[i] != null) {
								queueMgr.addUpdate(updates[i].getUser(), updates[i]);
								updatedElement = true;
								
								if (updates[i].getType() == 0) {
									// Type-0 updates must carry a DIPDocumentImpl, or this cast
									// throws.
									updateDpab |= isDpabUpdateNeeded((DIPDocumentImpl)
												updates[i].getUpdateObject());
								} else if (updates[i].getType() == 3) {
									// Type-3 updates always force a DPAB post.
									updateDpab = true;
								}
							}
						}
						
						if (updatedElement) {
							if (DipIpcLogger.get().isLoggable(Level.FINEST)) {
								DipIpcLogger.get().finest(
										"DIPIpcListener: added update to DIP queue");
							}
							updateDipAndPostDpab(updateDpab);
						}
					}
				}
			}
		}
	}

	/*
	 *  Try to proof, if it is a empty update request.
	 *  Especially the from parameter ';' (id and name) signals an empty request.
	 */
	private boolean isEmptyRequest(DipMessageReader reader) {
		boolean emptyRequest = false;
		if (reader != null) {
			Object from = reader.getFrom();
			if (from != null) {
				if (from.equals(";")) {
					Object to = reader.getTo();
					Object cc = reader.getCc();
					Object deleted = reader.getDeleted();
					
					if (to == null &&
						cc == null &&
						deleted == null) {
						emptyRequest = true;
					}
				}
			}
		}
		return emptyRequest;
	}
	
	/*
	 * Update the DPAB, if there was added a new name to
	 * one of the following fields in a document:
	 * From, To, CC
	 */
	private boolean isDpabUpdateNeeded(DIPDocumentImpl doc) {
		boolean dpabUpdateNeeded = false;
		
		if (doc == null)
			return false;
		
		String from = doc.getFrom();
		if (from != null && isNewName(from))
			dpabUpdateNeeded = true;
		
		if (!dpabUpdateNeeded) {
			int tos = doc.getNumTos();
			for (int i = 0; i < tos && !dpabUpdateNeeded; i++) {
				String to = doc.getTo(i);
				if (to != null && isNewName(to))
					dpabUpdateNeeded = true;
			}
			if (!dpabUpdateNeeded) {
				int ccs = doc.getNumCCs();
				for (int i = 0; i < ccs && !dpabUpdateNeeded; i++) {
					String cc = doc.getCC(i);
					if (cc != null && isNewName(cc))
						dpabUpdateNeeded = true;
				}
			}
		}
		
		return dpabUpdateNeeded;
	}
	
	/*
	 * this method processes all changes, posts the top people names
	 * to the DPAB if the boolean parameter is true,
	 * and then notifies all listeners
	 */
	private void updateDipAndPostDpab(boolean postDpab) {
		
		// trigger the dip-job
		ProcessingService proc = new ProcessingServiceImpl();
		try {
			proc.processChanges();
		} catch (DIPException e) {
			if (DipIpcLogger.get().isLoggable(Level.SEVERE)) {
				DipIpcLogger.get().log(
					Level.SEVERE, "dipJob: exception during processChanges():\n", e);
			}
		}
		
		if (postDpab) {
			// get the nPeople names
			String[] topNPeople = getNPeopleNames();
				
			// post the new names to DPAB
			postIpcRequest(topNPeople);
		}

		notifyListeners();
	}
	
	/**
	 * Returns null if the query fails, and postIpcRequest then posts nothing. Null members leave
	 * null slots in the array.
	 */
	private String[] getNPeopleNames() {
		String[] topNPeople = null;
		
		// Create a QueryService object
		QueryService qs = new QueryServiceImpl();
		try {
			// get the top _dpabNumberOfEntries people
			DIPMember[] people = 
				qs.getTopNPeople(
					NotesMailContentConverter.getDefaultUser(), _dpabNumberOfEntries, 0);
			
			topNPeople = new String[people.length];
			
			// create a array with the id's of the dip-people
			for (int i = 0, csize = people.length; i < csize; i++) {
				if (people[i] != null)
					topNPeople[i] = people[i].getID();
			}
		} catch (DIPException e) {
			if (DipIpcLogger.get().isLoggable(Level.SEVERE)) {
				DipIpcLogger.get().log(
					Level.SEVERE, "dipJob: exception during getTopNPeople():\n", e);
			}
		}
		
		return topNPeople;
	}
	
	/**
	 * A name is new when its feature count is exactly 0.0. A query failure also counts as new,
	 * which leads to a DPAB post.
	 */
	private boolean isNewName(String fullName) {
		boolean newName = true;

		// Create a QueryService object
    QueryService qs = new QueryServiceImpl();
		try {
			// get the people FeatureVector and search for the key
			FeatureVector people = qs.getPeopleFV(
					NotesMailContentConverter.getDefaultUser(), 0);
			
			// create the key with the full name
			DIPMember member = new DIPMemberImpl("E", "N", fullName);
			String key = DIPPersonEncoderDecoder.encode(member);
			
			// if the feature count for the given key = 0.0 it is a new name
			if (people.getFeatureCount(key) != 0.0) {
				newName = false;
			}
		} catch (DIPException e) {
			if (DipIpcLogger.get().isLoggable(Level.SEVERE)) {
				DipIpcLogger.get().log(
					Level.SEVERE, "dipJob: exception during isNewName():\n", e);
			}
		}
		
		return newName;
	}
	
	private void postIpcRequest(String[] topNPeople) {

		// the query failed: post nothing rather than an empty list
		if (topNPeople == null)
			return;

		XMLDipUpdateRequest req = new XMLDipUpdateRequest();
		req.setTopNPeople(topNPeople);
		req.setName("DipUpdateRequest");

		// A null xml posts nothing, but the log line below still runs.
		String xml = req.toXML();

		if (xml != null) {

			DIPIpcPlugin
				.getDefault()
				.getDispatcherService()
				.postMessage(xml);

		}
		if (DipIpcLogger.get().isLoggable(Level.FINEST)) {
			DipIpcLogger.get().finest("dipJob: posted to Notes: " + xml);
		}
	}

	private void notifyListeners() {
		_dipUpdate.notifyListeners();
	}

	/**
	 * Compared by identity: jobs holding this rule exclude each other and conflict with no other
	 * rule.
	 */
	private static final ISchedulingRule dipJobSchedulingRule =
		new ISchedulingRule() {
			// only need dipJobSchedulingRule to be contained in and conflict with itself
			public boolean contains(ISchedulingRule rule) {
				if (rule == dipJobSchedulingRule)
					return true;
				return false;
			}
			public boolean isConflicting(ISchedulingRule rule) {
				if (rule == dipJobSchedulingRule)
					return true;
				return false;
			}
		};

}
