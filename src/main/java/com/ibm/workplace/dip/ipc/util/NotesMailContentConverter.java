package com.ibm.workplace.dip.ipc.util;

import com.ibm.workplace.dip.data.DIPDocumentImpl;
import com.ibm.workplace.dip.data.DIPMember;
import com.ibm.workplace.dip.data.DIPMemberImpl;
import com.ibm.workplace.dip.data.DIPUpdate;
import com.ibm.workplace.dip.data.DIPUpdateImpl;
import com.ibm.workplace.dip.ipc.xml.DipMessageReader;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Converter for Notes Mail: here's where the magic happens.
 */
public class NotesMailContentConverter
{

    // Notes Message Stuff
    private static final String DEFAULT_USERID = "dipuser@nodomain.com";
    
    /** This is the default user we send to the DIP component */
    private static DIPMember dummyUser = new DIPMemberImpl( "E", "N", DEFAULT_USERID );

    private static final String MSG_SEMICOLON = ";";

    private static final String MSG_LT = "<";

    private static final String MSG_GT = ">";

    private static final String MSG_COMMA = ",";

    private static final String MSG_QUOT = "\"";

    private static final String MSG_QUOT_APOS = "\"'";

    private static final String MSG_APOS_QUOT = "'\"";

    private static final String MSG_EMAIL = "(E-mail)";

    private static final String MSG_SPACE = " ";

    private static final String MSG_DOUBLE_SPACE = "  ";

    private static final String MSG_NEXTLINE = "\n";


    /**
     * Matched ignoring case and reapplied until nothing changes, so stacked prefixes like "Fw: Re:
     * " are all removed, whatever their case.
     */
    private static String[] _subjectPrefixes = 
    {
	"re ", 
	"re: ", 
	"fw ", 
	"fw: ", 
	"Fwd ",
	"Fwd: ",
	"delivery failure: ", 
	"delivery notification: ",
	"delivered: ", 
	"received: ", 
	"not received: ",
	"message recall request: ", 
	"message recall status: ", 
	"message recall: ",
	"message recall ", 
	// calendar notices
	"invitation: ", 
	"reschedule: ", 
	"cancellation: ",
	"update: ", 
	"updated: ", 
	"Update... ", 
	"confirmed: ", 
	"notice: ",
	"cancelled: ",
	"rescheduled: ",
	"countered: ",
	"broadcast: ",
	"reminder: ",
	"declined: ",
	"*confidential: ",
	"IBM Confidential: ",
	"accepted: ",
	"To Do: ",
	"Auto: ",
	"Information: ",
	"Information Update - ",
	"Information Update : "
    };

    private static String[] getSubjectPrefixes() { return _subjectPrefixes; }

    /**
     * Replaces a prefix of a string, ignoring case.
     * 
     * @param subject  The subject to check
     * @param prefix   The prefix to zap
     * @param repl     What to replace the string with
     * @return The modified string.
     */
    public static String replaceStartsWithIgnoreCase( String subject, String prefix, String repl )
    {
	// Null or empty subject or prefix returns the subject unchanged. The prefix must be strictly
	// shorter than the subject, so a subject equal to a prefix is kept. A null or empty repl just
	// drops the prefix: ("Re: hi", "re: ", null) gives "hi".
	String result = subject;
	
	// check for null
	if ( subject != null && subject.length() != 0 && prefix != null
	    && prefix.length() != 0 )
	{
	    // get the length of the prefix
	    int prefLength = prefix.length();
	    
	    // is the prefix smaller than the total data
	    if ( prefLength < subject.length() )
	    {
		// compare the start
		int prefixCheck = prefix.compareToIgnoreCase( subject.substring( 0, prefLength ) );

		// if we match
		if ( prefixCheck == 0 )
		{
		    // if the replacement isn't null
		    if ( repl != null && repl.length() != 0 )
		    {
			// the result is the replacement plus the rest of the string
			result = repl + subject.substring( prefLength );
		    }
		    else
		    {
			result = subject.substring( prefLength );
		    }
		}
	    }
	}
	return result;
    }

    /**
     * Removes the known strings from the subject.
     * 
     * @param subj
     * @return The trimmed result.
     */
    public static String removePrefix( String subj, String[] prefixes )
    {
	// A null or empty subject, or null prefixes, comes back as given, without trimming.
	if ( subj == null || subj.equals( "" ) || prefixes == null
	    || prefixes.length < 0 )
	    return subj;

	String newStr = subj;
	String lastStr;
	int count = prefixes.length;

	// do-while true
	while ( true )
	{
	    // if there is no length
	    if ( newStr.length() == 0 )
		return newStr.trim();

	    // the last string is the new string
	    lastStr = newStr;

	    // for every prefix
	    for ( int i = 0; i < count; i++ )
	    {
		newStr = replaceStartsWithIgnoreCase( newStr, prefixes[i], null );
	    }

	    // if the string is unchanged
	    if ( lastStr.equals( newStr ) )
		break;
	}
	return newStr.trim();
    }

