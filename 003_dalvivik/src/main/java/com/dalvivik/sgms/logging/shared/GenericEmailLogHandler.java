/*
 * Mails log records through SMTP as a java.util.logging Handler. publish passes on only
 * GenericMLogRecord instances that meet the handler's level (INFO unless changed) and filter.
 * publishToSMTP fills in a missing recipient, server and sender, then builds an SMTPClient
 * carrying the record's subject, footer, format and table data.
 */
package com.dalvivik.sgms.logging.shared;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SMTPClient;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class GenericEmailLogHandler extends Handler
{
    public GenericEmailLogHandler()
    {
        // Records below INFO, such as FINER debug events, are not mailed unless the level is
        // lowered.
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
        publishToSMTP(mLogRecord, mLogRecord.getRecipient());
    }

    /**
     * A record's own recipient, server and sender win over the settings. Without a non-blank
     * recipient and server the message is dropped with a debug note rather than an exception; the
     * server is trimmed, while the sender is passed as found.
     */
    protected void publishToSMTP( GenericMLogRecord mLogRecord, String recipient )
    {
        // What the record leaves unset comes from the settings: the mail server (smtp), the sender
        // (sender) and, as recipient, the administrator of the record's domain.
        SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
        String to = (recipient != null) ? recipient : SGMSUtil.getAdminEmail(mLogRecord.getDomainID());
        String server = (mLogRecord.getMailServer() != null) ? mLogRecord.getMailServer() : util.getCosmoParam("smtp", "");
        String from = (mLogRecord.getSender() != null) ? mLogRecord.getSender() : util.getCosmoParam("sender", "");
        if (to == null || to.trim().length() == 0 || server == null || server.trim().length() == 0)
        {
            SGMSUtil.debugOut("GenericEmailLogHandler.publishToSMTP(): no recipient or mail server for [" + mLogRecord.getSubject() + "]");
            return;
        }
        SMTPClient mail = new SMTPClient(from, to, server.trim(), mLogRecord.getMessage());
        mail.setSubject(mLogRecord.getSubject());
        mail.setFooter(mLogRecord.getFooter());
        mail.setMailFormatType(mLogRecord.getMailFormatType());
        mail.setTableColData(mLogRecord.getTableColData());
        mail.sendMessage();
    }

    public void close()
    {
    }

    public void flush()
    {
    }
}
