/*
 * Runs on its own thread. Each sync period, run calls runTasks, which first reloads every unit's
 * due tasks through getTasks and then hands each one to runTask. runTask either posts the task's
 * fields or syncs the unit's status, then deletes or keeps the row and logs the outcome. The
 * Scheduler object supplies the unit map, the managers and the error stack, and must be set with
 * setSchedulerObject before the thread starts.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.manager.MonitorManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Scheduler's task runner. Each sync period, while the Scheduler runs, it loads the pending
 * tasks (TASKS) of the units it manages whose time has come, and carries them out on the units:
 * a task's field names and values are posted to the unit as configuration and the unit is
 * acquired again; a task without fields acquires the unit and writes its status to its row.
 * A finished task is removed and logged; a failed one is logged and removed unless its error
 * keeps it for the next round.
 */
class ExecuteTask implements Runnable
{
	protected Scheduler s = null;

	public void setSchedulerObject(Scheduler x)
	{
		s = x;
	}

	/** Loads the pending tasks of the managed units into their Firewall objects. */
	public boolean getTasks()
	{
		Vector ids = new Vector();
		// Only the ids are copied under the map's lock, so the database queries run without
		// holding it; a unit dropped in the meantime is skipped by the null check below.
		synchronized (s.firewalls)
		{
			ids.addAll(s.firewalls.keySet());
		}
		Date now = SGMSUtil.getDateInTimeZone(new Date(), null, "UTC");
		try
		{
			for (Iterator it = ids.iterator(); it.hasNext(); )
			{
				String id = (String) it.next();
				Firewall fw = s.findFirewall(id);
				if (fw == null)
					continue;
				Vector rows = s.schedulerTaskMgr.getRows(new String[] {"UNITID", "STATUS"}, new String[] {id, MonitorManager.TASK_STATUS_PENDING}, TaskManager.columns, TaskManager.tableName);
				Vector due = new Vector();
				for (int i = 0; i < rows.size(); i++)
				{
					String[] task = (String[]) rows.get(i);
					Date when = TableManager.fromSqlDate(task[TaskManager.TASK_COL_SCHEDULEDTIME]);
					// A task with no scheduled time is due at once, and one scheduled exactly now
					// is due too, since only a time after now defers it.
					if (when == null || !when.after(now))
						due.add(task);
				}
				// The unit's list is replaced each round, not merged, so runTasks sees only the
				// rows that were pending and due at this load.
				fw.setTasks(due);
			}
			return true;
		}
		catch (SQLException e)
		{
			s.errorStack.push(new SimpleError(Scheduler.errorSQLException, e));
			s.errorStack.push(new SimpleError(Scheduler.errorMethodTrace, "getTasks"));
			return false;
		}
	}

	/** Loads and carries out the due tasks. */
	void runTasks()
	{
		if (!getTasks())
		{
			s.logErrorStack("ExecuteTask.runTasks", s.errorStack, Scheduler.errorMsgs);
			return;
		}
		Vector ids = new Vector();
		synchronized (s.firewalls)
		{
			ids.addAll(s.firewalls.keySet());
		}
		for (Iterator it = ids.iterator(); it.hasNext(); )
		{
			Firewall fw = s.findFirewall((String) it.next());
			for (int i = 0; fw != null && i < fw.getTaskCount(); i++)
				runTask(fw, fw.getTask(i));
		}
	}

	private void runTask(Firewall fw, String[] task)
	{
		String unitId = task[TaskManager.TASK_COL_UNITID];
		String names = task[TaskManager.TASK_COL_FIELDNAMES];
		boolean ok;
		if (names != null && names.length() > 0)
		{
			String[] name = names.split(";");
			// The values are split with limit -1 so trailing empty values survive; names "a;b"
			// with values "1;" post "a=1&b=", and a name without a value posts an empty one.
			String[] value = (task[TaskManager.TASK_COL_FIELDVALUES] == null) ? new String[0] : task[TaskManager.TASK_COL_FIELDVALUES].split(";", -1);
			StringBuffer data = new StringBuffer();
			for (int i = 0; i < name.length; i++)
				data.append(i == 0 ? "" : "&").append(name[i]).append("=").append(SGMSUtil.urlEncode(i < value.length ? value[i] : ""));
			// postConfiguration logs in and out by itself, and acquire then reads the unit again
			// so its stored preferences and state reflect the change; a failed post skips the
			// acquire.
			ok = fw.postConfiguration(data.toString()) && fw.acquire(s.schedulerPrefsDir);
		}
		else
			ok = fw.acquire(s.schedulerPrefsDir) && fw.syncStatus(unitId, s.schedulerParamsMgr);

		String message = "Task " + task[TaskManager.TASK_COL_NAME] + (ok ? " completed" : " failed: " + fw.getErrorString(fw.getSimpleError()));
		SimpleError error = fw.getSimpleError();
		// A failed task is kept for the next round only when the unit's error says so for this
		// task type; a failure with no error object is deleted like a finished task.
		boolean keep = !ok && error != null && error.doNotDeleteTaskOnError(Integer.parseInt(task[TaskManager.TASK_COL_TASKTYPE]));
		try
		{
			if (!keep)
				s.schedulerTaskMgr.deleteRow(new String[] {"TASKID"}, new String[] {task[TaskManager.TASK_COL_TASKID]}, TaskManager.tableName);
		}
		catch (SQLException e)
		{
			s.log("ExecuteTask", "runTask", e.getMessage());
		}
		if (ok)
			s.logsManager.addNewLogFYI(unitId, task[TaskManager.TASK_COL_USERID], message, task[TaskManager.TASK_COL_IPADDRESS], "");
		else
		{
			s.logErrorStack("ExecuteTask.runTask", fw.errorStack, Firewall.errorMsgs);
			s.logsManager.addNewLogWarning(unitId, task[TaskManager.TASK_COL_USERID], message, task[TaskManager.TASK_COL_IPADDRESS], "");
		}
	}

	public void run()
	{
		while (true)
		{
			try
			{
				// Carrying out tasks is unit management: it runs only when licensed for it, and
				// only while the Scheduler is started.
				if (ProductizationUtil.getInstance().isManagementEnabled() && s != null && (s.schedulerState == 1 || s.schedulerState == 4))
					runTasks();
			}
			catch (Exception e)
			{
				SGMSUtil.debugOut("ExecuteTask.run(): " + e.getMessage(), 1);
			}
			try
			{
				// The long multiplier keeps a large period from overflowing int. An interrupt ends
				// the thread, while any other exception above only skips one round.
				Thread.sleep((s == null ? 60 : s.schedulerSyncPeriod) * 1000L);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
