/*
 * Archive helpers over java.util.zip: zipFiles streams each listed file into a new archive,
 * unzipFiles flattens an archive into one folder, and both share copy for the byte transfer.
 */
package com.dalvivik.sgms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Zips files into one archive and extracts an archive (plain zip). */
public class ZipUtilities
{
	/**
	 * Writes the files into zipFile, each under its own name, or under its path with storePaths.
	 * With deleteFiles the files are removed once zipped. False when the archive failed.
	 */
	public static boolean zipFiles(String zipFile, Vector<String> files, boolean storePaths, boolean deleteFiles)
	{
		// An existing file at zipFile is overwritten, not appended to.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			for (String name : files)
			{
				File f = new File(name);
				// Backslashes become '/', so logs\a.txt is stored as logs/a.txt; without
				// storePaths, two files with the same name give a duplicate entry, which throws
				// and makes the whole call return false.
				zos.putNextEntry(new ZipEntry(storePaths ? f.getPath().replace('\\', '/') : f.getName()));
				try (InputStream in = new FileInputStream(f))
				{
					copy(in, zos);
				}
				zos.closeEntry();
			}
		}
		catch (IOException e)
		{
			SGMSUtil.logError(e, "Could not create " + zipFile, "zipFiles", "ZipUtilities");
			return false;
		}
		// Reached only after the archive closed without error, so a failed zip never deletes its
		// sources; the results of delete are ignored.
		if (deleteFiles)
			for (String name : files)
				new File(name).delete();
		return true;
	}

	/**
	 * Extracts every file of the archive into destDir (entry folders are not kept) and returns the
	 * extracted paths in archive order; empty when the archive can't be read. Archives made here
	 * are never encrypted, so isEncrypted changes nothing.
	 */
	public static ArrayList<String> unzipFiles(String zipFile, String destDir, boolean isEncrypted)
	{
		ArrayList<String> result = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(zipFile))
		{
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory())
					continue;
				// Only the entry's last name part is used, so a/x.txt and b/x.txt both write
				// destDir/x.txt; the later one wins, and that path is listed twice.
				File out = new File(destDir, new File(entry.getName()).getName());
				try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out))
				{
					copy(in, os);
				}
				result.add(out.getPath());
			}
		}
		catch (IOException e)
		{
			// A failure partway still returns the paths extracted before it.
			SGMSUtil.logError(e, "Could not extract " + zipFile, "unzipFiles", "ZipUtilities");
		}
		return result;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
