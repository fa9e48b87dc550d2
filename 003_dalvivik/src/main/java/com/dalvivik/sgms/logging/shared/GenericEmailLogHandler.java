package com.dalvivik.sgms.logging.shared;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class GenericEmailLogHandler extends Handler
{
    /**
     * With the INFO threshold, isLoggable drops FINE, FINER and FINEST records, which includes
     * every debug event type.
     */
    public GenericEmailLogHandler()
    {
        setLevel(Level.INFO);
    }

    public void publish(LogRecord record)
    {
        // only GenericMLogRecord instances at a loggable level are mailed
        if( GenericMLogRecord.class.isInstance(record) &&
            isLoggable(record) )
            publishToSMTP( (GenericMLogRecord)record );
    }

    protected void publishToSMTP( GenericMLogRecord mLogRecord )
    {
        // Sends to the recipient carried on the record itself.
        publishToSMTP(mLogRecord, mLogRecord.getRecipient());
    }

    protected void publishToSMTP( GenericMLogRecord mLogRecord, String recipient )
    {
    }

    public void close()
    {
    }

    public void flush()
    {
    }
}
