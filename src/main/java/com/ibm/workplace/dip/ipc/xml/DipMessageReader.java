package com.ibm.workplace.dip.ipc.xml;

import com.ibm.workplace.dip.ipc.util.DipIpcLogger;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that only collects attributes of people, purge and subject elements. Element names
 * match ignoring case, and end elements and text are ignored. A repeated people element overwrites
 * from, to, cc and deleted, even with null. Getters return null, -1 or 0 when nothing was read.
 */
public class DipMessageReader extends SAXReader
{
    // ------------ constants -----------

    /** Request Element */
    public static final String REQUEST_ELEMENT = "request";

    /** People Element */
    public static final String PEOPLE_ELEMENT = "people";

    /** and purge */
    public static final String PURGE_ELEMENT = "purge";

    /** and subject */
    public static final String SUBJECT_ELEMENT = "subject";

    /** High Priority */
    public static final String ATTR_HIGH = "high";

    /** Medium Priority */
    public static final String ATTR_MEDIUM = "medium";

    /** Low Priority */
    public static final String ATTR_LOW = "low";

    /** Deleted Addresses */
    public static final String ATTR_DELETED = "delete";

    /** limit the size of the list */
    public static final String ATTR_LIMIT = "limit";

    /** and purge/delete */
    public static final String ATTR_DELETE_ALL = "DELETE_ALL";

    /** UNID token */
    public static final String UNID_TOKEN = "_UNID_:";

    // ---------------------- Members ---------------------------------
    /** from */
    private String _from = null;

    /** To */
    private String _to = null;

    // CC
    private String _cc = null;

    // DELETED
    private String _deleted = null;

    // LIMIT
    private int _limit = -1;

    // DELETE_ALL
    private int _purge = 0;

    // SUBJECT
    private String _subject = null;

    // UNID
    private String _unid = null;

    /**
     * Constructor.
     * 
     * @param fileName
     *            name of a file to read XML tags from
     * @throws ParserException
     *             On error.
     */
    public DipMessageReader(String fileName) throws ParserException
    {
        super(fileName);
    }

    /**
     * Constructor.
     * 
     * @param myInputStream
     *            InputStream to read tags from
     * @throws ParserException
     *             On error.
     */
    public DipMessageReader(InputStream myInputStream) throws ParserException
    {
        super(myInputStream);
    }

    /**
     * Returns the result object; this reader has none.
     * 
     * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#getResultObject()
     */
    public Object getResultObject()
    {
        // Callers read the getters instead of a result object.
        return null; 
    }
    
