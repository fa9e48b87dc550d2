/*
 * Stand-in for the commercial SNMP API's MIB loader (com.adventnet.snmp.mibs.MibOperations), which
 * is not served. Own code, written from the callers in 003 monitor/snmp: loads MIB source files
 * (compiled forms are not read), resolves the modules they import from files of the same
 * directory, and looks names up in the loaded modules. Parsed files are kept, per path and
 * modification time, for the next target that loads them.
 */
package com.adventnet.snmp.mibs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MibOperations
{
	private static final String[] MIB_FILE_EXTENSIONS = {"", ".txt", ".mib", ".my"};
	private static final Map<String, Loaded> s_mapLoaded = new HashMap<String, Loaded>();

	private final LinkedHashMap<String, MibModule> m_mapModules = new LinkedHashMap<String, MibModule>();

	/**
	 * Loads the MIB file and returns the names of the modules it defines.
	 */
	public String[] getModuleNameDefinitions(String strFile) throws IOException
	{
		List<MibModule> lstModules = loadMibFile(strFile);
		String[] arrNames = new String[lstModules.size()];
		for (int i = 0; i < arrNames.length; i++)
		{
			arrNames[i] = lstModules.get(i).getName();
		}
		return arrNames;
	}

	/**
	 * A loaded module by name, or null.
	 */
	public MibModule getMibModule(String strName)
	{
		return m_mapModules.get(strName);
	}

	/**
	 * Loads the modules of a MIB source file into this loader.
	 */
	public List<MibModule> loadMibFile(String strFile) throws IOException
	{
		List<MibModule> lstModules = load(new File(strFile), new HashSet<String>());
		for (MibModule module : lstModules)
		{
			m_mapModules.put(module.getName(), module);
		}
		return lstModules;
	}

	/**
	 * The OID of a name defined in (or imported by) a loaded module, or of a well-known SMI root;
	 * null when no loaded module knows it.
	 */
	public int[] resolveName(String strLabel)
	{
		for (MibModule module : m_mapModules.values())
		{
			int[] oid = module.lookup(strLabel);
			if (oid != null)
			{
				return oid;
			}
		}
		return MibModule.WELL_KNOWN.get(strLabel);
	}

	private static synchronized List<MibModule> load(File file, Set<String> setInProgress)
			throws IOException
	{
		if (!file.isFile())
		{
			throw new IOException("MIB file not found: " + file);
		}
		String strKey = file.getCanonicalPath();
		Loaded loaded = s_mapLoaded.get(strKey);
		if (loaded != null && loaded.lLastModified == file.lastModified())
		{
			return loaded.lstModules;
		}
		setInProgress.add(strKey);

		List<MibFileParser.ModuleText> lstTexts;
		try
		{
			lstTexts = MibFileParser.parse(
					new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
		}
		catch (IOException e)
		{
			throw new IOException(file + ": " + e.getMessage(), e);
		}

		List<MibModule> lstModules = new ArrayList<MibModule>();
		Map<String, MibModule> mapImported = new HashMap<String, MibModule>();
		for (MibFileParser.ModuleText text : lstTexts)
		{
			for (String strFrom : new HashSet<String>(text.imports.values()))
			{
				if (!mapImported.containsKey(strFrom))
				{
					importModule(file.getParentFile(), strFrom, setInProgress, mapImported);
				}
			}
			MibModule module = new MibModule(text, new HashMap<String, MibModule>(mapImported));
			mapImported.put(module.getName(), module);
			lstModules.add(module);
		}

		loaded = new Loaded();
		loaded.lLastModified = file.lastModified();
		loaded.lstModules = lstModules;
		s_mapLoaded.put(strKey, loaded);
		return lstModules;
	}

	/**
	 * Loads an imported module from a file of the same directory named like the module. A module
	 * with no such file (the SMI modules) or one that does not load leaves its names to the
	 * well-known roots.
	 */
	private static void importModule(File dir, String strModule, Set<String> setInProgress,
			Map<String, MibModule> mapImported)
	{
		for (String strExtension : MIB_FILE_EXTENSIONS)
		{
			File file = new File(dir, strModule + strExtension);
			try
			{
				if (file.isFile() && !setInProgress.contains(file.getCanonicalPath()))
				{
					for (MibModule module : load(file, setInProgress))
					{
						mapImported.put(module.getName(), module);
					}
					return;
				}
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/** The modules of one file as parsed at one modification time. */
	private static class Loaded
	{
		long lLastModified;
		List<MibModule> lstModules;
	}
}
