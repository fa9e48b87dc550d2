/*
 * Turns a numeric license status into a result map with two entries: CODE, which is "1" for an
 * accepted license or a negative string for a rejected one, and ARGUMENT, a readable message.
 * GenericLicenseValidation works out the status from check times, serial comparison and expiry
 * dates, then calls applyLicensePolicy with it. Only PRDB_GRACE_EXPIRED, LICENSE_RESET,
 * DEMO_EXPIRED and FREE_TRIAL_EXPIRED produce failure codes. Every other status, including one
 * outside the known range, is accepted. The grace and warning times below are in seconds, and the
 * callers compare them with millisecond differences divided by 1000.
 */
package com.dalvivik.sgms.license;

import java.util.HashMap;

/**
 * All the logic for applying a generic licensing policy 
 * is contained in this class.
 */
public class GenericLicensePolicy  {
  /**
   * Status values passed into applyLicensePolicy; each selects one case of its switch.
   */
  public static final int VALID_LOCAL = 1;
  public static final int VALID_REMOTE = 2;
  public static final int PRDB_UNAVAILABLE = 3;
  public static final int PRDB_GRACE_EXPIRED = 4;
  public static final int SERIAL_INVALID = 5;
  public static final int SERIAL_GRACE_EXPIRED = 6;
  public static final int LICENSE_RESET = 7;
  public static final int DEMO_PREEXPIRATION = 8;
  public static final int DEMO_EXPIRED = 9;
  public static final int FREE_TRIAL_PREEXPIRATION = 10;
  public static final int FREE_TRIAL_EXPIRED = 11;
  
  /**
   * 28 days in seconds (2419200). The validator compares (now - lastCheck)/1000 against it, so a
   * last check 29 days old (2505600 s) counts as expired.
   */
  public static final long PRDB_GRACE_TIME=(28*24*3600);
  /**
   * Seven days in seconds (604800), measured from the first serial mismatch recorded on the shared
   * GenericLicense instance.
   */
  public static final long SERIAL_GRACE_TIME=(7*24*3600);

  /** amount of time before expiration of demo the user should be warned */
  public static final long DEMO_PREEXPIRE_TIME=(4*24*3600);
  
  /** amount of time before expiration of free trial the user should be warned */
  public static final long FREE_TRIAL_PREEXPIRE_TIME=(4*24*3600);
  
  /** maximum amount of time to wait before contacting test server again */
  public static final long LICENSE_CHECK_TIMEOUT=(27*3600);
  
  /** maximum amount of time to wait before contacting test server again viewpoint */
  public static final long VIEWPOINT_CHECK_TIMEOUT=(24*3600);
  
  /** maximum amount of time to wait before contacting test server again */
  public static final long SERVLET_CHECK_TIMEOUT=(30*60);
  
  /**
   * Back reference to the validator that created this policy; applyLicensePolicy does not read it.
   */
  private GenericLicenseValidation glv;  

  /**
   * Keys of the map returned by applyLicensePolicy; callers read the outcome through these.
   */
  public static final String CODE = "CODE";
  public static final String ARGUMENT = "ARGUMENT";
  /**
   * CODE value for every accepted outcome; each rejected outcome gets one of the negative strings
   * below instead.
   */
  public static final String LICENSE_SUCCESS = "1";
  public static final String ERROR_LICENSE_VIOLATION_PRDB_GRACE_EXPIRED = "-16";
  public static final String ERROR_LICENSE_VIOLATION_LICENSE_RESET = "-15"; 
  public static final String ERROR_LICENSE_VIOLATION_DEMO_EXPIRED = "-14"; 
  public static final String ERROR_LICENSE_VIOLATION_FREE_TRIAL_EXPIRED = "-13"; 

  public GenericLicensePolicy(GenericLicenseValidation g) {
    this.glv = g;
  }
  
  /**
   * A new map is built on every call, so callers can keep or change it freely. The license
   * argument is not consulted; status alone decides the result, for example status 9
   * (DEMO_EXPIRED) gives CODE "-14".
   */
  public HashMap applyLicensePolicy(GenericLicense gl, int status) {
    HashMap status_arg = new HashMap();
    switch(status) {
      case VALID_LOCAL:
      case VALID_REMOTE:  {
        String msg = "License is valid.";
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      // The remote registration check failed but its grace period has not run out, so the license
      // is still accepted.
      case PRDB_UNAVAILABLE:{
        String msg="Error trying to contact SGMS Registration Website. License OK for 0 day grace period.";
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case PRDB_GRACE_EXPIRED: {
        String msg="Error trying to contact SGMS Registration Website. Grace period expired.  License invalid.";  
        status_arg.put(GenericLicensePolicy.CODE, ERROR_LICENSE_VIOLATION_PRDB_GRACE_EXPIRED);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      // Serial mismatches are accepted both inside and after their grace period; only the message
      // differs between the two cases.
      case SERIAL_INVALID: {
        String msg="SGMS Serial number error.  License OK.";  
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case SERIAL_GRACE_EXPIRED: {
        String msg="SGMS Serial number error. Grace period expired. License OK.";  
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case LICENSE_RESET: {
        String msg = "Licenses have been reset. Again the registration will be required."; 
        status_arg.put(GenericLicensePolicy.CODE, ERROR_LICENSE_VIOLATION_LICENSE_RESET);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case DEMO_PREEXPIRATION: {
        String msg = "GMS Demo license will expire soon. License OK.";
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case DEMO_EXPIRED: {
        String msg = "GMS Demo license expired. License invalid.";
        status_arg.put(GenericLicensePolicy.CODE, ERROR_LICENSE_VIOLATION_DEMO_EXPIRED);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case FREE_TRIAL_PREEXPIRATION: {
        String msg = "GMS Free Trial license will expire soon. License OK.";
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      case FREE_TRIAL_EXPIRED: {
        String msg = "GMS Free Trial license expired. License invalid.";
        status_arg.put(GenericLicensePolicy.CODE, ERROR_LICENSE_VIOLATION_FREE_TRIAL_EXPIRED);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
      // Any status outside 1 to 11 lands here and is treated as success.
      default: {
        String msg="License valid.";  
        status_arg.put(GenericLicensePolicy.CODE, LICENSE_SUCCESS);
        status_arg.put(GenericLicensePolicy.ARGUMENT, msg);
      } break;
    }
    return status_arg;
  }
}
