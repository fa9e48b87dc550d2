/*
 * Represents one firewall address object (host, network or group) for a node, either loaded from
 * SW_ADDR_OBJECTS or built from given fields. It turns the object into update records or an ipsec
 * setting string. With usePrefix, the object id gets a prefix taken from the node's serial number.
 * Group links come from SW_ADDR_GROUPS: getGroupMembers walks a group's members depth-first, and
 * getImmediateParents lists the groups that hold a host or network. Table access goes through
 * static ParamsManager and pool references shared by all instances.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.base.FWUOFactory;
import com.dalvivik.sgms.base.FWUpdateObject;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.VpnManager;

import java.sql.SQLException;
import java.util.Vector;

public class AddressObject
{
  /**
   * This may carry the serial-number prefix and be cut to 31 characters, so it can differ from the
   * stored id.
   */
  private String objId;
  private String objType;
  private String objZone = "";
  private String objProperties;
  private String objIp1;
  private String objIp2;
  private String parentObj = "";
  private String nodeid;
  /**
   * Only the table-loading constructor sets this. It keeps the unprefixed id so that group queries
   * match the values stored in the table.
   */
  private String originalId;
  private boolean usePrefix = false;

  /**
   * Both references are fetched once at class load and shared by every instance.
   */
  private static ParamsManager pm = ParamsManager.getReference();
  private static DataBaseConnectionPool db = DataBaseConnectionPool.getReference();

  /**
   * Type codes compared against objType; getAddressObjectInStandardOSFormat and the group queries
   * branch on them.
   */
  public static final String NETWORK = "4";
  public static final String GROUP = "8";
  public static final String HOST = "1";


  /**
   * Loads the row by node ID and addrObjId. Zone is set to "VPN" and properties to "14" rather
   * than read from result[2] and result[3]. If no row comes back or SQL fails, objType stays null,
   * so isEmpty reports true.
   */
  public AddressObject(String nodeid, String id, boolean usePrefix)  {
     this.nodeid = nodeid;
     String[] w = {"ID", "addrObjId"};
     String[] wV = {nodeid, id};

     String[] result;
     String[] columns = getAddressObjectColumns();

     try{

        result = pm.getRow(w, wV, columns, db.getTablePrefix() + "SW_ADDR_OBJECTS");

        if(result != null && result.length > 0){
           objId = result[0];
           objType = result[1];
           objZone = "VPN";
           objProperties = "14";
           objIp1 = result[4];
           objIp2 = result[5];
           originalId = result[0];
           setObjectIdPrefix(usePrefix);
        }

    }catch(java.sql.SQLException e){
       SGMSUtil.debugOut("AddressObject constructor - exception: "+e);
    }
  }


  public AddressObject(String objId, String objType, String objIp1, String objIp2, String parentObj, String nodeid, boolean usePrefix, String objZone)
  {
    // A null or empty nodeid returns at once and leaves objType null, so isEmpty is true.
    if(nodeid == null || nodeid.equals("")) {
       return;

    }else{
       this.nodeid = nodeid;
    }

    if(objZone != null){
       this.objZone = objZone;
    }

    objProperties = "14";
    this.objType = objType;
    this.parentObj = parentObj;

    //if network type, solve the ip range for objIp1
    if(objIp1 != null && !objIp1.equals("") && objType.equals(NETWORK)){
       // For a network, objIp1 is replaced by VpnManager.solveIPRange(objIp1, objIp2) before being
       // stored, so the default objId below uses the resolved value.
       objIp1 = VpnManager.solveIPRange(objIp1, objIp2);
    }
    this.objIp1 = objIp1;
    this.objIp2 = objIp2;

    // With no id given, the address itself serves as the id, after network resolution.
    if(objId == null) {
       this.objId = objIp1;
    }else{
       this.objId = objId;
    }
    setObjectIdPrefix(usePrefix);
  }

  public AddressObject(String nodeid, String id){
     this(nodeid, id, false);
  }

  public boolean isEmpty(){
    if(objType == null) return true;
    return false;
  }

  private String[] getAddressObjectColumns(){
     String[] result = {"addrObjId", "addrObjType", "addrObjZone", "addrObjProperties", "addrObjIp1", "addrObjIp2"};
     return result;
  }

  private String[] getAddrGroupsColumns(){
     String[] result = {"addro_atomToGrp", "addro_grpToGrp"};
     return result;
  }

  //return the ip mask for objects.
  public String[] getAddrObjIPMask(){
    return new String[] {objIp1, objIp2};
  }

  private void setObjectIdPrefix(boolean usePrefix){
     // Without a nodeid no serial number can be looked up, so no prefix is applied.
     if(nodeid == null) return;

     if(usePrefix){
      try{
        this.usePrefix = true;
        // The prefix is the serial number with its first 4 characters dropped; a 10-character
        // serial gives a 6-character prefix. A combined id longer than 32 characters is cut to its
        // first 31.
        String serialNumber = pm.getSerialNumberFromNodeId("", nodeid);
        objId = serialNumber.substring(4) + objId;
        if(objId.length() > 32) {
          objId = objId.substring(0,31);
        }
        SGMSUtil.debugOut("AddressObject() setting Prefix to Object ID: " + objId, 2, ETypeStore.DBG_VPN);
      }catch(SQLException e){
         SGMSUtil.debugOut("AddressObject.setObjectIdPrefix - exception: "+e);
         SGMSUtil.printStackTrace(e);
      }

     }
  }
  public Vector getFwUpdateObjects(){
     Vector v = new Vector();
     if(objId == null) {
       return v;
     }
     // The same cap is applied again and stored back into objId, so later getObjectId calls see
     // the shortened id.
     if(objId.length() > 32) {
       objId = objId.substring(0,31);
     }
     String[] objValues = {objId, objType, objZone, objProperties, objIp1, objIp2};
     FWUpdateObject fwo = FWUOFactory.createFWUpdateObject(1, "SW_ADDR_OBJECTS");

     fwo.setPrefs(getAddressObjectColumns(), objValues);
     SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): address object: " + fwo.toString(), 2, ETypeStore.DBG_VPN);
     v.add(fwo);

     // A non-empty parent adds a second record that links this id (addro_atomToGrp) to the parent
     // (addro_grpToGrp), in the column order of getAddrGroupsColumns.
     if(parentObj != null && !parentObj.equals("")){
       SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): Parent Object found (" + parentObj + "). Adding to Parent", 2, ETypeStore.DBG_VPN);
       String[] groupObjValues = {objId, parentObj};
       FWUpdateObject fwo2 = FWUOFactory.createFWUpdateObject(1, "SW_ADDR_GROUPS");

       fwo2.setPrefs(getAddrGroupsColumns(), groupObjValues);
       SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): group object: " + fwo2.toString(), 2, ETypeStore.DBG_VPN);
       v.add(fwo2);
     }

     return v;
  }

  public String getAddressObjectInStandardOSFormat(int index, boolean doExpand) {
     String result = "";
     String objIP1 = "";
     String objIP2 = "";


     if (objType==null || objType.equals(GROUP) || objIp1.equals("0.0.0.0")){
        return result;
     }else if (objIp2.equals("0.0.0.0")) {
        objIP1 = objIp1;
        objIP2 = "255.255.255.255";
     }else {
        objIP1 = objIp1;
        objIP2 = objIp2;
     }

     if(doExpand){
        // After VpnManager.expandNetworkRange runs, the three slots are read back as begin, end
        // and mask.
        String[] objIPs = {objIP1, null, objIP2};
        VpnManager.expandNetworkRange(objIPs);
        result = "ipsecDstAddrBegin_1_" + index + "=" + objIPs[0]
          + "|ipsecDstAddrEnd_1_" + index + "=" + objIPs[1]
          + "|ipsecSubnetMask_1_" + index + "=" + objIPs[2];
     }else{
        result = "ipsecDstAddrBegin_1_" + index + "=" + objIP1
          + "|ipsecDstAddrEnd_1_" + index + "=" + objIP2
          + "|ipsecSubnetMask_1_" + index + "=";
     }
     return result;
  }

  public String getObjectId(){
    return objId;
  }

  /**
   * This method will collect all the FWUpdateObjects for given Address Objects.
   */
  public static Vector getFwUpdateObjects(Vector addrObjects) {
    Vector result = new Vector();
    AddressObject obj;
    SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): addressObjects.size(): " + addrObjects.size(), 2, ETypeStore.DBG_VPN);
    // Every element must be an AddressObject; each one's records are appended in input order.
    for(int i = 0; i < addrObjects.size(); i++){
       obj = (AddressObject) addrObjects.elementAt(i);
       SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): currentobj: " + obj.toString(), 2, ETypeStore.DBG_VPN);
       result.addAll(obj.getFwUpdateObjects());
    }
    for(int i = 0; i < result.size(); i++){
       SGMSUtil.debugOut("AddressObject.getFwUpdateObjects(): group object: " +  ((FWUpdateObject)result.elementAt(i)).toString(), 2, ETypeStore.DBG_VPN);
    }
    return result;
  }

  public void setParent(String parentId){
     SGMSUtil.debugOut("AddressObject.setParent(): setting parent to: " + parentId + " for object: " + objId, 2, ETypeStore.DBG_VPN);
     parentObj = parentId;
  }

  public Vector getGroupMembers(){
    SGMSUtil.debugOut("AddressObject.getGroupMemebers(): type = " + objType, 2, ETypeStore.DBG_VPN);
    return getGroupMembers("");
  }

  /**
   * The parent argument is only logged.
   */
  public Vector getGroupMembers(String parent){
    SGMSUtil.debugOut("AddressObject.getGroupMemebers(): parent= " + parent, 2, ETypeStore.DBG_VPN);
    String query;
    AddressObject obj;
    int i;
    Vector result = new Vector();
    Vector rawResult;
    if(objType == null){
      return result;
    }

    if(objType.equals(GROUP)){
      try{
         // The match uses LIKE, so % or _ in the stored id act as wildcards.
         query = "select addro_atomToGrp from " + db.getTablePrefix() + "SW_ADDR_GROUPS where addro_grpToGrp like " + db.delimitDBColumnValue(originalId) + " AND ID="+ db.delimitDBColumnValue(nodeid);
         SGMSUtil.debugOut("AddressObject.getGroupMemebers(): This object is of type GROUP (" + objId + ").\nQuery to retrieve child objects: " + query, 2, ETypeStore.DBG_VPN);
         rawResult = pm.getQueryResults(query);

         for(i = 0; i < rawResult.size(); i++){
            // Each child is loaded with the same node and prefix setting and tagged with this
            // group's possibly prefixed objId. Its own members follow it, which gives depth-first
            // order.
            obj = new AddressObject(nodeid, ((String[])rawResult.elementAt(i))[0], usePrefix);
            obj.setParent(objId);
            SGMSUtil.debugOut("AddressObject.getGroupMemebers(): " + obj.toString(), 2, ETypeStore.DBG_VPN);
            result.add(obj);
            result.addAll(obj.getGroupMembers());
         }

      }catch(java.sql.SQLException e){
        // On an SQL error, the members collected so far are still returned.
        SGMSUtil.debugOut("AddressObject.getGroupMemebers(): sql exception: " + e, 1);
      }

    }

    return result;
  }

  public Vector getImmediateParents(){
    SGMSUtil.debugOut("AddressObject.getImmediateParents(): objId = " + objId, 2);
    Vector ret = new Vector();
    if(objType == null){
      return ret;
    }
    // Only hosts and networks are looked up; a group gets an empty vector.
    if(objType.equals(NETWORK) || objType.equals(HOST)){
      try{
         StringBuffer query = new StringBuffer("");
         query.append("SELECT addro_grpToGrp ");
         query.append("FROM "+ db.getTablePrefix() + "SW_ADDR_GROUPS ");
         //final query formation
         query.append("WHERE addro_atomToGrp like "+db.delimitDBColumnValue(originalId != null ? originalId : objId)+" ");
         query.append("AND ID = "+db.delimitDBColumnValue(nodeid));
         SGMSUtil.debugOut("AddressObject.getImmediateParents(): Query: "+query.toString(),2);

         // The values returned are raw addro_grpToGrp ids from the table, without any
         // serial-number prefix.
         Vector parents = pm.getQueryResults(query.toString());
         for(int i = 0; i < parents.size(); i++){
            ret.addElement(((String[])parents.elementAt(i))[0]);
         }

      }catch(java.sql.SQLException e){
         SGMSUtil.debugOut("AddressObject.getImmediateParents(): sql exception: " + e, 1);
      }
    }


    return ret;
  }

  public String toString(){
     StringBuffer result = new StringBuffer("");
     result.append("id=" + objId);
     result.append(", type=" + objType);
     result.append(", zone=" + objZone);
     result.append(", properties=" + objProperties);
     result.append(", ip1=" + objIp1);
     result.append(", ip2=" + objIp2);
     result.append(", parent=" + parentObj);
     return result.toString();
  }

}
