/*
 * Gathers the parts of one mail through setters, and sendMail builds and sends it in a single
 * step. The body is the appended message text, then two line breaks, then the footer. Each
 * attached path becomes its own MIME part, named after the file. Any failure is logged and
 * reported as false, so callers never see an exception.
 */
package com.dalvivik.viewpoint.bean;

import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails a report: a text message with a footer and the attached files, through the mail server
 * on port 25.
 */
public class Emailer
{
    /**
     * Starts empty, so if setToAddress is never called the loop in sendMail adds no TO recipient.
     */
    private String[] m_arrTo = new String[0];
    private String m_strFrom = "";
    private String m_strMailServer = "";
    private String m_strSubject = "";
    /**
     * Each addMailMessage call adds to this text and nothing here clears it. Reusing one Emailer
     * therefore repeats earlier text in later mails.
     */
    private StringBuffer m_sbMessage = new StringBuffer();
    private String m_strFooter = "";
    /**
     * The paths are read only when sendMail runs; clearAttachedFile empties the list between
     * mails.
     */
    private Vector<String> m_vAttachedFiles = new Vector<String>();

    public void setToAddress(String[] arrTo)
    {
        m_arrTo = arrTo;
    }

    public void setFromAddress(String strFrom)
    {
        m_strFrom = strFrom;
    }

    public void setMailServer(String strMailServer)
    {
        m_strMailServer = strMailServer;
    }

    public void setMailSubject(String strSubject)
    {
        m_strSubject = strSubject;
    }

    public void addMailMessage(String strMessage)
    {
        m_sbMessage.append(strMessage);
    }

    public void setMailMessageFooter(String strFooter)
    {
        m_strFooter = strFooter;
    }

    public void addAttachedFile(String strFile)
    {
        m_vAttachedFiles.addElement(strFile);
    }

    public void clearAttachedFile()
    {
        m_vAttachedFiles.clear();
    }

    /** Sends the mail; false when it could not be handed to the mail server. */
    public boolean sendMail()
    {
        try
        {
            Properties props = new Properties();
            // The properties are built fresh on every send, so a changed mail server applies to
            // the next call. The port is always 25, whichever server is set.
            props.put("mail.smtp.host", m_strMailServer);
            props.put("mail.smtp.port", "25");
            // No authenticator is given, so the server must take the mail without a login.
            MimeMessage msg = new MimeMessage(Session.getInstance(props, null));
            msg.setFrom(new InternetAddress(m_strFrom));
            for (String strTo : m_arrTo)
                msg.addRecipient(Message.RecipientType.TO, new InternetAddress(strTo));
            msg.setSubject(m_strSubject, "UTF-8");

            MimeMultipart multi = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            // A null footer becomes an empty string, and the body then ends with the two line
            // breaks.
            text.setText(m_sbMessage.toString() + "\n\n" + (m_strFooter == null ? "" : m_strFooter), "UTF-8");
            multi.addBodyPart(text);
            for (String strFile : m_vAttachedFiles)
            {
                MimeBodyPart file = new MimeBodyPart();
                // The file is named here but read only when the message is written, so a missing
                // path fails inside Transport.send and sendMail returns false.
                FileDataSource source = new FileDataSource(strFile);
                file.setDataHandler(new DataHandler(source));
                // Only the last part of the path is used as the attachment name; for
                // /tmp/r/report.html the mail shows report.html.
                file.setFileName(source.getName());
                multi.addBodyPart(file);
            }
            msg.setContent(multi);
            Transport.send(msg);
            return true;
        }
        catch (Exception e)
        {
            SGMSUtil.debugOut("Emailer.sendMail(): " + e);
            return false;
        }
    }
}
