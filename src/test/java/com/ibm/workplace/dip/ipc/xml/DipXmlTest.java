/*
 * Checks the XML at both ends: DipMessageReader parsing a request from a file path or from a
 * stream, and XMLDipUpdateRequest writing the updatedpab message.
 */
package com.ibm.workplace.dip.ipc.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DipXmlTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readerSplitsTheSubjectOnTheUnid() throws Exception {
		File file = folder.newFile("mail.xml");
		// The subject text ends with "_UNID_: 0A1B"; the reader splits there and trims both parts.
		Files.write(file.toPath(), "<request><subject high=\"Re: Lunch _UNID_: 0A1B\"/></request>"
			.getBytes(StandardCharsets.UTF_8));
		DipMessageReader reader = new DipMessageReader(file.getPath());
		reader.Parse();
		assertEquals("Re: Lunch", reader.getSubject());
		assertEquals("0A1B", reader.getUNID());

		// Without the marker, the whole subject is trimmed and no UNID is set.
		reader = new DipMessageReader(new ByteArrayInputStream(
			"<request><subject high=\" Lunch \"/></request>".getBytes(StandardCharsets.UTF_8)));
		reader.Parse();
		assertEquals("Lunch", reader.getSubject());
		assertNull(reader.getUNID());
	}

	@Test
	public void toXmlWritesTheListEscapedAndNothingWithoutOne() {
		XMLDipUpdateRequest request = new XMLDipUpdateRequest();
		// With no list set, toXML gives null rather than an empty message.
		assertNull(request.toXML());

		request.setTopNPeople(new String[] { "Name <a@x.com>", "b@x.com" });
		// The names are joined with ";", and the angle brackets are escaped inside the attribute.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><updatedpab updates=\""
			+ "Name &lt;a@x.com&gt;;b@x.com\"/></request>", request.toXML());
	}
}
