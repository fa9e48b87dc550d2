package com.dalvivik.monitor.applet.ui;

import java.util.Vector;

/**
 * Implemented by objects registered under "MON_FIND_OBJECTS". lookFor returns matches, or null for
 * none; goTo jumps to one.
 */
public interface MonFindInf
{
  /**************************************************************************
   * [looking for something particular among Monitor Classes , will collects them]
   */
  public Vector lookFor(String what, boolean bMatchCase, boolean bWholeWord) throws IllegalArgumentException;
  
  /**************************************************************************
   * [this will jump to particular element requested by user]
   */
  public boolean goTo(Object obj) throws IllegalArgumentException;
  
} // End of MonFindInf.java
