// Stand-in for the Notes IPC API (IBM's, not to be had here): only what this plug-in calls.
package com.ibm.workplace.notes.ipc.xml.exporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

/**
 * Writes objects out as XML: export(obj) calls this exporter's
 * export&lt;simple class name of obj&gt; method, which writes to the stream.
 */
public class XMLExporter {

	private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

	public void resetStream() {
		stream.reset();
	}

	protected void writeToStream(String text) throws IOException {
		stream.write(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Returns ' name="value"', the value XML-escaped. */
	protected String addAttribute(String name, String value) {
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;");
		return " " + name + "=\"" + escaped + "\"";
	}

	public OutputStream export(Object obj) throws IOException {
		try {
			getClass().getMethod("export" + obj.getClass().getSimpleName(), obj.getClass())
				.invoke(this, obj);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw new IOException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
		return stream;
	}
}
