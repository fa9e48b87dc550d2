/*
 * Decides a license status from time and license data, then hands the status to
 * GenericLicensePolicy to build the result map. validateRemote handles the response of a remote
 * check: an empty response means the server was unreachable, "reset" means the licenses were
 * reset, and anything else leads to a serial comparison and a new last-check time on the shared
 * GenericLicense instance. validateLocal needs no server: it rejects a license whose last
 * successful check is older than the grace period, then checks demo and free-trial expiry dates.
 * State is shared through the static singleton, the static free-trial flag, and the timestamps
 * stored on GenericLicense.
 */
package com.dalvivik.sgms.license;

import com.dalvivik.sgms.util.ProductizationUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/** 
 * This class does validation of licenses. Prototype follows a "Singleton" pattern, you
 * can get a reference to the one and only object by calling glv.getReference().
 */
public class GenericLicenseValidation {

  /**
   * Singleton slot; the constructor fills it, so any newly built instance replaces the one
   * getReference returns.
   */
  private static GenericLicenseValidation glv = null;
  
  private GenericLicensePolicy policy;
  
  /** When set, the next local validation for "sgms" reports the free trial
   *  as expired once and clears the flag.
   */
  public static boolean chkGMSFreeTrialExpiryForSgms = false;
  
  /**
   * Creating the policy here ties one policy object to each validator, and the constructor also
   * assigns the static slot.
   */
  public GenericLicenseValidation() {
    policy = new GenericLicensePolicy(this);
    this.glv = this;
  }

  /**
   * Synchronized so that two threads calling this first do not each construct an instance.
   */
  public static synchronized GenericLicenseValidation getReference() {
    if (glv == null)
      new GenericLicenseValidation();
    return glv;
  }
  
  /**
   * Only a non-empty response advances lastCheck, so after failures the grace period is measured
   * from the last answered check. A response of "reset" in any letter case returns LICENSE_RESET
   * before serials are compared.
   */
  public HashMap validateRemote(GenericLicense gl, String result, String productSN) {
    int status = GenericLicensePolicy.VALID_REMOTE;
    long currentTime = new Date().getTime();

    //If the response from the remote server failed
    if (result == null || result.equalsIgnoreCase("")) {
      status = GenericLicensePolicy.PRDB_UNAVAILABLE;
      // Example: lastCheck 30 days ago gives 2592000 s, which is over 2419200, so the status
      // becomes PRDB_GRACE_EXPIRED.
      if (((currentTime - gl.getLastCheck())/1000) > GenericLicensePolicy.PRDB_GRACE_TIME) {
        status = GenericLicensePolicy.PRDB_GRACE_EXPIRED;
      }
      return policy.applyLicensePolicy(gl, status);
    } else if (result.equalsIgnoreCase("reset"))
        return policy.applyLicensePolicy(gl, GenericLicensePolicy.LICENSE_RESET);
    
    //Get a reference to the instance of GL
    GenericLicense instance = GenericLicense.getReference();

    //If the response from the remote server is locally invalid
    if (!productSN.equals(instance.getProductSN())) {
      // A mismatch timestamp of 0 means none is recorded. The first mismatch stores the current
      // time and reports SERIAL_INVALID, and later mismatches are measured from that time. This
      // method never sets the timestamp back to 0.
      status = GenericLicensePolicy.SERIAL_INVALID;
      if (instance.getSerialMismatchDetected() == 0) {
        instance.setSerialMismatchDetected(currentTime);
      } else { 
        if (((currentTime - instance.getSerialMismatchDetected())/1000) > GenericLicensePolicy.SERIAL_GRACE_TIME) {
          status = GenericLicensePolicy.SERIAL_GRACE_EXPIRED;
        }
      }
    }
    // Runs for both matching and mismatching serials, restarting the grace window that
    // validateLocal checks.
    instance.setLastCheck(currentTime);

    return policy.applyLicensePolicy(instance, status);
  }

