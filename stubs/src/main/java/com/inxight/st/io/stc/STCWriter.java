/*
 * Stand-in for the commercial graph renderer's tree writer (com.inxight.st.io.stc), which is not
 * served. Own code, written from its callers (005 sgms/vtool DeploymentTool, VpnTool): it writes
 * the tree under a node, with the painter's defaults, in a plain line form that STCReader reads
 * back:
 *
 *   STC 1
 *   painter linkColor=#808080 linkStyle=1 linkThickness=1 nodeColor=#ffffc8 textColor=#000000
 *   node <n> parent=<n>|- text=.. text2=.. tooltip=.. icon=.. data=.. nodeColor=#.. textColor=#..
 *        ids=.. linkColor=#.. linkStyle=.. linkThickness=.. linkData=..   (one line per node)
 *   cross <n> <n> linkColor=#.. linkStyle=.. linkThickness=.. linkData=..
 *
 * Nodes come parent first, numbered from 0; the link fields of a node line are those of the link
 * from its parent. Values are URL-encoded (UTF-8); absent values are left out.
 */
package com.inxight.st.io.stc;

import com.inxight.st.STCForm;
import com.inxight.st.StarTree;

import java.io.IOException;
import java.io.PrintWriter;

public class STCWriter
{
	public void write(PrintWriter out, StarTree objStarTree, Object objRoot) throws IOException
	{
		STCForm.write(out, objStarTree, objRoot);
		out.flush();
		if (out.checkError())
		{
			throw new IOException("writing the tree failed");
		}
	}
}
