package com.dalvivik.sgms.util;

import java.util.ArrayList;

public class ComplexError extends SimpleError
{
  //If an Error contained within contains multiple errors this character
  //sequence will be used to seperate them.
  private String argSeparator = "\n";
  /**
   * Stays null until the first add(). getAllErrors() therefore returns null, not an empty array,
   * when nothing was added.
   */
  private ArrayList<SimpleError> seArrayList = null;

  private ComplexError()
  {
    super();
  }

  public ComplexError(int extraDetail)
  {
    super(extraDetail);
  }

  public ComplexError(int extraDetail, Exception ex)
  {
    super(extraDetail, ex);
  }

  public ComplexError(int extraDetail, String arg)
  {
    super(extraDetail, arg);
  }

  public ComplexError(int extraDetail, String arg, Exception ex)
  {
    super(extraDetail, arg, ex);
  }

  public void add(SimpleError se)
  {
    if (seArrayList == null)
      seArrayList = new ArrayList<SimpleError>();

    seArrayList.add(se);
  }

  public SimpleError[] getAllErrors()
  {
    SimpleError[] allErrors = null;

    if (seArrayList != null)
    {
      allErrors = new SimpleError[seArrayList.size()];
      for (int i = 0; i < seArrayList.size(); i++)
      {
        allErrors[i] = seArrayList.get(i);
      } // end for
    }  //end if(seArrayList != null)

    return allErrors;
  } // end getAllErrors()

  //succeeds only if every contained error succeeds
  public boolean success()
  {
    // With no contained errors, this error's own result is used.
    if (seArrayList == null)
      return super.success();
    for (SimpleError ce : seArrayList)
    {
      if (ce.success() == false)
        return false;
    }
    return true;
  }

  /**
   * True only with at least two contained errors whose success() results are not all the same.
   */
  public boolean partialSuccess()
  {
    if ((seArrayList == null) || (seArrayList.size() < 2))
      return false;
    boolean firstSuccess = seArrayList.get(0).success();
    for (int i = 1; i < seArrayList.size(); i++)
    {
      if (seArrayList.get(i).success() != firstSuccess)
        return true;
    }

    return false;
  }

  /**
   * Does not use the argument
   */
  public String getArg()
  {
    return this.toString();
  } // end getArg()

  public String toString()
  {
    StringBuffer str = new StringBuffer();
    {
      // This error's own text appears only when it has no contained errors.
      if (seArrayList == null)
        str.append(super.toString());  //if there are no subErrors, then just show this error
    }
    {
      // The separator goes only between entries: errors a, b and c give "a\nb\nc".
      boolean firstCtr = false;
      if (seArrayList != null)
      for (SimpleError ce : seArrayList)
      {
              if (firstCtr)
                str.append(this.argSeparator);
        else
                firstCtr = true;
              str.append(ce.toString());
      } // end for
    }

    return str.toString();
  } // end toString()

}