  /**
   * The grace check runs first, so a license that has not been checked remotely for too long is
   * rejected before any expiry date is read.
   */
  public HashMap validateLocal(GenericLicense gl, String product) {    
    long currentTime = new Date().getTime();
    
    //If the last check is older than PRDB_GRACE_TIME,
    //then the grace period has expired
    if (((currentTime - gl.getLastCheck())/1000) > GenericLicensePolicy.PRDB_GRACE_TIME)
      return policy.applyLicensePolicy(gl, GenericLicensePolicy.PRDB_GRACE_EXPIRED);
    
    gl.getType("GMSVPManage");
    int isGMSFA = 0;
    // The free trial applies only when this global parameter is absent, unparseable or 0, the
    // product is GMS, and the license's product id is "7640".
    String isFTkey = GenericLicense.getReference().getGlobalParam("isGMSFreeTrialAvailable");
    try{
	    if(isFTkey != null)
	    	isGMSFA = Integer.parseInt(isFTkey);
    }catch(NumberFormatException nfe){
    	//could not read the key, leave isGMSFA at its default value
    }    
    boolean isGMSFreeTrial = false;
    if(isGMSFA == 0 && ProductizationUtil.getInstance().isGMS() && "7640".equals(gl.getProductId())){
    	isGMSFreeTrial = true;
    }
    
    //Check to see if the product is a demo or free trial, if it is then check to see if it is soon
    //to expire or if it is already expired.
    Date expdate = new Date(currentTime);
    // expdate starts at the current time, so if the expiration string fails to parse, timeLeft
    // works out to 0 and the license is reported expired.
    if (gl.isDemoLicense() || isGMSFreeTrial) {
      String sexpdate = gl.getExpiration("GMSVPManage");
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMDDD");
      try {
        //parse the expiration date
    	expdate = sdf.parse(sexpdate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(expdate);
        //the license stays valid through the whole expiration day
        calendar.add(Calendar.DATE, 1);
        expdate = calendar.getTime();

      } catch (ParseException pe) {
    }
    }
    if (gl.isDemoLicense()) {
      // Example: an expiry boundary two days ahead gives timeLeft 172800, which is below 345600,
      // so DEMO_PREEXPIRATION is returned; five days ahead falls through to the later checks.
      long timeLeft = GenericLicensePolicy.DEMO_PREEXPIRE_TIME;
      if (expdate != null)
        timeLeft = (expdate.getTime()-currentTime)/1000;
      if (timeLeft <= 0)
        return policy.applyLicensePolicy(gl, GenericLicensePolicy.DEMO_EXPIRED);
        else if (timeLeft < GenericLicensePolicy.DEMO_PREEXPIRE_TIME)
        return policy.applyLicensePolicy(gl, GenericLicensePolicy.DEMO_PREEXPIRATION);
    }
    // A demo license that is also a free trial reaches this check only if the demo branch returned
    // nothing, and it reuses the same expdate.
    if (isGMSFreeTrial) {
      long timeLeft = GenericLicensePolicy.FREE_TRIAL_PREEXPIRE_TIME;
      if (expdate != null)
        timeLeft = (expdate.getTime()-currentTime)/1000;
      if (timeLeft <= 0)
        return policy.applyLicensePolicy(gl, GenericLicensePolicy.FREE_TRIAL_EXPIRED);
      else if (timeLeft < GenericLicensePolicy.FREE_TRIAL_PREEXPIRE_TIME)
        return policy.applyLicensePolicy(gl, GenericLicensePolicy.FREE_TRIAL_PREEXPIRATION);
    }
    
    //for "sgms", a pending free trial expiry is reported once
    //and the flag is cleared
    if(product.equals("sgms") && chkGMSFreeTrialExpiryForSgms)
    {
    	//Resetting the flag to false
	    chkGMSFreeTrialExpiryForSgms = false;
	    //and returning the license expired
    	return policy.applyLicensePolicy(gl, GenericLicensePolicy.FREE_TRIAL_EXPIRED);
    }    
    // Reached when no grace, expiry or flag check rejected the license or warned about it.
    return policy.applyLicensePolicy(gl, GenericLicensePolicy.VALID_LOCAL);
  }  
}
