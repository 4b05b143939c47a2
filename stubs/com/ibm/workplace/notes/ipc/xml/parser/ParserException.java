// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc.xml.parser;

/**
 * An XML message could not be parsed.
 */
public class ParserException extends Exception {

	public ParserException(Throwable cause) {
		super(cause);
	}
}
