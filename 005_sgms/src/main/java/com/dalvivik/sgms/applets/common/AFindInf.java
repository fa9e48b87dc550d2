/*
 * The search itself is left to each implementer; the objects in lookFor's Vector are the ones
 * later passed to goTo.
 */
package com.dalvivik.sgms.applets.common;

import java.util.Vector;

/**
 * Implemented by the objects registered with TreeController.findActionRegUnreg: lookFor collects
 * the matching objects, goTo shows one of them.
 */
public interface AFindInf {
    public Vector lookFor(String what, boolean bMatchCase, boolean bWholeWord, int nSearchType)
        throws IllegalArgumentException;

    public boolean goTo(Object obj, int nDepth) throws IllegalArgumentException;
}
