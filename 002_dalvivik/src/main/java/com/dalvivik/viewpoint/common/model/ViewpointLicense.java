/*
 * Holds a node's ID together with its licence flag and enhanced licence flag; the only setter
 * shown changes the enhanced flag.
 */
package com.dalvivik.viewpoint.common.model;

/**
 * Whether a unit (node) holds the reporting licence and its enhanced form.
 */
public class ViewpointLicense
{
	private String nodeId;
	private boolean viewpointLicensed;
	private boolean viewpointEnhancedLicensed;

	public ViewpointLicense(String nodeId, boolean viewpointLicensed, boolean viewpointEnhancedLicensed)
	{
		this.nodeId = nodeId;
		this.viewpointLicensed = viewpointLicensed;
		this.viewpointEnhancedLicensed = viewpointEnhancedLicensed;
	}

	public String getNodeId()
	{
		return nodeId;
	}

	public void setViewpointEnhancedLicensed(boolean viewpointEnhancedLicensed)
	{
		this.viewpointEnhancedLicensed = viewpointEnhancedLicensed;
	}
}
