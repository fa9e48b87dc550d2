/*
 * Caches summarizer settings per domain in m_hSettings, but reads unit settings from the database
 * on every call. On a cache miss, a domain starts from DEFAULTS and takes each non-null column of
 * the first matching row. The result, defaults included, stays cached until reloadAllSettings or
 * reloadSettingsForDomain removes it. Writes go through setSetting, which updates or inserts the
 * row and then evicts the domain so the next read sees the stored value. Unit settings come back
 * as maps from serial to value.
 */
package com.dalvivik.viewpoint.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * The report summarizer's settings: per domain (VP_SUMMARIZER_SETTINGS;
 * a null domain is the default domain) and per unit serial
 * (VP_UNIT_SETTINGS). Domain settings are read once and kept until
 * reloaded.
 */
public class VpSummarizerSettings extends TableManager
{
    /**
     * A null domain ID is mapped to this ID, so null and this ID share one cache entry and one
     * row.
     */
    public static final String DEFAULT_DOMAIN = "DMN0000000000000000000000001";

    /**
     * The order must match the index constants below and DEFAULTS, because values are matched by
     * position.
     */
    private static final String[] DOMAIN_COLUMNS = {
        "summarizerInterval", "summarizeReports", "dataArchiving", "scheduledArchiveTime", "archiveNowTime"
    };
    private static final int INTERVAL = 0;
    private static final int SUMMARIZE = 1;
    private static final int ARCHIVING = 2;
    private static final int SCHEDULED_ARCHIVE = 3;
    private static final int ARCHIVE_NOW = 4;

    /** the values of a domain that has no row */
    private static final String[] DEFAULTS = { "0:30", "1", "0", "", "" };

    /**
     * Maps a domain ID to its values in DOMAIN_COLUMNS order; access is guarded by this object's
     * monitor through the synchronized methods.
     */
    private HashMap<String, String[]> m_hSettings = new HashMap<String, String[]>();

    private VpSummarizerSettings()
    {
        init();
    }

    public static VpSummarizerSettings getReference(DataBaseConnectionPool aPool)
    {
        // Instances are made only here, by handing the private constructor to
        // TableManager.reference.
        return (VpSummarizerSettings) reference(VpSummarizerSettings.class, aPool, VpSummarizerSettings::new);
    }

    protected String constructTableName()
    {
        return DataBaseConnectionPool.getTablePrefix() + "VP_SUMMARIZER_SETTINGS";
    }

    private static String domain(String strDomainID)
    {
        return (strDomainID == null) ? DEFAULT_DOMAIN : strDomainID;
    }

    private synchronized String[] settings(String strDomainID)
    {
        String strDomain = domain(strDomainID);
        String[] values = m_hSettings.get(strDomain);
        if (values == null)
        {
            // Copying leaves the shared DEFAULTS array unchanged when a row's values are filled
            // in.
            values = DEFAULTS.clone();
            try
            {
                Vector rows = getRows(new String[] { "domainID" }, new String[] { strDomain }, DOMAIN_COLUMNS, getTableName());
                // Only the first row is used, and a null column keeps its default: a row with a
                // null summarizerInterval keeps 0:30.
                for (int i = 0; rows.size() > 0 && i < values.length; i++)
                    if (((String[]) rows.elementAt(0))[i] != null)
                        values[i] = ((String[]) rows.elementAt(0))[i];
            }
            catch (SQLException e)
            {
                // After a read error the defaults are still cached below, so later reads see them
                // until the domain is reloaded.
                SGMSUtil.debugOut("VpSummarizerSettings.settings(): " + e.getMessage(), 2);
            }
            m_hSettings.put(strDomain, values);
        }
        // The cached array itself is returned, so callers must only read from it.
        return values;
    }

    public synchronized void reloadAllSettings()
    {
        m_hSettings.clear();
    }

    public synchronized void reloadSettingsForDomain(String strDomainID)
    {
        m_hSettings.remove(domain(strDomainID));
    }