    // ______ DefaultHandler implementation ________________________________

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement( String namespaceURI, String localName,
        String qualifiedName ) throws SAXException
    {
      //nothing to do here
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement( String namespaceURI, String localName,
        String qualifiedName, Attributes attrs ) throws SAXException
    {

        // SAX passes empty strings, not null, for names it lacks, which the equals checks rely on.
        if ( DipIpcLogger.get().isLoggable( Level.FINEST ) )
        {

            DipIpcLogger.get().finest(
                "DipMessageReader: startElement: uri=" + //$NON-NLS-1$
                    ( namespaceURI.equals( "" ) ? "<blank>" : namespaceURI ) //$NON-NLS-1$ //$NON-NLS-2$
                    + ", localName=" //$NON-NLS-1$
                    + ( localName.equals( "" ) ? "<blank>" : localName ) //$NON-NLS-1$ //$NON-NLS-2$
                    + ", qName=" //$NON-NLS-1$
                    + ( qualifiedName.equals( "" ) ? "<blank>" : qualifiedName ) );//$NON-NLS-1$ //$NON-NLS-2$
            printAttributes( attrs );
        }

        // Determine element name according to whether or not namespace
        // processing
        // is turned on. If it is qName will be a blank string, thus
        // use localName.
        // If however namespace processing is turned off localName is
        // a blank string and the element name is in qName.
        String eName = (qualifiedName.length() > 0) ? qualifiedName : localName;

        if ( eName.equalsIgnoreCase( PEOPLE_ELEMENT ) )
        {
            // pull out he data for the people
            _from = attrs.getValue( ATTR_HIGH );
            // The attributes map by priority name: high to from, medium to to, low to cc.
            _to = attrs.getValue( ATTR_MEDIUM );
            _cc = attrs.getValue( ATTR_LOW );
            _deleted = attrs.getValue( ATTR_DELETED );

            String limit = attrs.getValue( ATTR_LIMIT );
            if ( limit != null && limit.length() > 0 )
            {
                // A non-numeric value throws NumberFormatException out of startElement. -1 stays
                // when the attribute is absent or empty.
                _limit = Integer.parseInt( limit );
            }

            if ( DipIpcLogger.get().isLoggable( Level.FINEST ) )
            {
                // write a finest log output
                DipIpcLogger.get().finest(
                    "DipMessageReader: From: " + _from + " To: " + _to //$NON-NLS-1$ //$NON-NLS-2$
                        + " CC: " + _cc ); //$NON-NLS-1$
            }
        }
        else
            if ( eName.equalsIgnoreCase( PURGE_ELEMENT ) )
            {

                // grab the purge
                String purge = attrs.getValue( ATTR_DELETE_ALL );

                // if we have a purge setting
                if ( purge != null && purge.length() > 0 )
                {
                    // grab the purge value
                    _purge = Integer.parseInt( purge );
                }
            }
            else if ( eName.equalsIgnoreCase( SUBJECT_ELEMENT ) )
            {
                // grab the subject
                String subject = attrs.getValue( ATTR_HIGH );

                // if we have a subject
                if ( subject != null && !subject.isEmpty() )
                {
                    // try and split on the UNID
                    String[] mail = subject.split( UNID_TOKEN );

                    // if we have two tokens
                    if ( mail.length >= 2 )
                    {
                        // "_UNID_:" has no regex metacharacters, so split matches it literally.
                        // "Hi _UNID_:ABC" gives subject "Hi" and UNID "ABC". Text after a second
                        // token is dropped.
                        _subject = mail[0].trim();
                        _unid = mail[1].trim();
                    }
                    else
                    {
                        // split drops trailing empties, so "Hi _UNID_:" lands here and keeps the
                        // token in the subject.
                        _subject = subject.trim();
                    }
                }
            }
    }

    // _____ Helper Methods ________________________________________________

    private void printAttributes( Attributes attrs )
    {
        // How many attributes
        int numAttr = attrs.getLength();

        // Print names & values of each attribute
        for ( int i = 0; i < numAttr; i++ )
        {
            DipIpcLogger.get().finest(
                "TypeaheadMessageReader: attribute[" + i + "]:" //$NON-NLS-1$ //$NON-NLS-2$
                    + attrs.getQName( i ) + "="  + attrs.getValue( i ) ); //$NON-NLS-1$ 
        }
    }

    /**
     * Returns the cc field
     * 
     * @return the cc field
     */
    public String getCc()
    {
        return this._cc;
    }

    /**
     * Returns the from field
     * 
     * @return the from field
     */
    public String getFrom()
    {
        return this._from;
    }

    /**
     * Returns the to field
     * 
     * @return the to field
     */
    public String getTo()
    {
        return this._to;
    }

    /**
     * Returns the delete field
     * 
     * @return delete
     */
    public String getDeleted()
    {
        return this._deleted;
    }

    /**
     * Returns the limit field
     * 
     * @return the limit field
     */
    public int getLimit()
    {
        // -1 means no limit attribute was read.
        return this._limit;
    }

    /**
     * Returns the purge field
     * 
     * @return the purge field
     */
    public int getPurge()
    {
        // 0 means no DELETE_ALL attribute was read.
        return this._purge;
    }

    /**
     * Returns the subject field
     * 
     * @return the subject field
     */
    public String getSubject()
    {
        return this._subject;
    }

    /**
     * Returns the UNID
     * 
     * @return the UNID
     */
    public String getUNID()
    {
        return this._unid;
    }
}
