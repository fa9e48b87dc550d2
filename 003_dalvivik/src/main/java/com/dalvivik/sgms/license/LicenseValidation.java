/*
 * Gives the server a licence validator that adds nothing to the checks it inherits.
 */
package com.dalvivik.sgms.license;

/** The server's licence validation; the checks are those of GenericLicenseValidation. */
public class LicenseValidation extends GenericLicenseValidation
{
	public LicenseValidation()
	{
	}
}
