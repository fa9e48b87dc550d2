/*
 * Runs as a background thread that polls the scheduler's firewalls every 60 seconds and tracks
 * each one's HA and SP connection status. Ids are copied out of the shared firewalls map while
 * holding its lock, and the copied list is then walked without the lock. Per-firewall HASPState
 * records live in hm, keyed by firewall id, and persist from one pass to the next.
 * setSchedulerObject must be called before any work happens, since each pass is skipped while
 * scheduler is null.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class HASPStateTask implements Runnable {
    protected Scheduler scheduler = null;
    protected LinkedList linkedList = null;
    protected HashMap hm = null;
    
    
    /**
     * These fields hold only the current loop iteration's working values; they are reassigned for
     * every firewall visited.
     */
    private String fwId;
    private Firewall firewall;
    private HASPState haspState;
    private String ha_state;
    private String sp_state;
    
    /**
     * Holds the last non-null HA and SP status seen for one firewall.
     */
    class HASPState
    {
        String haState = null;
        String spState = null;
        
        /**
         * Returns true only when a previously known state changes to a different non-null value. A
         * null input is ignored and keeps the old state, and the first value seen is stored
         * without reporting a change. For example, from null, "active" gives false; a later
         * "standby" gives true; a repeated "standby" gives false.
         */
        boolean haSetOnDiff(String currentState)
        {
            if (currentState == null || currentState.equals(haState))
                return false;
            
            if (haState == null)
            {
                haState = currentState;
                return false;
            }
            
            haState = currentState;
            return true;
        }
        
        /**
         * Same rules as haSetOnDiff, applied to the SP connection status.
         */
        boolean spSetOnDiff(String currentState)
        {
            if (currentState == null || currentState.equals(spState))
                return false;
            
            if (spState == null)
            {
                spState = currentState;
                return false;
            }
            
            spState = currentState;
            return true;
        }
    }
    
	public void run()
	{
		// The delay applies before the first pass and after every pass.
		long sGapTime = 60; // in sec. 
        
        try
        {
            Thread.sleep(sGapTime * 1000);
        }
        catch (Exception e) { }
        
        hm = new HashMap();
		while (true)
		{
            try
            {
                // The finally block also runs on continue, so each skipped pass still sleeps 60
                // seconds instead of spinning. Work happens only when management is enabled, a
                // scheduler is set, schedulerState is 1 or 4, and the firewall map exists.
                if (ProductizationUtil.getInstance().isManagementEnabled()==false)
                    continue;
                if(scheduler==null)
                    continue;
                if(scheduler.schedulerState!=1 &&
                    scheduler.schedulerState!=4)
                            continue; 
                if(scheduler.firewalls==null)
                    continue;

                linkedList = new LinkedList();
                // Ids are snapshotted under the map's lock, so findFirewall and the per-firewall
                // work below run without holding it.
                synchronized(scheduler.firewalls)
                {
                    for( Iterator iterator = scheduler.firewalls.keySet().iterator();
                    iterator.hasNext(); )
                    {
                        String id = (String)iterator.next();
                        linkedList.add(id);
                    }
                }


                for(int i=0;i< linkedList.size();i++)
                {
                    fwId = (String)linkedList.get(i);
                    firewall = scheduler.findFirewall(fwId);
                    if (firewall == null) {
                        scheduler.errorStack.push(new SimpleError(Scheduler.errorError, "lost firewall "+fwId));
                        scheduler.errorStack.push(new SimpleError(Scheduler.errorMethodTrace, "run"));
                        // A missing firewall ends the rest of this pass rather than skipping to
                        // the next id; the remaining ids are visited on the next pass.
                        break;
                    }

                    ha_state = firewall.get("hastatus");
                    // An empty string or "n" counts as no status, so both values are stored as
                    // null.
                    if (ha_state!=null && (ha_state.equals("") || ha_state.equals("n")))
                        ha_state = null;

                    sp_state = firewall.get("spconnectionstatus");
                    if (sp_state!=null && (sp_state.equals("") || sp_state.equals("n")))
                        sp_state = null;

                    // skip firewalls without HA/SP state
                    if (ha_state == null && sp_state == null)
                    {
                        continue;
                    }

                    // The first sighting creates the record and seeds it through the setters,
                    // which report no change. Later passes update it in place.
                    haspState = (HASPState)hm.get(fwId);
                    if (haspState == null)
                    {
                        haspState = new HASPState();
                        haspState.haSetOnDiff(ha_state);
                        haspState.spSetOnDiff(sp_state);
                        hm.put(fwId, haspState);
                    }
                    else
                    {
                        haspState.haSetOnDiff(ha_state);
                        haspState.spSetOnDiff(sp_state);
                    }
                }
            }
            catch(Exception e) 
            {
                // Any exception in a pass is pushed to the scheduler's error stack, logged and
                // printed. The while loop then continues after the usual sleep.
                scheduler.errorStack.push(new SimpleError(Scheduler.errorError, e.toString(), e));
                scheduler.logErrorStack("HASPStateTask.run", scheduler.errorStack, Scheduler.errorMsgs);
                SGMSUtil.debugOut("Unhandled exception in HASPStateTask main loop: " + e.getMessage());
                SGMSUtil.printStackTrace(e);
            }
            finally
            {
                try
                {
                    Thread.sleep(sGapTime * 1000);
                }
                catch (Exception e) { }
            }
		}//end while
	}//end run
    
    /**
     * Until this is called, every pass is skipped.
     */
    public void setSchedulerObject(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }
    
}//end HASPStateTask
