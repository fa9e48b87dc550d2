/*
 * Static helpers that create GenericMLogRecord instances through the GenericMLogger singleton and
 * set their fields by passing each value to the matching setter on the record. The class also
 * holds the single formatter used by both the file and console handlers. FormatAndEncode builds a
 * bracketed timestamp header, adds thread details for debug events and appends the message. When
 * the shared encryptDebugOutput switch is on, it passes debug lines through SharedUtils.encrypt.
 */
package com.dalvivik.sgms.logging.shared;

import com.dalvivik.sgms.util.SharedUtils;

import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

public class GenericMLogRecordUtil {

  public static GenericMLogRecord createLogRecord( String logType ) {

	  // Resolves the event type by name through ETypeStore, then takes the event-type path below.
	  return createLogRecord( ETypeStore.getReference( logType ) );
  }
  public static GenericMLogRecord createLogRecord( LogEventType eventType ) {

	  // Passes an empty message, so the record gets the event type's default level and the caller
	  // sets the text afterwards, for instance with setLogRecordMessage.
	  return GenericMLogger.getReference().createLogRecord( eventType, "" );
  }

  public static void setLogRecordRecipient( GenericMLogRecord logRecord, String value ) {
	  logRecord.setRecipient( value );
  }
  public static void setLogRecordSender( GenericMLogRecord logRecord, String value ) {
	  logRecord.setSender( value );
  }
  public static void setLogRecordMessage( GenericMLogRecord logRecord, String value ) {
	  logRecord.setMessage( value );
  }
   public static void setLogRecordLevel( GenericMLogRecord logRecord, Level value ) {
	  logRecord.setLevel( value );
  }
  public static void setLogRecordSerial( GenericMLogRecord logRecord, String value ) {
	  logRecord.setSerial( value );
  }
  public static void setLogRecordNodeID( GenericMLogRecord logRecord, String value ) {
	  logRecord.setNodeID( value );
  }
  public static void setLogRecordUserID( GenericMLogRecord logRecord, String value ) {
	  logRecord.setUserID( value );
  }
  public static void setLogRecordDomainID( GenericMLogRecord logRecord, String value ) {
	  logRecord.setDomainID( value );
  }

  public static void setLogRecordIpAddress( GenericMLogRecord logRecord, String value ) {
	  logRecord.setIpAddress( value );
  }

  public static void setLogRecordTrapType(GenericMLogRecord logRecord, int value) {
	logRecord.setTrapType( value );
  }

  public static void setLogRecordCompType( GenericMLogRecord logRecord, int value ) {
	  logRecord.setCompType( value );
  }

  public static void setLogRecordMailServer( GenericMLogRecord logRecord, String value ) {
       logRecord.setMailServer( value );
  }

  public static void setLogRecordMailServerPort( GenericMLogRecord logRecord, String value ) {
       logRecord.setMailServerPort( value );
  }
  public static void setLogRecordMailServerType( GenericMLogRecord logRecord, String value ) {
       logRecord.setMailServerType( value );
  }
   public static void setLogRecordMailServerUser( GenericMLogRecord logRecord, String value ) {
       logRecord.setMailServerUser( value );
  }
  public static void setLogRecordMailServerPassword( GenericMLogRecord logRecord, String value ) {
       logRecord.setMailServerPassword( value );
  }
  public static void setLogRecordSubject( GenericMLogRecord logRecord, String value ) {
       logRecord.setSubject( value );
  }
   public static void setLogRecordEmailBody( GenericMLogRecord logRecord, String value ) {
       logRecord.setEmailBody( value );
  }
   public static void setLogRecordFooter( GenericMLogRecord logRecord, String value ) {
       logRecord.setFooter( value );
  }
   public static void setLogRecordMailFormatType( GenericMLogRecord logRecord, int value ) {
       logRecord.setMailFormatType( value );
  }
   public static void setLogRecordTableColData( GenericMLogRecord logRecord, Vector value ) {
       logRecord.setTableColData( value );
  }

	/**
	 * Static and shared by every handler in the process; a change affects lines formatted
	 * afterwards, not lines already written.
	 */
	public static boolean encryptDebugOutput = true;
	public static void setEncryptDebugOutput( boolean toEncrypt ){
		encryptDebugOutput = toEncrypt ;
	}

    public static String FormatAndEncode( GenericMLogRecord glr ) {
		String message =  glr.getMessage() ;
		boolean isDebugEvent = glr.getEventType().getIsDebugEvent() ;

		StringBuffer s = new StringBuffer();
		// The timestamp is taken when the line is formatted, not from the record's own creation
		// time.
		s.append("[").append( new Date() );
		if(isDebugEvent ) {
			s.append(" ").append(glr.getThreadName()).append(":");
			s.append(glr.getThreadID());
		}
		s.append("] ");
		s.append( message );
		// Encryption covers the header and message together. Example: a non-debug message Started
		// gives [date] Started plus a newline; a debug message with encryption on becomes the
		// encrypted form of [date thread:id] text, followed by a newline.
		if(encryptDebugOutput && isDebugEvent) {
			s = new StringBuffer(SharedUtils.encrypt(s.toString()));
		}
		// The newline is added after encryption, so it stays a plain line break. A null message is
		// appended by StringBuffer as the text null and gets no newline.
		if( (message!=null) && !message.endsWith( "\n" ) ) s.append( "\n" );
		return s.toString();
    }
}
// End of GenericMLogRecordUtil.java
