package com.dalvivik.sgms.util;

import com.dalvivik.sgms.base.FWUpdateObject;

import java.util.HashSet;

// impl. class to ensure policy ids are consecutive and not duplicated
public class PolicyIdMaker {
   /**
    * Ids are built from prefix, serial and a running index; ids already passed to add or returned
    * here are never returned again.
    */
   private String prefix = null;
   private String serial = null;
   private HashSet<String> usedPolicyIds = null;

	public PolicyIdMaker(String pfx, String serNum) {
      prefix = pfx;
      serial = serNum;
		usedPolicyIds = new HashSet<String>(); // init to empty
	}

	// pass in array of FWUpdateObjects whose policy ids are already in use
	public void add(FWUpdateObject[] policyIds) {
      if ((policyIds != null) && (policyIds.length > 0)) {
			String pId = null;
	      for (int x=0; x<policyIds.length; x++) {
	         pId = policyIds[x].getPolicyId();
				usedPolicyIds.add(pId);
	      }
		}
	}
	/**
	 * The index is left on the returned value, so the next call first finds it as a duplicate and
	 * then moves on.
	 */
	public String getUniquePolicyId() {
		while (true) {
	      String s = constructNewPolicyId();
  	      if (usedPolicyIds.contains(s)) { // dup
         } else {
				usedPolicyIds.add(s);
				return (s);
			}
			current_index++; //try next
		}
	}

	private int current_index = 1; // starts at 1

	// prefix + serial + index zero-padded to 13 digits
   private String constructNewPolicyId() {
      String s1 = Integer.toString(current_index);
      StringBuffer buf = new StringBuffer();

      buf.append(prefix);
      buf.append(serial);
      // Left-pads the index to 13 digits, e.g. index 7 gives prefix + serial + "0000000000007"; an
      // index longer than 13 digits gets no padding.
      for (int x=0; x<(13-s1.length()); x++) {
         buf.append("0");
      }
      buf.append(s1);
      return(buf.toString());
   }

}
