/*
 * Tracks how far a scheduled sync time, shifted by a normalize offset, sits from server time, and
 * how that gap changes between updates, so a caller can count skipped sync periods.
 */
package com.dalvivik.sgms.daemons;

import java.util.Date;

class SchedulerAge {

    long normalizedSyncTime = 0;
    long deltaTime = 0;
    long delta2Time = 0;
    long lastStableDeltaTime = 0;

    SchedulerAge(Date syncTime, long normalize) {
        normalizedSyncTime = syncTime.getTime() + normalize;
        deltaTime = 0;
    }

    /**
     * Stores the new gap and its change since the last call, and a change of zero records the gap
     * as stable. Example: gaps of 1500 and then 1500 give delta2 0 and a stable gap of 1500.
     */
    long updateTime(Date scheduledTime, long normalize, Date serverTime) {
        normalizedSyncTime = scheduledTime.getTime() + normalize;
        long currentDeltaTime = normalizedSyncTime - serverTime.getTime();

        delta2Time = currentDeltaTime - deltaTime;
        deltaTime = currentDeltaTime;

        if (delta2Time == 0) {
            lastStableDeltaTime = deltaTime;
        }
        return deltaTime;
    }

    int missedReports(int syncPeriod) {
        int missedReports = 0;
        // A jump of more than half a sync period counts the periods skipped since the last stable delta.
        if (deltaTime != delta2Time && java.lang.Math.abs(delta2Time) > (syncPeriod * 1000) >> 1) {
            // With syncPeriod 60, a stable gap of 1500 and a new gap of 121500, the result is
            // 120000 / 60000 = 2.
            missedReports = java.lang.Math.abs((int) ((deltaTime - lastStableDeltaTime) / (syncPeriod * 1000)));
        }
        return missedReports;
    }

    long getDelta2Time() {
        return delta2Time;
    }

    long getDeltaTime() {
        return deltaTime;
    }

    long getNormalizedTime() {
        return normalizedSyncTime;
    }
}
