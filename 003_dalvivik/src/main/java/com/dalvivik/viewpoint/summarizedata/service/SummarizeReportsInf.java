package com.dalvivik.viewpoint.summarizedata.service;

import java.sql.SQLException;

/**
 * Interface that all different types of Summarize classes need to
 * publish.
 *
 */
public interface SummarizeReportsInf 
{
	/**
	 * Start the summarization for SubClass
	 * @param vpMgr_in VP Manager
	 * @return Success
	 */
	public boolean startSummarizingReports( ViewpointManager vpMgr_in ) throws SQLException;
}
