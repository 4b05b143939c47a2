// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail as the DIP layer sees it: who it is from, to and copied to, and its subjects.
 */
public class DIPDocumentImpl {

	private final String id;

	private String from;

	private final List<String> tos = new ArrayList<String>();

	private final List<String> ccs = new ArrayList<String>();

	private final List<String> subjects = new ArrayList<String>();

	private String unid;

	public DIPDocumentImpl(String id) {
		this.id = id;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public void addTo(String to) {
		tos.add(to);
	}

	public int getNumTos() {
		return tos.size();
	}

	public String getTo(int index) {
		return tos.get(index);
	}

	public void addCC(String cc) {
		ccs.add(cc);
	}

	public int getNumCCs() {
		return ccs.size();
	}

	public String getCC(int index) {
		return ccs.get(index);
	}

	public void addSubject(String subject) {
		subjects.add(subject);
	}

	public void setUNID(String unid) {
		this.unid = unid;
	}
}
