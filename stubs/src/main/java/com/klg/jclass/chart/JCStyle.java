/*
 * Stand-in for the commercial chart library's style defaults (com.klg.jclass.chart), which is not
 * served. Own code, written from its caller (003 MonSNMPRealTimeMonitorStatusChart): the palette
 * that series take their colours from, in order.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCStyle
{
	private static Color[] s_arrDefaultColors = {Color.blue, Color.red, Color.green.darker(),
			Color.orange, Color.magenta, Color.cyan.darker(), Color.gray, Color.pink};

	public static void setDefaultColors(Color[] arrColors)
	{
		if (arrColors != null && arrColors.length > 0)
		{
			s_arrDefaultColors = arrColors.clone();
		}
	}

	static Color getDefaultColor(int nIndex)
	{
		return s_arrDefaultColors[nIndex % s_arrDefaultColors.length];
	}
}
