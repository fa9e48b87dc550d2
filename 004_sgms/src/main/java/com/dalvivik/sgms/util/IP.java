/*
 * Holds a dotted IPv4 address as four ints parsed from text. It supports ordering comparisons and
 * a carry-based increment, for example to step through an address range with addOne until
 * isLessThanOrEqual fails.
 */
package com.dalvivik.sgms.util;

/**
 * IP
 */

public class IP {

	int classA = 0;
	int classB = 0;
	int classC = 0;
	int classD = 0;
	
	/**
	 * The text needs at least three dots; with fewer, substring or parseInt throws an exception
	 * from the constructor.
	 */
	public IP (String ip ) {
		int[] segments = getAsIntArray ( ip );
		classA = segments[0];
		classB = segments[1];
		classC = segments[2];
		classD = segments[3];
	}

	public int[] getAsIntArray ( String ip ) {
		int segment[] = new int[4];
		int indexCount = 0;
		int counter = 0;
	    SGMSUtil.debugOut ("getAsIntArray: ip = " + ip, 2);
		indexCount = ip.substring(0).indexOf(".");
	     	segment[0] =  Integer.parseInt(ip.substring(0, indexCount));
		counter = indexCount + 1;
		indexCount = counter + ip.substring(indexCount + 1).indexOf(".");
   	        segment[1] = Integer.parseInt(ip.substring(counter,indexCount));
		counter = indexCount + 1;
	        indexCount = counter + ip.substring(indexCount + 1).indexOf(".");
  	        segment[2] = Integer.parseInt(ip.substring(counter,indexCount));
		counter = indexCount + 1;
  	        indexCount = counter + ip.substring(indexCount + 1).indexOf(".");
 	        segment[3] = Integer.parseInt(ip.substring(counter));
	    SGMSUtil.debugOut (
                 "getAsIntArray: segment[0] = " + segment[0] + "  segment[1]=" +segment[1] 
                 + "   segment[2]=" +segment[2]      + "  segment[3]=" + segment[3] ,
                   3);
	     return segment;	
	}

	public boolean isLessThan (IP ip) {
		// Compare octet by octet, the first differing one decides.
	 	if ( ip.getClassA() != classA )
		 return ip.getClassA() > classA;
	     		if ( ip.getClassB() != classB )
		 return ip.getClassB() > classB;
	     		if ( ip.getClassC() != classC)
		   return ip.getClassC() > classC;
	     return ip.getClassD() > classD;
	}
	
	/**
	 * Equal addresses short-circuit to true; otherwise this falls back to the strict comparison.
	 */
	public boolean isLessThanOrEqual (IP ip) {
		// Check for equality.
		if ( (ip.getClassA() == classA) && (ip.getClassB()==classB) 
		 && (ip.getClassC()==classC) && (ip.getClassD()==classD))
			return true;
		return isLessThan(ip );
	}
	
	public void addOne() {
	     if ( classD < 255 )
	        classD++;
	     else {
	       classD = 1;
	       if ( classC < 255 )
	          classC++;
	       else {
	       classC = 1;
	       if ( classB < 255 )
	           classB++;
	      else {
	      classB = 1;
	      if ( classA < 255 )
	            classA++;	    
	       }
	    }
	   }
  	}	

/**
 * Expects two dotted addresses as arguments and prints whether the first is less than the second.
 */
public static void main ( String args[]  )
{
	IP ip1 = new IP ( args[0]);
	IP ip2 = new IP ( args[1] );
	System.out.println( ip1.isLessThan (ip2) ); 	
}
public String toString()
{
	return classA + "." + classB + "." + classC + "." + classD;
	}
public int getClassA() {
		return classA;
	}

	/**
	 * @param classA The classA to set.
	 */
	public void setClassA(int classA) {
		this.classA = classA;
	}

	/**
	 * @return Returns the classB.
	 */
	public int getClassB() {
		return classB;
	}

	/**
	 * @param classB The classB to set.
	 */
	public void setClassB(int classB) {
		this.classB = classB;
	}

	/**
	 * @return Returns the classC.
	 */
	public int getClassC() {
		return classC;
	}

	/**
	 * @param classC The classC to set.
	 */
	public void setClassC(int classC) {
		this.classC = classC;
	}

	/**
	 * @return Returns the classD.
	 */
	public int getClassD() {
		return classD;
	}

	/**
	 * @param classD The classD to set.
	 */
	public void setClassD(int classD) {
		this.classD = classD;
	}

}
