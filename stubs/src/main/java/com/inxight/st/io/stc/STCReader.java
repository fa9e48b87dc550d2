/*
 * Part of the stand-in for the commercial graph renderer's tree I/O (com.inxight.st.io.stc),
 * which is not served: the reading half of STCWriter's plain line form, for the applets that show
 * what the server wrote. Own code.
 */
package com.inxight.st.io.stc;

import com.inxight.st.STCForm;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataModel;

import java.io.IOException;
import java.io.Reader;

public class STCReader
{
	/**
	 * Reads a tree written by STCWriter, gives the StarTree its painter defaults and the tree,
	 * and returns the tree.
	 */
	public StdGraphDataModel read(Reader in, StarTree objStarTree) throws IOException
	{
		StdGraphDataModel model = STCForm.read(in, objStarTree.getPainter());
		objStarTree.setTree(model);
		return model;
	}
}