    /** stores one setting of the domain; false when it cannot be stored */
    private boolean setSetting(String strDomainID, int nColumn, String strValue)
    {
        String strDomain = domain(strDomainID);
        boolean bStored = true;
        try
        {
            updateOrInsert(new String[] { "domainID" }, new String[] { strDomain }, new String[] { DOMAIN_COLUMNS[nColumn] }, new String[] { strValue }, getTableName());
        }
        catch (SQLException e)
        {
            SGMSUtil.debugOut("VpSummarizerSettings.setSetting(): " + e.getMessage(), 2);
            bStored = false;
        }
        // The domain is evicted even after a failed write, so the next read fetches whatever the
        // table holds.
        reloadSettingsForDomain(strDomain);
        return bStored;
    }

    /** how often syslogs are summarized, "hours:minutes" */
    public String getSummarizerIntervalForDomain(String strDomainID)
    {
        return settings(strDomainID)[INTERVAL];
    }

    public boolean isSummarizeReportsEnabledForDomain(String strDomainID)
    {
        return "1".equals(settings(strDomainID)[SUMMARIZE]);
    }

    /** 1 when report data is archived */
    public int getDataArchivingEnabledForDomain(String strDomainID)
    {
        try
        {
            // Trimmed text is parsed, so 1 followed by a space gives 1, while anything
            // non-numeric, such as yes, gives 0.
            return Integer.parseInt(settings(strDomainID)[ARCHIVING].trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** next scheduled archive, "MM/dd/yyyy HH:mm:ss" */
    public String getScheduledArchiveTimeForDomain(String strDomainID)
    {
        return settings(strDomainID)[SCHEDULED_ARCHIVE];
    }

    public boolean setNextArchiveTimeForDomain(String strDomainID, String strTime)
    {
        return setSetting(strDomainID, SCHEDULED_ARCHIVE, strTime);
    }

    /** when an immediate archive was asked for ("" when none) */
    public String getArchiveNowScheduledForDomain(String strDomainID)
    {
        return settings(strDomainID)[ARCHIVE_NOW];
    }

    public boolean setImmediateArchiveTimeForDomain(String strDomainID, String strTime)
    {
        return setSetting(strDomainID, ARCHIVE_NOW, strTime);
    }

    private Vector unitSettings(String strColumn)
    {
        try
        {
            // strColumn goes into the SQL text as given, so only the fixed column names below are
            // passed in. A read error gives an empty Vector, and so empty maps.
            return getQueryResults("SELECT serial, " + strColumn + " FROM " + DataBaseConnectionPool.getTablePrefix() + "VP_UNIT_SETTINGS");
        }
        catch (SQLException e)
        {
            SGMSUtil.debugOut("VpSummarizerSettings.unitSettings(): " + e.getMessage(), 2);
            return new Vector();
        }
    }

    /** report type (1 basic) per unit serial */
    public HashMap getAllReportTypesBySerial()
    {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        Vector rows = unitSettings("reportType");
        for (int i = 0; i < rows.size(); i++)
        {
            String[] row = (String[]) rows.elementAt(i);
            // A null value becomes 0, while a non-numeric one throws NumberFormatException to the
            // caller. A serial listed twice keeps its last row.
            map.put(row[0], Integer.valueOf(row[1] == null ? "0" : row[1].trim()));
        }
        return map;
    }

    /** web event consolidation setting per unit serial */
    public HashMap<String, String> getAllWebEventConsolidationBySerial()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        Vector rows = unitSettings("webEventConsolidation");
        for (int i = 0; i < rows.size(); i++)
        {
            String[] row = (String[]) rows.elementAt(i);
            // The value is kept as the stored text, including null.
            map.put(row[0], row[1]);
        }
        return map;
    }

    /** whether web categories are reconciled (1) per unit serial */
    public HashMap<String, Short> getAllEnableWebCategoryReconcileBySerial()
    {
        HashMap<String, Short> map = new HashMap<String, Short>();
        Vector rows = unitSettings("webCategoryReconcile");
        for (int i = 0; i < rows.size(); i++)
        {
            String[] row = (String[]) rows.elementAt(i);
            // Follows the same rules as the report type, but parses as Short, so numbers outside
            // -32768 to 32767 also throw.
            map.put(row[0], Short.valueOf(row[1] == null ? "0" : row[1].trim()));
        }
        return map;
    }
}