    /**
     * Convert the DIP IPC message into the a DIPObject and return the resulting
     * DIPUpdate objects in an array.
     * 
     * @param ipcMsg
     *            The IPC message to convert.
     * @return The array of updates.
     */
    public static DIPUpdate[] convert( DipMessageReader ipcMsg )
    {
	// Always two elements. [0] is the type 0 update, or null when ipcMsg is null. [1] is the type
	// 3 update, or null when no deleted attribute was read.
	DIPUpdate[] result = new DIPUpdate[2];
	DIPUpdate modUpdate = null;

	// The document id is the current time in milliseconds as lowercase hex: 1700000000000 gives
	// "18bcfe56800". Two conversions in the same millisecond get the same id.
	if ( ipcMsg != null )
	{
	    // get the timestamp
	    Date timeStamp = Calendar.getInstance().getTime();

	    // create an update object
	    modUpdate = new DIPUpdateImpl();

	    // set the time
	    modUpdate.setUpdateTime( timeStamp );

	    // these are modified
	    modUpdate.setType( 0 );
	    // set the user - this is all 'E' and 'N' as the user
	    modUpdate.setUser( dummyUser );

	    // create an object to send as the updates
	    DIPDocumentImpl dipDoc = new DIPDocumentImpl( Long.toHexString( timeStamp
		.getTime() ) );

	    // get the from
	    String from = ipcMsg.getFrom();

	    // from address
	    if ( from != null )
	    {
		// if there is an ending semicolon that needs to be removed
		if ( from.endsWith( NotesMailContentConverter.MSG_SEMICOLON ) )
		{
		    from = from.substring( 0, from.length()
			- NotesMailContentConverter.MSG_SEMICOLON.length() );
		}
		// set the from
		dipDoc.setFrom( normalize( from ) );
	    }

	    // get email to's into an array of strings
	    String[] to = parseAddressField( ipcMsg.getTo() );
	    // parseAddressField never returns null, so a missing to or cc just adds nothing.
	    for ( String email : to )
	    {
		// add the recipient
		dipDoc.addTo( email );
	    }

	    // get email cc's into an array of strings
	    String[] cc = parseAddressField( ipcMsg.getCc() );
	    for ( String email : cc )
	    {
		// add the CC's
		dipDoc.addCC( email );
	    }

	    // get subjects
	    String[] subject = parseSubjectField( ipcMsg.getSubject() );
	    // if the subject is not null
	    if ( subject != null )
	    {
		// for every string in the subject
		for ( String s : subject )
		{
		    // add the subject
		    dipDoc.addSubject( s );
		}
	    }

	    // set the UNID only if one was given
	    String unid = ipcMsg.getUNID();
	    // An empty UNID is treated like a missing one and the document keeps its default.
	    if(unid != null && !unid.isEmpty())
	    {
		dipDoc.setUNID(unid);
	    }
	    // set the document
	    modUpdate.setUpdateObject( dipDoc );
	}
	// add to the array
	result[0] = modUpdate;

	// set the deleted items
	DIPUpdate delUpdate = null;

	// if there is a message and a deleted attribute
	if ( ipcMsg != null && ipcMsg.getDeleted() != null )
	{
	    // make a new update object
	    delUpdate = new DIPUpdateImpl();
	    // set the type
	    delUpdate.setType( 3 );
	    // set the user
	    delUpdate.setUser( dummyUser );

	    // create a list of deleted addresses
	    String[] delEmail = parseAddressField( ipcMsg.getDeleted() );
	    // For type 3 the update object is a String[] of normalized addresses, not a document. It
	    // is set even when the array is empty.
	    delUpdate.setUpdateObject( delEmail );
	}
	// put it in the second element
	result[1] = delUpdate;

	return result;
    }

    /**
     * Converts semicolon-delimited list of email addresses into an array of
     * distinct normalized Strings.
     * 
     * @param field
     *            an semicolon-delimited list of email addresses with names
     * @return the normalized addresses
     */
    private static String[] parseAddressField( String field )
    {
	// create a set of email addresses
	Set< String > list = new HashSet< String >();

	if ( field != null )
	{
	    // create a tokenizer
	    StringTokenizer stok = 
		new StringTokenizer( field, NotesMailContentConverter.MSG_SEMICOLON );
	    // for every token
	    while ( stok.hasMoreTokens() )
	    {
		// get the token
		String token = stok.nextToken();

		// if the token is not empty
		if ( token != null && token.length() > 0 )
		{
		    // write debugging info
		    if ( DipIpcLogger.get().isLoggable( Level.FINEST ) )
		    {
			// The level check avoids building the message when FINEST is off.
			DipIpcLogger.get().finest(
			    "NotesMailContentConverter: parseAddressField: adding "
				+ token );
		    }

		    // add the normalized email address to the list
		    list.add( normalize( token ) );
		}
	    }
	}
	return list.toArray( new String[list.size()] );
    }

