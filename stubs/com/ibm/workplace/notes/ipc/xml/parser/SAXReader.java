// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML message with the JDK's SAX parser, this object being the handler.
 */
public abstract class SAXReader extends DefaultHandler {

	private final InputSource input;

	private final SAXParser parser;

	public SAXReader(String fileName) throws ParserException {
		this(new InputSource(new File(fileName).toURI().toString()));
	}

	public SAXReader(InputStream in) throws ParserException {
		this(new InputSource(in));
	}

	private SAXReader(InputSource input) throws ParserException {
		this.input = input;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException | SAXException e) {
			throw new ParserException(e);
		}
	}

	/** Parses the input, calling this handler's methods. */
	public void Parse() throws ParserException {
		try {
			parser.parse(input, this);
		} catch (SAXException | IOException e) {
			throw new ParserException(e);
		}
	}

	public abstract Object getResultObject();
}
