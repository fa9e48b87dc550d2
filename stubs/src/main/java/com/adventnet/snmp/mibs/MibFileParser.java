/*
 * Part of the stand-in for the commercial SNMP API's MIB classes (com.adventnet.snmp.mibs), which
 * are not served. Own code: reads the modules of a MIB source file (SMIv1/SMIv2 text) as far as
 * the callers use them - module names, IMPORTS, OBJECT IDENTIFIER values, OBJECT-TYPE and the
 * other OID-valued macros with their SYNTAX, INDEX and AUGMENTS clauses, and type assignments.
 */
package com.adventnet.snmp.mibs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MibFileParser
{
	/** One OID-valued assignment of a module. */
	static class Definition
	{
		String label;
		String macro;
		/** OID value components: a String name, an Integer number, or a String[]{name, number}. */
		List<Object> components = new ArrayList<Object>();
		LeafSyntax syntax;
		List<String> index;
		String augments;
		int[] oid;
	}

	/** One module of a file, as written. */
	static class ModuleText
	{
		String name;
		Map<String, String> imports = new HashMap<String, String>();
		LinkedHashMap<String, Definition> definitions = new LinkedHashMap<String, Definition>();
		Map<String, LeafSyntax> types = new HashMap<String, LeafSyntax>();
	}

	private static final String[] OID_MACROS = {"OBJECT-TYPE", "MODULE-IDENTITY", "OBJECT-IDENTITY",
			"NOTIFICATION-TYPE", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
			"AGENT-CAPABILITIES", "TRAP-TYPE"};

	private final List<String> m_lstTokens;
	private int m_nPos = 0;

	private MibFileParser(String strText)
	{
		m_lstTokens = tokenize(strText);
	}

	static List<ModuleText> parse(String strText) throws IOException
	{
		return new MibFileParser(strText).parseModules();
	}

	private List<ModuleText> parseModules() throws IOException
	{
		List<ModuleText> lstModules = new ArrayList<ModuleText>();
		while (m_nPos < m_lstTokens.size())
		{
			ModuleText module = new ModuleText();
			module.name = next();
			if (peek("{"))
			{
				skipBalanced("{", "}");
			}
			expect("DEFINITIONS");
			while (!peek("::="))
			{
				next();
			}
			next();
			expect("BEGIN");
			parseBody(module);
			lstModules.add(module);
		}
		if (lstModules.isEmpty())
		{
			throw new IOException("no MIB module found");
		}
		return lstModules;
	}

	private void parseBody(ModuleText module) throws IOException
	{
		while (true)
		{
			String t = next();
			if (t.equals("END"))
			{
				return;
			}
			if (t.equals("IMPORTS"))
			{
				parseImports(module);
			}
			else if (t.equals("EXPORTS"))
			{
				while (!next().equals(";"))
				{
				}
			}
			else if (peek("MACRO"))
			{
				while (!next().equals("END"))
				{
				}
			}
			else if (peek("::="))
			{
				next();
				parseTypeAssignment(module, t);
			}
			else if (peek("OBJECT") && peek(1, "IDENTIFIER"))
			{
				next();
				next();
				expect("::=");
				Definition def = new Definition();
				def.label = t;
				def.macro = "OBJECT IDENTIFIER";
				parseOIDValue(def);
				module.definitions.put(t, def);
			}
			else if (isOIDMacro(peekToken()))
			{
				parseMacroValue(module, t, next());
			}
		}
	}

	private void parseImports(ModuleText module) throws IOException
	{
		List<String> lstSymbols = new ArrayList<String>();
		String t;
		while (!(t = next()).equals(";"))
		{
			if (t.equals("FROM"))
			{
				String strFrom = next();
				for (String s : lstSymbols)
				{
					module.imports.put(s, strFrom);
				}
				lstSymbols.clear();
			}
			else if (!t.equals(","))
			{
				lstSymbols.add(t);
			}
		}
	}

	private void parseTypeAssignment(ModuleText module, String strName) throws IOException
	{
		if (peek("TEXTUAL-CONVENTION"))
		{
			while (!next().equals("SYNTAX"))
			{
			}
		}
		module.types.put(strName, parseType());
	}

	private void parseMacroValue(ModuleText module, String strLabel, String strMacro) throws IOException
	{
		Definition def = new Definition();
		def.label = strLabel;
		def.macro = strMacro;
		while (!peek("::="))
		{
			String t = next();
			if (t.equals("SYNTAX"))
			{
				// Only an OBJECT-TYPE's own SYNTAX describes a value; compliance and capability
				// statements refine other objects' syntax.
				LeafSyntax syntax = parseType();
				if (def.syntax == null && strMacro.equals("OBJECT-TYPE"))
				{
					def.syntax = syntax;
				}
			}
			else if (t.equals("INDEX"))
			{
				def.index = parseNameList();
			}
			else if (t.equals("AUGMENTS"))
			{
				List<String> lst = parseNameList();
				def.augments = lst.isEmpty() ? null : lst.get(0);
			}
			else if (t.equals("{"))
			{
				m_nPos--;
				skipBalanced("{", "}");
			}
		}
		next();
		if (!peek("{"))
		{
			next(); // a TRAP-TYPE number, not a node of the tree
			return;
		}
		parseOIDValue(def);
		module.definitions.put(strLabel, def);
	}

	private List<String> parseNameList() throws IOException
	{
		List<String> lst = new ArrayList<String>();
		expect("{");
		String t;
		while (!(t = next()).equals("}"))
		{
			if (!t.equals(",") && !t.equals("IMPLIED"))
			{
				lst.add(t);
			}
		}
		return lst;
	}

	private void parseOIDValue(Definition def) throws IOException
	{
		expect("{");
		String t;
		while (!(t = next()).equals("}"))
		{
			if (isNumber(t))
			{
				def.components.add(Integer.valueOf((int) Long.parseLong(t)));
			}
			else if (peek("("))
			{
				next();
				String strNumber = next();
				expect(")");
				def.components.add(new String[]{t, strNumber});
			}
			else
			{
				def.components.add(t);
			}
		}
	}

	/**
	 * A type: an optional tag, the type name (two words for OCTET STRING, OBJECT IDENTIFIER and
	 * SEQUENCE OF x), optional named numbers, optional constraints.
	 */
	private LeafSyntax parseType() throws IOException
	{
		if (peek("["))
		{
			skipBalanced("[", "]");
		}
		if (peek("IMPLICIT") || peek("EXPLICIT"))
		{
			next();
		}
		String strType = next();
		if (strType.equals("OCTET") || (strType.equals("OBJECT") && peek("IDENTIFIER")))
		{
			strType += " " + next();
		}
		else if (strType.equals("SEQUENCE") && peek("OF"))
		{
			next();
			strType += " OF " + next();
		}
		else if (strType.equals("SEQUENCE") || strType.equals("CHOICE"))
		{
			skipBalanced("{", "}");
			return new LeafSyntax(strType, null);
		}
		List<String> lstTags = null;
		if (peek("{"))
		{
			lstTags = new ArrayList<String>();
			next();
			String t;
			while (!(t = next()).equals("}"))
			{
				if (!t.equals(","))
				{
					expect("(");
					lstTags.add(t + "(" + next() + ")");
					expect(")");
				}
			}
		}
		if (peek("("))
		{
			skipBalanced("(", ")");
		}
		return new LeafSyntax(strType, lstTags);
	}

	private static boolean isOIDMacro(String t)
	{
		for (String s : OID_MACROS)
		{
			if (s.equals(t))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean isNumber(String t)
	{
		return t.length() > 0 && (Character.isDigit(t.charAt(0))
				|| (t.length() > 1 && t.charAt(0) == '-' && Character.isDigit(t.charAt(1))));
	}

	private void skipBalanced(String strOpen, String strClose) throws IOException
	{
		expect(strOpen);
		int nDepth = 1;
		while (nDepth > 0)
		{
			String t = next();
			if (t.equals(strOpen))
			{
				nDepth++;
			}
			else if (t.equals(strClose))
			{
				nDepth--;
			}
		}
	}

	private String next() throws IOException
	{
		if (m_nPos >= m_lstTokens.size())
		{
			throw new IOException("unexpected end of MIB file");
		}
		return m_lstTokens.get(m_nPos++);
	}

	private String peekToken()
	{
		return m_nPos < m_lstTokens.size() ? m_lstTokens.get(m_nPos) : "";
	}

	private boolean peek(String t)
	{
		return peek(0, t);
	}

	private boolean peek(int nAhead, String t)
	{
		return m_nPos + nAhead < m_lstTokens.size() && m_lstTokens.get(m_nPos + nAhead).equals(t);
	}

	private void expect(String t) throws IOException
	{
		String strGot = next();
		if (!strGot.equals(t))
		{
			throw new IOException("expected '" + t + "' but found '" + strGot + "' (token "
					+ m_nPos + ")");
		}
	}

	/**
	 * Splits MIB text into tokens: names and numbers, "::=", "..", quoted strings (kept whole,
	 * with their opening quote), 'hex'H / 'bin'B values and single punctuation characters.
	 * Comments run from "--" to the end of the line or to the next "--".
	 */
	private static List<String> tokenize(String s)
	{
		List<String> lst = new ArrayList<String>();
		int n = s.length();
		int i = 0;
		while (i < n)
		{
			char c = s.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (s.startsWith("--", i))
			{
				int nEnd = i + 2;
				while (nEnd < n && s.charAt(nEnd) != '\n' && s.charAt(nEnd) != '\r'
						&& !s.startsWith("--", nEnd))
				{
					nEnd++;
				}
				i = s.startsWith("--", nEnd) ? nEnd + 2 : nEnd;
			}
			else if (c == '"' || c == '\'')
			{
				int nEnd = s.indexOf(c, i + 1);
				nEnd = nEnd < 0 ? n : nEnd + 1;
				if (c == '\'' && nEnd < n && Character.isLetter(s.charAt(nEnd)))
				{
					nEnd++;
				}
				lst.add(s.substring(i, nEnd));
				i = nEnd;
			}
			else if (s.startsWith("::=", i))
			{
				lst.add("::=");
				i += 3;
			}
			else if (s.startsWith("..", i))
			{
				lst.add("..");
				i += 2;
			}
			else if (Character.isLetterOrDigit(c) || c == '_'
					|| (c == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1))))
			{
				int nEnd = i + 1;
				while (nEnd < n && (Character.isLetterOrDigit(s.charAt(nEnd)) || s.charAt(nEnd) == '_'
						|| (s.charAt(nEnd) == '-' && !s.startsWith("--", nEnd))))
				{
					nEnd++;
				}
				lst.add(s.substring(i, nEnd));
				i = nEnd;
			}
			else
			{
				lst.add(String.valueOf(c));
				i++;
			}
		}
		return lst;
	}
}
