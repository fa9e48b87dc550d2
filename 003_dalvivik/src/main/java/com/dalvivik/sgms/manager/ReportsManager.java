/*
 * Reads the scheduler and serial tables and puts the results on the servlet request as attributes
 * for a page to render. getNmmStatus first collects the distinct scheduler IP addresses. For each
 * address it then queries the serials whose mis_configured is 0, joined on scheduler id, and
 * builds a map from address to its list of serials. getMisConfiguredsSerials lists the serials
 * with mis_configured set to 1. Both methods return each ResultSet through
 * DataBaseConnectionPool.freeResultSet and reassign the variable, so the finally block frees only
 * a set left open by an exception.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ReportsManager extends TableManager {

  /**
   * Created eagerly at class load; the private constructor keeps this as the only instance.
   */
  private static ReportsManager instance=new ReportsManager();

  private ReportsManager()
  {
  }

  public static ReportsManager getInstance() {
    return instance;
  }

  /**
   * The table prefix is read from the pool once, when the class loads.
   */
  private static final String NMM_SERIALS_TABLE = DataBaseConnectionPool.getTablePrefix() + "nmm_serials";
  private static final String SCHEDULERS_TABLE = DataBaseConnectionPool.getTablePrefix() + "SCHEDULERS";
  public void getNmmStatus(HttpServletRequest request)
  {
     Vector sch_id_v = new Vector();
     ResultSet result_set = null;
     HashMap nmm_serials_h = new HashMap();
     try {
     result_set = executeQuery("SELECT DISTINCT IPADDRESS FROM "+SCHEDULERS_TABLE);
          // A null from executeQuery is treated as an empty result.
          while (result_set != null && result_set.next()) {
               sch_id_v.add(result_set.getString(1));
          }
          result_set = DataBaseConnectionPool.freeResultSet(result_set);
          ArrayList temp = null;
          for (int j = 0; j < sch_id_v.size(); j++) {
              String ipAdr = (String)sch_id_v.get(j);
              // escape quotes so the value cannot break out of the SQL literal
              String safeIpAdr = ipAdr == null ? null : ipAdr.replace("'", "''");

              result_set = executeQuery("SELECT nmm.SERIAL FROM "+SCHEDULERS_TABLE+" s , "+NMM_SERIALS_TABLE+" nmm WHERE "
                         + "mis_configured = 0 AND nmm.scheduler_id = s.id AND s.IPADDRESS = '"+safeIpAdr +"'");
              temp = new ArrayList();
              while (result_set != null && result_set.next())
                  temp.add(result_set.getString(1));
              result_set = DataBaseConnectionPool.freeResultSet(result_set);

              // Every collected address gets an entry, with an empty list when it has no matching
              // serials.
              nmm_serials_h.put(ipAdr,temp);
          }
      } catch (SQLException sqle) {
          // After a SQL error the attributes are still set, holding whatever was collected before
          // the failure.
          sqle.printStackTrace();
      } finally {
          if(result_set != null) {
            result_set = DataBaseConnectionPool.freeResultSet(result_set);
          }
      }
   request.setAttribute("nmm_serial", nmm_serials_h);
   request.setAttribute("sch_id", sch_id_v);
  }//getting status of Nmm

  public void getMisConfiguredsSerials(HttpServletRequest request)
  {
     Vector mis_serials_v = new Vector();
     ResultSet result_set = null;
     try {
        result_set = executeQuery("SELECT nmm.SERIAL FROM "+NMM_SERIALS_TABLE+" nmm WHERE "
                         + "mis_configured = 1 ");
        while (result_set != null && result_set.next())
          mis_serials_v.add(result_set.getString(1));
        result_set = DataBaseConnectionPool.freeResultSet(result_set);
     } catch (SQLException sqle) {
            sqle.printStackTrace();
     } finally {
          if(result_set != null)
            result_set = DataBaseConnectionPool.freeResultSet(result_set);
     }
   request.setAttribute("serial_misconfigured",mis_serials_v);
  }

}//Class
