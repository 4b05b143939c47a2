package com.ibm.workplace.dip.ipc.xml;

import com.ibm.workplace.notes.ipc.xml.exporter.XMLExporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * XMLExporter for the XMLDipUpdateRequest. This class actually writes the
 * XMLDipUpdateRequest object out to XML.
 */
public class DipXMLExporter extends XMLExporter
{
    /**
     * Exports a update request object to XML
     * 
     * @param request
     *            the xml dip update request object to export
     * @throws IOException
     *             on error
     */
    public void exportXMLDipUpdateRequest(XMLDipUpdateRequest request)
	throws IOException
    {
	// write out the header
	exportXMLRequestHeader( request );

	// Output order is header, one self-closing updatedpab element, then footer.
	writeToStream( "<updatedpab" ); //$NON-NLS-1$

	// A null array throws here. toXML only calls the export after isValid has rejected null.
	String[] empNames = request.getTopNPeople();
	String buildup = ""; //$NON-NLS-1$

	// create a semicolon delimeter string
	for ( int i = 0, leng = empNames.length; i < leng; ++i )
	{
	    // Names are joined with no trailing ";": {"a", "b"} gives "a;b", and an empty array gives
	    // an empty value. A ";" inside a name reads back as a separator.
	    buildup += empNames[i];

	    // if were not at the end semicolon delimit
	    if ( i != empNames.length - 1 )
	    {
		buildup += ";"; //$NON-NLS-1$
	    }
	}

	// write the updates
	writeToStream( addAttribute( "updates", buildup ) ); //$NON-NLS-1$

	// close the pab
	writeToStream( "/>" ); //$NON-NLS-1$

	// finish off with the footer
	exportXMLRequestFooter( request );
    }

    /**
     * Exports the request header.
     * 
     * @param request
     *            The request to dump the header.
     * @throws IOException
     *             On error.
     */
    protected void exportXMLRequestHeader( XMLDipUpdateRequest request ) throws IOException
    {
	// create a buffer
	StringBuffer buffer = new StringBuffer();

	// put the header into the buffer
	buffer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" ); //$NON-NLS-1$
	buffer.append( "<request" ); //$NON-NLS-1$
	buffer.append( ">" ); //$NON-NLS-1$

	// write it to the stream
	writeToStream( buffer.toString() );
    }

    /**
     * Write the request footer.
     * 
     * @param request
     *            The request to dump a footer for.
     * @throws IOException
     *             On error.
     */
    protected void exportXMLRequestFooter( XMLDipUpdateRequest request ) throws IOException
    {
	// add the request footer
	writeToStream( "</request>" ); //$NON-NLS-1$
    }

    /**
     * Returns the DIPUpdateRequest object as an XML String.
     * 
     * @param obj
     *            the DIPUpdateRequest object to export
     * @return the DIPUpdateRequest as a String in XML format
     * @throws IOException
     *             on error
     * @see #export
     */
    public String exportToString(Object obj) throws IOException
    {
	// The cast expects export to return a ByteArrayOutputStream. Every Java platform supports
	// UTF-8, so the catch is not reached in practice.
	try
	{
	    // convert the exported stream to a string
	    return (((ByteArrayOutputStream)export(obj)).toString("UTF-8")); //$NON-NLS-1$
	}
	catch(UnsupportedEncodingException ex)
	{
	    throw new RuntimeException("can't convert UTF-8-encoded ByteArrayOutputStream to " //$NON-NLS-1$
		+ "String"); //$NON-NLS-1$
	}
    }
}
