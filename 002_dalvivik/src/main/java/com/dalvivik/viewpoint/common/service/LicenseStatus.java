package com.dalvivik.viewpoint.common.service;

/**
 * The reporting licence state of a unit as the back end reports it.
 */
public class LicenseStatus
{
	/**
	 * Plain record; the strings start empty rather than null, and the status starts at zero.
	 */
	public int viewpointLicenseStatus;
	public String responseStatus = "";
	public String vpKey = "";
	public String vpEnd = "";
	public String productId = "";
	public String description = "";
}
