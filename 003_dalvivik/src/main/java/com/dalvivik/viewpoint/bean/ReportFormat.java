/*
 * Builds one HTML page from the report parts, in order, and writes it to a file. The file is
 * either plain HTML or an MHTML message whose related parts carry the chart images. Titles are
 * escaped, table text goes in as it stands, and each non-null chart path becomes an img tag.
 * getReference hands out one shared instance.
 */
package com.dalvivik.viewpoint.bean;

import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Writes a report (a Vector of ReportDataInfo) to a file as HTML: each part's main_title, then its
 * tables ("table") and charts ("chart", image paths). As MHTML the chart images go inside the file.
 */
public class ReportFormat
{
    /**
     * Made on the first getReference call; that method is synchronized, so concurrent first calls
     * all get the same object.
     */
    private static ReportFormat m_objReportFormat = null;

    public static synchronized ReportFormat getReference()
    {
        if (m_objReportFormat == null)
            m_objReportFormat = new ReportFormat();
        return m_objReportFormat;
    }

    /**
     * @param bMHTML true: one MHTML file holding the page and its chart images
     * @param bAppend true: add to the end of an existing file
     */
    public boolean format(String strFile, Vector vReportData, boolean bMHTML, boolean bAppend)
    {
        StringBuffer sbHTML = new StringBuffer("<html><body>\n");
        Vector<String> vCharts = new Vector<String>();
        // Each element must be a ReportDataInfo. Any other type throws ClassCastException here,
        // outside the try, so the exception reaches the caller instead of a false result.
        for (Object objPart : vReportData)
        {
            ReportDataInfo info = (ReportDataInfo) objPart;
            if (info.getValue("main_title") != null)
                sbHTML.append("<h3>").append(SGMSUtil.xmlEscapeXMLValue((String) info.getValue("main_title"))).append("</h3>\n");
            // Table entries are appended without escaping, so they must already be HTML, such as
            // drawTable output.
            if (info.getValue("table") instanceof Vector)
                for (Object objTable : (Vector) info.getValue("table"))
                    sbHTML.append(objTable).append("\n");
            if (info.getValue("chart") instanceof Vector)
                for (Object objChart : (Vector) info.getValue("chart"))
                    if (objChart != null)
                    {
                        vCharts.addElement((String) objChart);
                        // In MHTML the src is only the file name, matching the Content-Location
                        // header set on the image part below; for /tmp/r/chart_1.png the page
                        // refers to chart_1.png. In plain HTML the full path is kept.
                        sbHTML.append("<img src=\"").append(bMHTML ? new File((String) objChart).getName() : (String) objChart).append("\"><br>\n");
                    }
        }
        sbHTML.append("</body></html>\n");

        // With bAppend set, a second call adds a whole new html document after the first, so one
        // file can hold several pages.
        try (OutputStream out = new FileOutputStream(strFile, bAppend))
        {
            if (!bMHTML)
            {
                out.write(sbHTML.toString().getBytes("UTF-8"));
                return true;
            }
            MimeMultipart related = new MimeMultipart("related");
            MimeBodyPart page = new MimeBodyPart();
            // The page is the first part of the multipart/related message, as UTF-8 text/html.
            page.setText(sbHTML.toString(), "UTF-8", "html");
            related.addBodyPart(page);
            for (String strChart : vCharts)
            {
                MimeBodyPart image = new MimeBodyPart();
                image.setDataHandler(new DataHandler(new FileDataSource(strChart)));
                image.setHeader("Content-Location", new File(strChart).getName());
                related.addBodyPart(image);
            }
            // A null session is enough here because the message is only written out, never sent.
            // saveChanges sets the MIME headers before writeTo runs.
            MimeMessage mhtml = new MimeMessage((Session) null);
            mhtml.setContent(related);
            mhtml.saveChanges();
            mhtml.writeTo(out);
            return true;
        }
        catch (Exception e)
        {
            SGMSUtil.debugOut("ReportFormat.format(): " + e);
            return false;
        }
    }

    /** The footer line of report mails. */
    public String getMailMessageFooter()
    {
        // The text comes from a key in TableManager's resource bundle, not from the report data.
        return TableManager.resourceBundle.getString("SGMS_EMAIL_BOTTOM_MSG1");
    }
}
