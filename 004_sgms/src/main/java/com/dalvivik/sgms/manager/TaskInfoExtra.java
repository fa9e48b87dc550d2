/*
 * Immutable holder that the constructor fills once and two getters read; neither value is checked,
 * so a malformed time or a null comment passes through unchanged.
 */
package com.dalvivik.sgms.manager;

/*-------------------------------------------------------------------------
 What a user adds to a task besides its kind and unit: when it is to run
 (UTC, yyyy-MM-dd HH:mm:ss; null runs it at once) and a comment.
-------------------------------------------------------------------------*/
public class TaskInfoExtra
{
  private String scheduledTime;
  private String comment;

  public TaskInfoExtra(String scheduledTime, String comment)
  {
    this.scheduledTime = scheduledTime;
    this.comment = comment;
  }

  public String getScheduledTime()
  {
    return scheduledTime;
  }

  public String getComment()
  {
    return comment;
  }
}