    /**
     * Null gives null. Otherwise one entry per line, each with prefixes removed and trimmed. split
     * drops trailing empty lines: "Re: a\nFw: b\n" gives ["a", "b"].
     */
    private static String[] parseSubjectField( String subject )
    {
	String[] result = null;
	if ( subject != null )
	{
	    // get the records by newlines
	    String[] dictList = subject.split( NotesMailContentConverter.MSG_NEXTLINE );

	    // get some subjects from the list
	    for ( int i = 0; i < dictList.length; i++ )
	    {
		// if we have data
		if ( dictList[i] != null )
		{
		    // zap the contents
		    dictList[i] = NotesMailContentConverter.removePrefix( dictList[i],
			getSubjectPrefixes() );
		}
	    }
	    result = dictList;
	}
	return result;
    }

    /**
     * Normalizes email addresses.
     * 
     * @param address
     * @return A normalized address.
     */
    public static String normalize( String address )
    {
	if ( address != null )
	{
	    int mark = address.indexOf( NotesMailContentConverter.MSG_LT );

	    // A name precedes the address. Only the name part is edited, and mark keeps tracking the
	    // position of "<".
	    if ( mark > 0 )
	    {
		// Remove name in double and single quotes; remove string
		// "(E-mail)".
		int index;

		// Handles "\"'Ann'\" <a@x>": the four quote characters go, giving "Ann <a@x>".
		if ( address.startsWith( NotesMailContentConverter.MSG_QUOT_APOS ) )
		{
		    index = address.indexOf( NotesMailContentConverter.MSG_APOS_QUOT,
			NotesMailContentConverter.MSG_QUOT_APOS.length() );
		    if ( index > 0 && index < mark )
		    {
			address = address.substring( NotesMailContentConverter.MSG_QUOT_APOS
			    .length(), index )
			    + address.substring( index
				+ NotesMailContentConverter.MSG_APOS_QUOT.length() );
			int offset = NotesMailContentConverter.MSG_QUOT_APOS.length()
			    + NotesMailContentConverter.MSG_APOS_QUOT.length();
			// Later checks compare positions against mark, so it must shift by the four removed
			// characters.
			mark -= offset;
		    }
		}

		if ( address.startsWith( NotesMailContentConverter.MSG_QUOT ) )
		{
		    int comma = address.indexOf( NotesMailContentConverter.MSG_COMMA );
		    // Quotes stay when a comma comes before "<": "\"Lee, Ann\" <a@x>" is kept as is, while
		    // "\"Ann Lee\" <a@x>" becomes "Ann Lee <a@x>".
		    if ( comma < 0 || mark < comma )
		    {
			index = address.indexOf( NotesMailContentConverter.MSG_QUOT,
			    NotesMailContentConverter.MSG_QUOT.length() );
			if ( index > 0 && index < mark )
			{
			    address = address.substring( NotesMailContentConverter.MSG_QUOT
				.length(), index )
				+ address.substring( index
				    + NotesMailContentConverter.MSG_QUOT.length() );
			    mark -= NotesMailContentConverter.MSG_QUOT.length() * 2;
			}
		    }
		}

		index = address.indexOf( NotesMailContentConverter.MSG_EMAIL );
		if ( index > 0 && index < mark )
		{
		    // Remove "(E-mail)" and collapse a double space left
		    // before the address
		    address = address.substring( 0, index )
			+ address.substring( index
			    + NotesMailContentConverter.MSG_EMAIL.length() );
		    mark -= NotesMailContentConverter.MSG_EMAIL.length();

		    // Requiring mark > 2 keeps the substring in range.
		    if ( mark > NotesMailContentConverter.MSG_DOUBLE_SPACE.length()
			&& address.substring(
			    mark - NotesMailContentConverter.MSG_DOUBLE_SPACE.length(),
			    mark ).equals( NotesMailContentConverter.MSG_DOUBLE_SPACE ) )
			address = address.substring( 0, mark
			    - NotesMailContentConverter.MSG_DOUBLE_SPACE.length() )
			    + NotesMailContentConverter.MSG_SPACE
			    + address.substring( mark );
		}
	    }
	    else
		if ( mark == 0
		    && address.endsWith( NotesMailContentConverter.MSG_GT ) )
		{
		    // No name, only email address
		    address = address.substring(
			NotesMailContentConverter.MSG_LT.length(), address.length()
			    - NotesMailContentConverter.MSG_GT.length() );
		}
	}
	return address;
    }

    /**
     * Get a default user for when we need to assign user information?
     * 
     * @return a default user, usually used for DIP.
     */
    public static DIPMember getDefaultUser()
    {
       // Every update built by convert carries this same instance.
       return dummyUser;
    }
}
