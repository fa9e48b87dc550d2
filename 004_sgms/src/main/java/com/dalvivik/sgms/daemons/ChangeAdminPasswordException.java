/*
 * Exception carrying a failure category and, optionally, the argument texts of a SimpleError
 * stack. type starts as FILE_WRITE_ERROR, and typeString names each category code.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.SimpleError;

import java.util.Stack;

/**
 * Exception thrown by the ChangePasswordCommand methods.
 * Carries one of the error types below.
 */
public class ChangeAdminPasswordException extends Exception {
  public static final byte MISSING_RANDOM_HASH = 0;
  public static final byte COULD_NOT_ACQUIRE = 1;
  public static final byte PASSWORD_NOT_CHANGED = 2;
  public static final byte ERROR_DURING_POST = 3;
  public static final byte FILE_WRITE_ERROR = 4;
  public static final byte DATABASE_ERROR = 5;
  public static final byte NO_ERROR = 6;
  /**
   * Indexed by the codes above, so typeString[COULD_NOT_ACQUIRE] is "COULD_NOT_ACQUIRE". A new
   * code needs an entry at the same position.
   */
  public static final String[] typeString = {"MISSING_RANDOM_HASH", "COULD_NOT_ACQUIRE", "PASSWORD_NOT_CHANGED", "ERROR_DURING_POST", "FILE_WRITE_ERROR", "DATABASE_ERROR", "NO_ERROR"};
  public byte type = FILE_WRITE_ERROR;

  private String[] stack = null;

  public ChangeAdminPasswordException(String message) {
    super(message);
  }

  /**
   * Pops every entry, so the caller's stack is left empty, and each entry must be a SimpleError.
   * stack[0] holds the top (last pushed) entry's argument, and getErrorStack returns null until
   * this has run.
   */
  public void setErrorStack(Stack errorStack) {
    int i;
    int max;

    max = errorStack.size();
    stack = new String[errorStack.size()];
    for (i = 0; i < max; ++i) {
      stack[i] = ((SimpleError)errorStack.pop()).getArg();
    }
  }

  public String[] getErrorStack() {
    return(stack);
  }
}
