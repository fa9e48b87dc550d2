/*
 * Plain record of one service row, filled field by field by its creator; the availability flags
 * start as false.
 */
package com.dalvivik.sgms.dea;

/**
 * The state of one subscription service of a unit (a row of
 * FW_DEA_UNIT_DATA): status "S" subscribed, "E" expired; expiry yyyyMMdd.
 */
public class DEAUnitSubscriptionInfo
{
    public String dea_service_type;
    public String status;
    public String expiry;
    public boolean freetrial_available;
    public boolean subscribe_available;
    public boolean renew_available;
    public boolean upgrade_available;
}
