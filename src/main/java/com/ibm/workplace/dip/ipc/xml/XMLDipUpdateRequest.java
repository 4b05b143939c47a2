package com.ibm.workplace.dip.ipc.xml;

import com.ibm.workplace.dip.ipc.DIPIpcPlugin;
import com.ibm.workplace.dip.ipc.util.DipIpcLogger;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Implementation of the DipUpdateRequest interace.
 * 
 * @see DipUpdateRequest
 */
public class XMLDipUpdateRequest implements DipUpdateRequest
{
    // ------------------------ Members -------------------------------
    /** Name */
    private String _name = null;

    /** Top N people */
    private String[] _topNPeopleNames = null;

    /**
     * Document Constructor.
     */
    public XMLDipUpdateRequest()
    {
	super();
    }

    // Getter and setter for name
    public String getName()
    {
	return _name;
    }

    public void setName(String newName)
    {
	_name = newName;
    }

    /**
     * Getter for the array of names.
     * 
     * @return the array of Top N people.
     */
    public String[] getTopNPeople()
    {
	return _topNPeopleNames;
    }

    /**
     * Setter for the array of names.
     * 
     * @param topN
     *            the new top N people.
     */
    public void setTopNPeople(String[] topN)
    {
	// The array is stored, not copied, so later changes to it show up in the next export.
	_topNPeopleNames = topN;
    }

    /**
     * Wraps this request up in XML.
     * 
     * @return Java string representing the XML or Null if the request is not
     *         valid or the export failed
     */
    public String toXML()
    {
	String result = null;
	// Returns null when no names are set or the export throws. Callers must handle null.
	if ( isValid() )
	{
	    // create the exporter
	    DipXMLExporter exporter = new DipXMLExporter();
	    try
	    {
		// reset and export
		exporter.resetStream();
		result = exporter.exportToString( this );
	    }
	    catch (IOException ioe)
	    {
		// on error
		if ( DipIpcLogger.get().isLoggable( Level.SEVERE ) )
		{
		    DipIpcLogger.get().log(
			Level.SEVERE,
			DIPIpcPlugin.getResourceString( "error.dip.ipc.to.xml" ),//$NON-NLS-1$
			ioe );
		}
	    }
	}
	return result;
    }

    /**
     * Check the integrity of the message.
     * 
     * @return True if the message has the ingredients to be sent out
     */
    public boolean isValid()
    {
	boolean result = true;
	// Only the names array is required. The name may be null, and an empty array is valid.
	if ( _topNPeopleNames == null )
	    result = false;

	return result;
    }
}
