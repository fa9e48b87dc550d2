package com.dalvivik.viewpoint.summarizedata.service;

/**
 * Holds the settings for one summarizer. SummarizeParent.run() pairs the entry at each index with
 * the summarizer at the same index and logs under getClassName().
 */
public class SummarizeRunParameters 
{
	/** the name of the file key */
	protected String m_fileKey = "";
	/** the firewall report id */
	protected String m_fwReportID = "";
	/** the name of this summary report */
	protected String m_description = "";
	/** the class name of this summarizer */
	protected String m_className = "";
	
	/**
	 * Constructor to initialize everything.
	 * @param fileKey name of data file
	 * @param fwReportID firewall report id
	 * @param description the name of this summary report
	 * @param className the name of the class
	 */
	public SummarizeRunParameters( String fileKey, String fwReportID, String description, String className)
	{
		m_fileKey = fileKey;
		// A value of "unknown", in any letter case, makes run() skip the summarizer; null does
		// not.
		m_fwReportID = fwReportID;
		m_description = description;
		m_className = className;
	}	
	
	/**
	 * The name of the file key
	 * @return the file key
	 */
	public String getFileKey( )
	{
		return( m_fileKey );
	}
	
	/**
	 * The firewall report id
	 * @return a string report ID
	 */
	public String getFwReportID()
	{
		return( m_fwReportID );
	}
	
	/**
	 * A human-readable description of this summary report
	 * @return a string description
	 */
	public String getDescription()
	{
		return( m_description );
	}
	
	/**
	 * the name of the class being summarized
	 * @return the class name
	 */
	public String getClassName()
	{
		return( m_className );
	}
}
