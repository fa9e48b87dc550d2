/*
 * Immutable triple of name, value and flag. PRDB turns the name into an IMPLINFO_ tag and sends
 * the value; the flag is only stored and returned here.
 */
package com.dalvivik.sgms.util.prdb;

/**
 * One item of the implementation information reported to the back end:
 * its name and value, and whether it is dropped once reported.
 */
public class ImplementationInfoEntry
{
    private String name;
    private String value;
    private boolean deleteAfterReport;

    public ImplementationInfoEntry(String name, String value, boolean deleteAfterReport)
    {
        this.name = name;
        this.value = value;
        this.deleteAfterReport = deleteAfterReport;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public boolean deleteAfterReport()
    {
        return deleteAfterReport;
    }
}
