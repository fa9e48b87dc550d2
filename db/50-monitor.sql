-- Net Monitor schema: the monitors (MonDataManager), their devices and device status
-- (MonDeviceHandler), SNMP values (MonSNMPDeviceHandler), MIB acquire data
-- (MonSNMPDeviceAcquireHandler), and the trap managers that GMSTrapMaker sends traps to.
-- Times the code writes as text (MM/dd/yyyy HH:mm:ss) are kept as text.

CREATE TABLE MONITORS (
  monitorID    INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name         VARCHAR(255) NULL,
  ipAddress    VARCHAR(64) NULL,
  port         VARCHAR(16) NULL,
  regTime      DATETIME NULL,
  syncTime     DATETIME NULL,
  timeZoneID   VARCHAR(64) NULL,
  gmsvp_serial VARCHAR(64) NULL
);

CREATE TABLE MONDEVICES (
  deviceID              VARCHAR(64) NOT NULL PRIMARY KEY,
  monitorID             INT NULL,
  name                  VARCHAR(255) NULL,
  categoryID            VARCHAR(64) NULL,
  categoryPriority      VARCHAR(8) NULL,
  monitorType           VARCHAR(8) NULL,
  host                  VARCHAR(255) NULL,
  port                  VARCHAR(16) NULL,
  gmsManaged            VARCHAR(8) NOT NULL DEFAULT '0',
  disabled              VARCHAR(8) NOT NULL DEFAULT '0',
  status                VARCHAR(8) NOT NULL DEFAULT '-1',
  lastFetchTimeUTC      VARCHAR(32) NULL,
  lastUpTimeUTC         VARCHAR(32) NULL,
  lastDownTimeUTC       VARCHAR(32) NULL,
  actionID              VARCHAR(64) NULL,
  devIdentifier         VARCHAR(64) NULL,
  pollInterval          VARCHAR(16) NULL,
  lastReportedUTC       VARCHAR(32) NOT NULL DEFAULT '10/10/1970 00:00:00',
  sendEmail             VARCHAR(8) NULL,
  sendTrap              VARCHAR(8) NULL,
  imageName             VARCHAR(255) NULL,
  connStatus            VARCHAR(64) NULL,
  idealResponseTime     VARCHAR(16) NULL,
  snmpCommunity         VARCHAR(128) NULL,
  snmpRetry             VARCHAR(8) NULL,
  snmpTimeout           VARCHAR(8) NULL,
  snmpVersion           VARCHAR(8) NULL,
  snmpMibs              VARCHAR(1024) NULL,
  snmpUserName          VARCHAR(128) NULL,
  snmpAuthProtocol      VARCHAR(8) NULL,
  snmpAuthPassword      VARCHAR(255) NULL,
  snmpPrivPassword      VARCHAR(255) NULL,
  snmpContextID         VARCHAR(128) NULL,
  snmpContextName       VARCHAR(128) NULL,
  missedProbes          INT NOT NULL DEFAULT 1,
  missedProbesThreshold INT NOT NULL DEFAULT 1,
  userID                VARCHAR(128) NULL,
  domainID              VARCHAR(64) NULL,
  property              TEXT NULL,
  last_updated          DATETIME NULL,
  KEY MONDEVICES_monitor (monitorID)
);

CREATE TABLE MONSNMPINFO (
  snmpInfoID       VARCHAR(64) NOT NULL PRIMARY KEY,
  deviceID         VARCHAR(64) NOT NULL,
  oid              VARCHAR(1024) NULL,
  needHistory      VARCHAR(8) NOT NULL DEFAULT '0',
  oidDataType      VARCHAR(8) NULL,
  oidDataLastFetch VARCHAR(64) NULL,
  upgradedState    VARCHAR(8) NULL,
  last_updated     DATETIME NULL,
  KEY MONSNMPINFO_device (deviceID)
);
-- MonSNMPDataAccess.handleSNMPInfo inserts no ID and reads back the one the database made.
CREATE TRIGGER MONSNMPINFO_id BEFORE INSERT ON MONSNMPINFO FOR EACH ROW
  SET NEW.snmpInfoID = IF(NEW.snmpInfoID IS NULL OR NEW.snmpInfoID = '', UUID_SHORT(), NEW.snmpInfoID);

-- snmpDataType -1 holds the last value (no history); 0 the last hour; 1, 2, 3 the hour, day and
-- month charts.
CREATE TABLE MONSNMPDATA (
  snmpInfoID   VARCHAR(64) NOT NULL,
  snmpDataType VARCHAR(8) NOT NULL,
  snmpData     LONGTEXT NULL,
  last_updated DATETIME NULL,
  PRIMARY KEY (snmpInfoID, snmpDataType)
);

-- needAcquire: 1 to acquire, -1 while acquiring, 0 done.
CREATE TABLE MONSNMPACQUIREDATA (
  deviceID         VARCHAR(64) NOT NULL PRIMARY KEY,
  needAcquire      VARCHAR(8) NOT NULL DEFAULT '1',
  snmpData         LONGTEXT NULL,
  lastFetchTimeUTC VARCHAR(32) NULL,
  last_updated     DATETIME NULL
);

CREATE TABLE TRAPMGRS (
  ID        INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sendip0   VARCHAR(64) NOT NULL DEFAULT '0.0.0.0',
  sendip1   VARCHAR(64) NOT NULL DEFAULT '0.0.0.0',
  sendip2   VARCHAR(64) NOT NULL DEFAULT '0.0.0.0',
  sendip3   VARCHAR(64) NOT NULL DEFAULT '0.0.0.0',
  sendport  INT NOT NULL DEFAULT 162,
  community VARCHAR(128) NOT NULL DEFAULT 'public'
);
