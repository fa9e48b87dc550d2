/*
 * Reads schedules and writes default alerts for devices. The single instance comes from the
 * inherited reference helper, and its table is SCHEDULES under the installation's prefix.
 * getSchedule turns matching rows into ScheduleInfoData objects. The device method inserts one
 * ALERTS row and its ALERTDSTSCHEDMAPPINGS rows on a connection the caller owns.
 */
package com.dalvivik.event.manager;

import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.sgms.base.SGMSDataHolder;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ManagerInterface;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.EmptyRowsException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Event management data: the schedules (SCHEDULES) and the alerts of the
 * units and devices (ALERTS) with their destinations (ALERTDSTSCHEDMAPPINGS).
 */
public class EventMgmtManager extends TableManager
{
	/**
	 * Private, so instances come only from getReference; each new instance runs the inherited
	 * init.
	 */
	private EventMgmtManager() {
		init();
	}

	public static ManagerInterface getReference() {
		return reference(EventMgmtManager.class, getPool(), EventMgmtManager::new);
	}

	protected String constructTableName() {
		// The table name is SCHEDULES with the installation's table prefix in front.
		return DataBaseConnectionPool.getTablePrefix() + "SCHEDULES";
	}

	/**
	 * The schedule with the given ID (as a one element Vector of
	 * ScheduleInfoData); EmptyRowsException when there is none.
	 */
	public Vector getSchedule(String strScheduleID) throws SQLException, EmptyRowsException {
		// Every ScheduleInfoData column is selected in holder order, so each row array fits
		// setColumnValues.
		String[] cols = new String[ScheduleInfoData.getColumnCount()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = ScheduleInfoData.getColumnName(i);
		// Filters on the schedule ID column being equal to the given ID.
		Vector rows = getRows(new String[] { cols[ScheduleInfoData.SCHEDULEID] }, new String[] { strScheduleID }, cols, getTableName());
		if (rows.size() == 0)
			throw new EmptyRowsException("Schedule " + strScheduleID + " returns empty result");
		Vector vecSchedules = new Vector();
		// All matching rows are kept, so duplicate IDs give a longer Vector.
		for (int i = 0; i < rows.size(); i++) {
			ScheduleInfoData objData = new ScheduleInfoData();
			objData.setColumnValues((String[]) rows.elementAt(i));
			vecSchedules.addElement(objData);
		}
		return vecSchedules;
	}

	/**
	 * Adds the default alert of a new Net Monitor device, with the given
	 * destinations (none when null), on the caller's connection (so within
	 * its transaction).
	 */
	public void addGEMDefaultDataForNetMonitorDevice(Connection conn, String strUserID, String strDomainID, String strDeviceID,
			int nAlertType, int nAlertSubType, Vector<AlertDstSchedInfoData> vecDstScheds) throws SQLException {
		String strPrefix = DataBaseConnectionPool.getTablePrefix();
		// One new ID links the alert row to all of its destination rows.
		String strAlertID = SGMSDataHolder.generateUniqueID();

		PreparedStatement pstmt = conn.prepareStatement("INSERT INTO " + strPrefix + "ALERTS "
				+ "(alertID, ID, domainID, creator, alertType, alertSubType) VALUES (?, ?, ?, ?, ?, ?)");
		try {
			pstmt.setString(1, strAlertID);
			pstmt.setString(2, strDeviceID);
			pstmt.setString(3, strDomainID);
			pstmt.setString(4, strUserID);
			// Type numbers are stored as text; for example, 3 is stored as "3".
			pstmt.setString(5, String.valueOf(nAlertType));
			pstmt.setString(6, String.valueOf(nAlertSubType));
			pstmt.executeUpdate();
		}
		finally {
			// The statement is closed here, but the caller's connection is left open and
			// uncommitted; committing or rolling back is up to the caller.
			pstmt.close();
		}

		// Null or empty destinations leave only the alert row.
		if (vecDstScheds == null || vecDstScheds.size() == 0)
			return;
		pstmt = conn.prepareStatement("INSERT INTO " + strPrefix + "ALERTDSTSCHEDMAPPINGS "
				+ "(alertID, ID, domainID, type, subtype, destination, schedule) VALUES (?, ?, ?, ?, ?, ?, ?)");
		try {
			// One insert per destination, each repeating the alert, device and domain IDs with its
			// own type, subtype, destination and schedule.
			for (AlertDstSchedInfoData objData : vecDstScheds) {
				pstmt.setString(1, strAlertID);
				pstmt.setString(2, strDeviceID);
				pstmt.setString(3, strDomainID);
				pstmt.setString(4, objData.getColumnValue(AlertDstSchedInfoData.TYPE));
				pstmt.setString(5, objData.getColumnValue(AlertDstSchedInfoData.SUBTYPE));
				pstmt.setString(6, objData.getColumnValue(AlertDstSchedInfoData.DESTINATION));
				pstmt.setString(7, objData.getColumnValue(AlertDstSchedInfoData.SCHEDULE));
				pstmt.executeUpdate();
			}
		}
		finally {
			pstmt.close();
		}
	}
}
