/*
 * Parses a version string once, when it is created, into three numbers and answers ordering
 * questions on them. Instances are made only through getReference and never change afterwards.
 */
package com.dalvivik.sgms.base;

/**
 * A firmware version: the first three numbers of its text (e.g. "5.1.2.0-4"
 * or "Firmware 5.1" read as 5.1.2 and 5.1.0), compared by major, minor,
 * then patch.
 */
public class FirmwareVersion
{
  private int m_nMajor = 0;
  private int m_nMinor = 0;
  private int m_nPatch = 0;

  private FirmwareVersion(String strVersion)
  {
    int parts[] = new int[3];
    int nPart = 0;
    int i = 0;
    String str = (strVersion == null) ? "" : strVersion;
    // skip the text before the first digit
    while (i < str.length() && !Character.isDigit(str.charAt(i)))
      i++;
    // Reading stops at the third number, or at any character other than a dot after a number, so
    // "5.1-2" gives 5.1.0; null or digit-free text gives 0.0.0.
    while (i < str.length() && nPart < 3 && Character.isDigit(str.charAt(i)))
    {
      int nStart = i;
      while (i < str.length() && Character.isDigit(str.charAt(i)))
        i++;
      // Only the first nine digits of a run are parsed, so Integer.parseInt cannot overflow on a
      // very long run.
      parts[nPart++] = Integer.parseInt(str.substring(nStart, Math.min(i, nStart + 9)));
      if (i < str.length() && str.charAt(i) == '.')
        i++;
      else
        break;
    }
    m_nMajor = parts[0];
    m_nMinor = parts[1];
    m_nPatch = parts[2];
  }

  public static FirmwareVersion getReference(String strVersion)
  {
    return new FirmwareVersion(strVersion);
  }

  /** whether this version is the given one or later */
  public boolean isAtLeast(int nMajor, int nMinor, int nPatch)
  {
    if (m_nMajor != nMajor)
      return m_nMajor > nMajor;
    if (m_nMinor != nMinor)
      return m_nMinor > nMinor;
    return m_nPatch >= nPatch;
  }

  public String toString()
  {
    return m_nMajor + "." + m_nMinor + "." + m_nPatch;
  }
}
