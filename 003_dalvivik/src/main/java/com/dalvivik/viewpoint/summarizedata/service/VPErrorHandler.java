/*
 * Tracks, per syslog file, which reports failed or were saved and how many runs failed, persisted
 * as a Properties file. The caller loads the file's status, asks per report key whether to
 * summarize, and records each outcome. It then calls decideSaveErrorStatusFile, which deletes the
 * file on full success or saves it with the count raised; quarantineFiles moves the files away.
 * All state belongs to the file loaded last.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The error status file (.pre) of a syslog file: how often summarizing the file failed, and per
 * report whether it failed ("failed") or was saved ("passed"). A retried file summarizes only the
 * reports that did not pass; after three failures the file is quarantined.
 */
public class VPErrorHandler
{
	private static final String FAILURE_COUNT = "failureCount";
	private static final String PASSED = "passed";
	private static final String FAILED = "failed";
	/** where quarantined syslog files go, beside the spool files */
	public static final String QUARANTINE_FOLDER = "badSyslogs";

	private String m_strFileName = null;
	private String m_strHeader = null;
	private int m_nFailureCount = 0;
	/** report key -> PASSED or FAILED, as loaded and as set while summarizing */
	private Properties m_propStatus = new Properties();

	/** Reads the status file; false when there is none (a file's first run). */
	public synchronized boolean loadErrorStatusFile(String fileName)
	{
		// Starts from empty, so the statuses, count and header of the previous file do not carry
		// over, even when this file is missing.
		clear();
		m_strFileName = fileName;
		File file = new File(fileName);
		if (!file.isFile())
			return false;
		try (InputStream in = new FileInputStream(file))
		{
			m_propStatus.load(in);
			m_nFailureCount = Integer.parseInt(m_propStatus.getProperty(FAILURE_COUNT, "0").trim());
			// The count is taken out so the properties hold only report keys, which
			// decideSaveErrorStatusFile scans for FAILED.
			m_propStatus.remove(FAILURE_COUNT);
			return true;
		}
		catch (IOException | NumberFormatException e)
		{
			ViewpointUtil.logError(e, "Cannot read the error status file " + fileName, "loadErrorStatusFile", "VPErrorHandler");
			return false;
		}
	}

	public synchronized int getFailureCount()
	{
		return m_nFailureCount;
	}

	/** The first line of the status file. */
	public synchronized void setHeader(String header)
	{
		m_strHeader = header;
	}

	public String generateErrorStatusKey(String eventDate, String serial, String fileKey)
	{
		// Example: date D, serial S and key K give "D_S_K".
		return eventDate + "_" + serial + "_" + fileKey;
	}

	/** True when the report is to be summarized: it has not passed on an earlier run. */
	public synchronized boolean getFailedStatusForReport(String key)
	{
		// A key never recorded returns true, so on a first run every report is summarized.
		return !PASSED.equals(m_propStatus.getProperty(key));
	}

	public synchronized void setFailedStatusForReport(String key, boolean failed)
	{
		m_propStatus.setProperty(key, failed ? FAILED : PASSED);
	}

	/** Writes the status file as it stands. */
	public synchronized void forceSaveErrorStatusFile()
	{
		save(m_nFailureCount);
	}

	/**
	 * After summarizing: 0 when no report failed, and the status file is removed; else 1, and the
	 * file is saved with one more failure.
	 */
	public synchronized int decideSaveErrorStatusFile()
	{
		// Example: a file loaded with count 2 and one report set failed is saved with count 3, and
		// the method returns 1. If every report passed, the status file is deleted whatever the
		// count.
		if (!m_propStatus.containsValue(FAILED))
		{
			if (m_strFileName != null)
				new File(m_strFileName).delete();
			return 0;
		}
		m_nFailureCount++;
		save(m_nFailureCount);
		return 1;
	}

	private void save(int failureCount)
	{
		if (m_strFileName == null)
			return;
		Properties props = new Properties();
		// Writes a copy, so the count never enters m_propStatus; store writes the header as a
		// comment line, and writes none when the header is null.
		props.putAll(m_propStatus);
		props.setProperty(FAILURE_COUNT, String.valueOf(failureCount));
		try (OutputStream out = new FileOutputStream(m_strFileName))
		{
			props.store(out, m_strHeader);
		}
		catch (IOException e)
		{
			ViewpointUtil.logError(e, "Cannot write the error status file " + m_strFileName, "save", "VPErrorHandler");
		}
	}

	/** Moves every file of the base name (the syslog file and its status file) to the quarantine folder. */
	public void quarantineFiles(String baseName)
	{
		File base = new File(baseName).getAbsoluteFile();
		File[] files = base.getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			String name = files[i].getName();
			// Matches the base name plus one dot-free suffix: for base x, "x.log" and "x.pre"
			// move, while "x.log.bak" and "xy.pre" stay.
			if (files[i].isFile() && name.startsWith(base.getName() + ".") && name.indexOf('.', base.getName().length() + 1) == -1)
			{
				SGMSUtil.debugOut("VPErrorHandler.quarantineFiles(): " + files[i]);
				ViewpointUtil.quarantineFiles(files[i].getPath(), QUARANTINE_FOLDER);
			}
		}
		// Drops the file name too, so a later save on this object writes nothing until the next
		// load.
		clear();
	}

	public synchronized void clear()
	{
		m_propStatus.clear();
		m_nFailureCount = 0;
		m_strHeader = null;
		m_strFileName = null;
	}

	public void clearAll()
	{
		clear();
	}
}
