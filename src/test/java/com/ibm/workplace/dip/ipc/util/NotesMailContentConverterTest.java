/*
 * Tests two string helpers of the converter: normalize, which drops quotes, a bare pair of angle
 * brackets and "(E-mail)", and removePrefix.
 */
package com.ibm.workplace.dip.ipc.util;

import static com.ibm.workplace.dip.ipc.util.NotesMailContentConverter.normalize;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotesMailContentConverterTest {

	@Test
	public void normalizeDropsQuotesAndTheEmailMarker() {
		assertEquals("Name <a@x.com>", normalize("\"Name\" <a@x.com>"));
		assertEquals("a@x.com", normalize("<a@x.com>"));
		assertEquals("Name <a@x.com>", normalize("Name (E-mail) <a@x.com>"));
		assertEquals("a@x.com", normalize("a@x.com"));
	}

	@Test
	public void removePrefixStripsNestedPrefixes() {
		// The prefixes are stripped repeatedly, matched regardless of case, and the trailing space
		// is trimmed.
		assertEquals("Lunch", NotesMailContentConverter.removePrefix(
			"Re: Fw: Lunch ", new String[] { "fw: ", "re: " }));
	}
}
