-- Managers schema: the tables the table managers (com.dalvivik.sgms.manager), the data
-- holders (sgms.base) and the event management (event.*) read and write.

-- The log lines (core's LOGS) carry the domain they belong to.
ALTER TABLE LOGS ADD COLUMN DOMAINID VARCHAR(64) NULL;

-- Units and groups: one row per ID ("UT..." for units); is_unit > 0 marks a unit.
CREATE TABLE PARAMS (
  ID                      VARCHAR(64) NOT NULL PRIMARY KEY,
  serial                  VARCHAR(64) NULL,
  node_name               VARCHAR(255) NULL,
  is_unit                 INT NOT NULL DEFAULT 1,
  domainID                VARCHAR(64) NULL,
  applianceType           VARCHAR(16) NULL,
  appliance_subType       VARCHAR(16) NULL,
  level1 VARCHAR(255) NULL, level2 VARCHAR(255) NULL, level3 VARCHAR(255) NULL, level4 VARCHAR(255) NULL,
  level5 VARCHAR(255) NULL, level6 VARCHAR(255) NULL, level7 VARCHAR(255) NULL,
  slave_id                VARCHAR(16) NULL,
  standby_slave_id        VARCHAR(16) NULL,
  managedAddress          VARCHAR(64) NULL,
  managedAtWAN            VARCHAR(8) NULL,
  standbyManagedAtWAN     VARCHAR(8) NULL,
  globalMgtUseStandbySa   VARCHAR(8) NULL,
  port                    VARCHAR(16) NULL,
  httpsMgmt               VARCHAR(8) NULL,
  httpMgmtPort            VARCHAR(16) NULL,
  httpsMgmtPort           VARCHAR(16) NULL,
  adminname               VARCHAR(128) NULL,
  password                VARCHAR(255) NULL,
  password_enc            VARCHAR(8) NULL,
  globalMgtSecretTagname  VARCHAR(255) NULL,
  globalMgtAuthKeyTagName VARCHAR(255) NULL,
  ipAddr                  VARCHAR(64) NULL,
  ipSubnetmask            VARCHAR(64) NULL,
  wanIpAddr               VARCHAR(64) NULL,
  modelName               VARCHAR(128) NULL,
  modelCode               VARCHAR(64) NULL,
  displayVersion          VARCHAR(128) NULL,
  fVersion                VARCHAR(128) NULL DEFAULT 'Unknown',
  firmware_version        VARCHAR(128) NULL,
  safeModeVersion         VARCHAR(128) NULL,
  processor               VARCHAR(128) NULL,
  timezone                VARCHAR(16) NULL,
  unitStatus              VARCHAR(16) NULL,
  taskStatus              VARCHAR(16) NULL,
  missedReports           INT NOT NULL DEFAULT 0,
  missedReportsStatus     VARCHAR(16) NULL,
  msgid                   VARCHAR(64) NULL,
  tunnelState             VARCHAR(16) NULL DEFAULT '0',
  standbyTunnelState      VARCHAR(16) NULL DEFAULT '0',
  connectionStatus        VARCHAR(64) NULL,
  spConnStatus            VARCHAR(64) NULL,
  hfStatus                VARCHAR(64) NULL,
  managedBy               VARCHAR(128) NULL DEFAULT '0',
  lastDownTime            VARCHAR(32) NULL,
  lastSyncTime            VARCHAR(32) NULL,
  syncDirty               VARCHAR(8) NULL,
  unitUpTime              VARCHAR(32) NULL,
  lastFetchedUpTime       VARCHAR(32) NULL,
  lastModifiedBy          VARCHAR(128) NULL,
  nodes                   VARCHAR(16) NULL,
  haEnabled               VARCHAR(8) NULL,
  avEnabled               VARCHAR(8) NULL,
  isProd                  VARCHAR(255) NULL,
  isProdEnh               VARCHAR(255) NULL,
  syslogViewPointMode     VARCHAR(8) NULL,
  LSG_SNO                 VARCHAR(64) NULL,
  nat_manyToOneOn         VARCHAR(8) NULL,
  dhClient_active         VARCHAR(8) NULL,
  PPPOEEnabled            VARCHAR(8) NULL,
  L2TPClientEnabled       VARCHAR(8) NULL,
  pptpClientEnabled       VARCHAR(8) NULL,
  firstname               VARCHAR(128) NULL,
  lastname                VARCHAR(128) NULL,
  phonenumber             VARCHAR(64) NULL,
  MoreInfo                TEXT NULL,
  KEY PARAMS_serial (serial)
);

CREATE TABLE PARAMS1 (
  ID                VARCHAR(64) NOT NULL PRIMARY KEY,
  lastSyslogMessage VARCHAR(32) NULL,
  missedReportsThreshold INT NULL,
  vpn               VARCHAR(8) NULL,
  maxSAs            VARCHAR(16) NULL
);

-- The unit's management ports and SP/HA status as the monitor's GMS-device sync reads them.
ALTER TABLE PARAMS1 ADD COLUMN httpMgmtPort VARCHAR(16) NULL, ADD COLUMN httpsMgmtPort VARCHAR(16) NULL,
  ADD COLUMN spconnectionstatus VARCHAR(16) NULL, ADD COLUMN hastatus VARCHAR(16) NULL;

CREATE TABLE PARAMS2 (
  ID            VARCHAR(64) NOT NULL PRIMARY KEY,
  isMSSPUnit    VARCHAR(8) NULL,
  VPNCS_LSG_SNO VARCHAR(64) NULL,
  portalLocationName VARCHAR(255) NULL
);

CREATE TABLE SW_IND_PARAMS4 (
  ID                 VARCHAR(64) NOT NULL PRIMARY KEY,
  managedAddressMode VARCHAR(8) NULL,
  locallyChanged     VARCHAR(8) NULL,
  additionalState    TEXT NULL
);

-- What is known of each unit parameter: the (unprefixed) table holding it, its kind and
-- default, and how it is stored. A parameter not listed lives in PARAMS.
CREATE TABLE PARAM_INFO (
  NAME           VARCHAR(128) NOT NULL PRIMARY KEY,
  TABLE_NAME     VARCHAR(64) NOT NULL,
  PARAM_TYPE     INT NOT NULL DEFAULT 0,
  PARAM_SOURCE   INT NOT NULL DEFAULT 0,
  GUI_TYPE       INT NOT NULL DEFAULT 0,
  DEFAULT_VALUE  VARCHAR(255) NULL,
  ENCRYPTED      CHAR(1) NOT NULL DEFAULT '0',
  ENCRYPT_COLUMN VARCHAR(128) NULL,
  URL_ESCAPING   INT NOT NULL DEFAULT 0,
  SIGNIFICANT    CHAR(1) NOT NULL DEFAULT '1'
);

INSERT INTO PARAM_INFO (NAME, TABLE_NAME, PARAM_TYPE, ENCRYPTED, ENCRYPT_COLUMN) VALUES
  ('password', 'PARAMS', 1, '1', 'password_enc');
INSERT INTO PARAM_INFO (NAME, TABLE_NAME) VALUES
  ('lastSyslogMessage', 'PARAMS1'), ('vpn', 'PARAMS1'), ('maxSAs', 'PARAMS1'),
  ('isMSSPUnit', 'PARAMS2'), ('VPNCS_LSG_SNO', 'PARAMS2'),
  ('managedAddressMode', 'SW_IND_PARAMS4'), ('locallyChanged', 'SW_IND_PARAMS4'),
  ('ipsecName', 'SW_SAS'), ('ipsecInSPI', 'SW_SAS'), ('ipsecOutSPI', 'SW_SAS'), ('ipsecGwAddr', 'SW_SAS'),
  ('ipsecAlgo', 'SW_SAS'), ('remoteUnit', 'SW_SAS'), ('ipsecSaDisabled', 'SW_SAS'),
  ('addrObjId', 'SW_ADDR_OBJECTS'), ('addrObjType', 'SW_ADDR_OBJECTS'), ('addrObjZone', 'SW_ADDR_OBJECTS'),
  ('addrObjProperties', 'SW_ADDR_OBJECTS'), ('addrObjIp1', 'SW_ADDR_OBJECTS'), ('addrObjIp2', 'SW_ADDR_OBJECTS'),
  ('addro_atomToGrp', 'SW_ADDR_GROUPS'), ('addro_grpToGrp', 'SW_ADDR_GROUPS');
INSERT INTO PARAM_INFO (NAME, TABLE_NAME, SIGNIFICANT) VALUES ('ipsecKeepAlive', 'SW_SAS', '0');
-- The IPS signature ids named in a unit's prefs, as ranges ("3:5,9"); long text.
ALTER TABLE SW_IND_PARAMS4 ADD COLUMN ipsSigList TEXT NULL;
INSERT INTO PARAM_INFO (NAME, TABLE_NAME) VALUES ('ipsSigList', 'SW_IND_PARAMS4');

-- Array tables: any number of records per unit (ID), each with its policy ID.
CREATE TABLE SW_SAS (
  POLICY_ID       VARCHAR(64) NOT NULL PRIMARY KEY,
  ID              VARCHAR(64) NOT NULL,
  SEQUENCENO      INT NOT NULL DEFAULT 0,
  ipsecName       VARCHAR(128) NULL,
  ipsecInSPI      VARCHAR(64) NULL,
  ipsecOutSPI     VARCHAR(64) NULL,
  ipsecGwAddr     VARCHAR(64) NULL,
  ipsecAlgo       VARCHAR(64) NULL,
  ipsecKeepAlive  VARCHAR(8) NULL,
  remoteUnit      VARCHAR(64) NULL,
  ipsecSaDisabled VARCHAR(8) NULL,
  enhanced        VARCHAR(8) NULL,
  ipsecpeerCertID VARCHAR(128) NULL,
  KEY SW_SAS_ID (ID)
);

CREATE TABLE SW_ADDR_OBJECTS (
  POLICY_ID         VARCHAR(64) NOT NULL PRIMARY KEY,
  ID                VARCHAR(64) NOT NULL,
  SEQUENCENO        INT NOT NULL DEFAULT 0,
  addrObjId         VARCHAR(128) NULL,
  addrObjType       VARCHAR(16) NULL,
  addrObjZone       VARCHAR(64) NULL,
  addrObjProperties VARCHAR(16) NULL,
  addrObjIp1        VARCHAR(64) NULL,
  addrObjIp2        VARCHAR(64) NULL,
  KEY SW_ADDR_OBJECTS_ID (ID)
);

CREATE TABLE SW_ADDR_GROUPS (
  POLICY_ID       VARCHAR(64) NOT NULL PRIMARY KEY,
  ID              VARCHAR(64) NOT NULL,
  SEQUENCENO      INT NOT NULL DEFAULT 0,
  addro_atomToGrp VARCHAR(128) NULL,
  addro_grpToGrp  VARCHAR(128) NULL,
  KEY SW_ADDR_GROUPS_ID (ID)
);

CREATE TABLE SW_ROUTE_OBJECTS (
  POLICY_ID  VARCHAR(64) NOT NULL PRIMARY KEY,
  ID         VARCHAR(64) NOT NULL,
  SEQUENCENO INT NOT NULL DEFAULT 0,
  KEY SW_ROUTE_OBJECTS_ID (ID)
);

CREATE TABLE SW_USERS (
  POLICY_ID  VARCHAR(64) NOT NULL PRIMARY KEY,
  ID         VARCHAR(64) NOT NULL,
  SEQUENCENO INT NOT NULL DEFAULT 0,
  KEY SW_USERS_ID (ID)
);

CREATE TABLE SW_INTERFACES (
  POLICY_ID            VARCHAR(64) NOT NULL PRIMARY KEY,
  ID                   VARCHAR(64) NOT NULL,
  SEQUENCENO           INT NOT NULL DEFAULT 0,
  iface_ifnum          VARCHAR(8) NULL,
  iface_priwan         VARCHAR(8) NULL,
  iface_type           VARCHAR(8) NULL,
  iface_static_ip      VARCHAR(64) NULL,
  iface_dhcp_ip        VARCHAR(64) NULL,
  iface_pptpc_ip       VARCHAR(64) NULL,
  iface_pptp_global_ip VARCHAR(64) NULL,
  iface_pptp_dyn_ip    VARCHAR(8) NULL,
  iface_l2tp_ip        VARCHAR(64) NULL,
  iface_l2tp_global_ip VARCHAR(64) NULL,
  iface_l2tp_dyn_ip    VARCHAR(8) NULL,
  iface_pppoe_loc_ip   VARCHAR(64) NULL,
  if_pppoe_session_ip  VARCHAR(64) NULL,
  iface_pppoe_dyn_ip   VARCHAR(8) NULL,
  iface_dialup_ip      VARCHAR(64) NULL,
  KEY SW_INTERFACES_ID (ID)
);

CREATE TABLE SW_CERTS (
  policy_id                  VARCHAR(64) NOT NULL PRIMARY KEY,
  id                         VARCHAR(64) NOT NULL,
  certname                   VARCHAR(255) NULL,
  cert_hash                  VARCHAR(255) NULL,
  cert_type                  VARCHAR(64) NULL,
  built_in                   VARCHAR(8) NULL,
  certificate_issuer         VARCHAR(255) NULL,
  subject_distinguished_name VARCHAR(255) NULL,
  certificate_serial_number  VARCHAR(128) NULL,
  subject_key_identifier     VARCHAR(255) NULL,
  status                     VARCHAR(64) NULL,
  crl_status                 VARCHAR(64) NULL,
  crl_is_required            VARCHAR(8) NULL,
  crl_url                    VARCHAR(255) NULL,
  validity                   VARCHAR(32) NULL,
  valid_from                 VARCHAR(32) NULL,
  expires_on                 VARCHAR(32) NULL,
  cert_data                  TEXT NULL,
  cmp_id                     VARCHAR(64) NULL,
  DELETED                    VARCHAR(8) NOT NULL DEFAULT '0',
  KEY SW_CERTS_id (id)
);

-- The VPN tunnels' status as the units report it.
CREATE TABLE SA_STATUS (
  ID             VARCHAR(64) NOT NULL PRIMARY KEY,
  FW_SERIAL      VARCHAR(64) NULL,
  SA_NAME        VARCHAR(128) NULL,
  GATEWAY        VARCHAR(64) NULL,
  STATUS         VARCHAR(16) NULL,
  SRC_ADDR_BEGIN VARCHAR(64) NULL,
  SRC_ADDR_END   VARCHAR(64) NULL,
  DST_ADDR_BEGIN VARCHAR(64) NULL,
  DST_ADDR_END   VARCHAR(64) NULL,
  CRT_TIME       VARCHAR(32) NULL,
  EXP_TIME       VARCHAR(32) NULL,
  PKTS_IN        VARCHAR(32) NULL,
  PKTS_OUT       VARCHAR(32) NULL,
  BYT_IN         VARCHAR(32) NULL,
  BYT_OUT        VARCHAR(32) NULL,
  FRG_PKTS_IN    VARCHAR(32) NULL,
  FRG_PKTS_OUT   VARCHAR(32) NULL,
  LAST_UPDATED   VARCHAR(32) NULL
);

-- Schedulers (agents) and the requests they pass each other.
CREATE TABLE SCHEDULERS (
  id                       INT NOT NULL PRIMARY KEY,
  ipAddress                VARCHAR(64) NULL,
  displayName              VARCHAR(128) NULL,
  state                    VARCHAR(16) NULL,
  syncPeriod               INT NULL,
  opStartHr                INT NULL,
  opEndHr                  INT NULL,
  distinguished            INT NULL,
  vpnGwIpAddress           VARCHAR(64) NULL,
  vpnGwUserName            VARCHAR(128) NULL,
  vpnGwPassword            VARCHAR(255) NULL,
  vpnGwPasswordEc          VARCHAR(8) NULL,
  vpnGwIsNatDevice         INT NULL,
  vpnGwWanIpAddress        VARCHAR(64) NULL,
  syncTime                 DATETIME NULL,
  agentStartupTime         DATETIME NULL,
  internetconnectionstatus VARCHAR(16) NULL,
  status_change_time       DATETIME NULL,
  internet_email_status    VARCHAR(16) NULL,
  internet_email_time      DATETIME NULL,
  agentTimeZone            VARCHAR(64) NULL,
  performPeriodicTask      VARCHAR(8) NULL,
  savePrefsForGW           VARCHAR(8) NULL,
  downMostly               VARCHAR(8) NULL
);

CREATE TABLE SCHEDULERIPC (
  id               INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  submitTime       DATETIME NULL,
  fromScheduler    INT NOT NULL,
  toScheduler      INT NOT NULL,
  request          VARCHAR(4000) NULL,
  requestSequence  INT NOT NULL DEFAULT 0,
  requestFilled    INT NOT NULL DEFAULT 0,
  response         VARCHAR(4000) NULL,
  responseSequence INT NOT NULL DEFAULT 0
);

CREATE TABLE nmm_serials (
  SERIAL         VARCHAR(64) NOT NULL,
  scheduler_id   INT NULL,
  mis_configured INT NOT NULL DEFAULT 0
);

-- Work queued for the units.
CREATE TABLE TASKS (
  TASKID        INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UNITID        VARCHAR(64) NOT NULL,
  TASKTYPE      INT NOT NULL,
  NAME          VARCHAR(255) NULL,
  USERID        VARCHAR(128) NULL,
  SESSIONID     VARCHAR(128) NULL,
  IPADDRESS     VARCHAR(64) NULL,
  NODELEVEL     VARCHAR(8) NULL,
  FIELDNAMES    TEXT NULL,
  FIELDVALUES   TEXT NULL,
  STATUS        VARCHAR(16) NULL,
  CREATIONTIME  DATETIME NULL,
  SCHEDULEDTIME DATETIME NULL,
  COMMENTS      TEXT NULL,
  KEY TASKS_UNITID (UNITID)
);

CREATE TABLE unitUpTimeStats (
  id         VARCHAR(64) NOT NULL,
  serial     VARCHAR(64) NULL,
  status     VARCHAR(16) NULL,
  event_time DATETIME NULL
);

-- Domains, users, their sessions and rights.
CREATE TABLE DOMAINS (
  ID         VARCHAR(64) NOT NULL PRIMARY KEY,
  domainName VARCHAR(255) NOT NULL
);
INSERT INTO DOMAINS (ID, domainName) VALUES ('DMN0000000000000000000000001', 'LocalDomain');

CREATE TABLE auth_servers (
  id                       VARCHAR(64) NOT NULL PRIMARY KEY,
  name                     VARCHAR(255) NULL,
  domainID                 VARCHAR(64) NULL,
  host_type                VARCHAR(16) NULL,
  use_ssl                  VARCHAR(8) NULL,
  allow_only_dir_grp_login VARCHAR(8) NULL
);
-- The local authentication server (no host type) of the seeded domain.
INSERT INTO auth_servers (id, name, domainID, host_type) VALUES ('AS0000000000000000000000001', 'Local', 'DMN0000000000000000000000001', '-1');

CREATE TABLE USERS (
  ID              VARCHAR(128) NOT NULL,
  domainID        VARCHAR(64) NOT NULL,
  USER_TYPE_ID    VARCHAR(16) NULL,
  authServerID    VARCHAR(64) NULL,
  firstName       VARCHAR(128) NULL,
  lastName        VARCHAR(128) NULL,
  email           VARCHAR(255) NULL,
  phone           VARCHAR(64) NULL,
  password        VARCHAR(255) NULL,
  password_enc    VARCHAR(8) NULL,
  isAdministrator VARCHAR(8) NOT NULL DEFAULT '0',
  isSuperAdmin    VARCHAR(8) NOT NULL DEFAULT '0',
  isTemporary     VARCHAR(8) NOT NULL DEFAULT '0',
  sessionTimeout  VARCHAR(16) NULL,
  lastLogin       DATETIME NULL,
  expiryTime      DATETIME NULL,
  -- the user's Net Monitor settings (MonPreferences)
  monViewType              VARCHAR(8) NULL,
  monEnableAutoRefresh     VARCHAR(8) NULL,
  monUIAutoRefreshInterval VARCHAR(16) NULL,
  monUIStatusSelection     VARCHAR(64) NULL,
  monUITableColor          VARCHAR(16) NULL,
  monUITableColCount       VARCHAR(32) NULL,
  monUITableRowHeight      VARCHAR(32) NULL,
  monMinDashSeverity       VARCHAR(64) NULL,
  defaultView     VARCHAR(64) NULL,
  scheduleID      VARCHAR(64) NULL,
  controls        VARCHAR(64) NULL,
  isDomainAdmin   VARCHAR(8) NOT NULL DEFAULT '0',
  last_updated             DATETIME NULL,
  PRIMARY KEY (ID, domainID)
);

CREATE TABLE SESSIONS (
  SESSION_ID  VARCHAR(128) NOT NULL PRIMARY KEY,
  USER_ID     VARCHAR(128) NOT NULL,
  DOMAINID    VARCHAR(64) NULL,
  LAST_ACCESS BIGINT NULL,
  IP          VARCHAR(64) NULL,
  LOGIN_TIME  BIGINT NULL,
  VIEW_ID     VARCHAR(64) NULL
);

CREATE TABLE UNIT_PERMS (
  USER_ID  VARCHAR(128) NOT NULL,
  UNIT_ID  VARCHAR(64) NOT NULL,
  domainID VARCHAR(64) NULL
);

CREATE TABLE VIEWS (
  ID       VARCHAR(64) NOT NULL PRIMARY KEY,
  name     VARCHAR(255) NULL,
  userID   VARCHAR(128) NULL,
  domainID VARCHAR(64) NULL
);

-- Kinds of appliances that can be managed (ApplianceInfoData columns).
CREATE TABLE APPLIANCES (
  ID                   INT NOT NULL PRIMARY KEY,
  groupID              INT NULL,
  name                 VARCHAR(128) NULL,
  namePlural           VARCHAR(128) NULL,
  description          VARCHAR(255) NULL,
  managementModes      VARCHAR(32) NULL,
  failoverEnabled      VARCHAR(8) NULL,
  prefsHandlingEnabled VARCHAR(8) NULL,
  syslogIdentifiers    VARCHAR(255) NULL,
  rawSyslogDBPrefix    VARCHAR(32) NULL,
  minSerialLength      INT NULL,
  maxSerialLength      INT NULL,
  hexSerialOnly        VARCHAR(8) NULL
);
INSERT INTO APPLIANCES VALUES
  (1, 1, 'Firewall', 'UTMs', 'UTM Appliances', '1,2,3', '1', '1', 'firewall,dalvivik', 'sw', 12, 12, '1'),
  (2, 2, 'SSL-VPN', 'SSL-VPNs', 'SSL-VPN Appliances', '3', '0', '0', 'sslvpn', 'sv', 12, 12, '1'),
  (3, 3, 'CDP', 'CDPs', 'CDP Appliances', '3', '0', '0', 'cdp', 'cdp', 12, 12, '1'),
  (4, 2, 'ESV', 'ESVs', 'ESV Appliances', '3', '0', '0', 'esv', 'sv', 12, 12, '1'),
  (5, 5, 'ES', 'ESs', 'Email Security Products', '3', '0', '0', 'esa', 'esa', 12, 12, '1');

-- Back end data kept per server and per unit.
CREATE TABLE IMPLINFO (
  NAME                VARCHAR(128) NOT NULL PRIMARY KEY,
  VALUE               TEXT NULL,
  DELETE_AFTER_REPORT VARCHAR(8) NOT NULL DEFAULT '0'
);

CREATE TABLE FW_DEA_UNIT_DATA (
  SERIAL              VARCHAR(64) NOT NULL,
  DEA_SERVICE_TYPE    VARCHAR(64) NOT NULL,
  STATUS              VARCHAR(16) NULL,
  EXPIRY              VARCHAR(16) NULL,
  FREETRIAL_AVAILABLE VARCHAR(8) NULL,
  SUBSCRIBE_AVAILABLE VARCHAR(8) NULL,
  RENEW_AVAILABLE     VARCHAR(8) NULL,
  UPGRADE_AVAILABLE   VARCHAR(8) NULL,
  PRIMARY KEY (SERIAL, DEA_SERVICE_TYPE)
);

CREATE TABLE MGMT_FEATURE (
  FEATURE_ID            VARCHAR(64) NOT NULL PRIMARY KEY,
  FIRMWARE_SUPPORTED    VARCHAR(64) NULL,
  MODEL_CODES_SUPPORTED TEXT NULL
);

CREATE TABLE DIAG_SNAPSHOTS (
  ID            INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UNIT_ID       VARCHAR(64) NULL,
  SNAPSHOT_TIME DATETIME NOT NULL,
  DATA          LONGTEXT NULL
);

-- Event management: severities, thresholds with their rules, schedules, alerts and
-- where the alerts go.
CREATE TABLE SEVERITIES (
  severityID VARCHAR(64) NOT NULL,
  creator    VARCHAR(128) NULL,
  name       VARCHAR(128) NULL,
  sequenceNo INT NULL,
  fgColor    VARCHAR(16) NULL,
  bgColor    VARCHAR(16) NULL,
  flags      VARCHAR(8) NOT NULL DEFAULT '111',
  domainID   VARCHAR(64) NOT NULL,
  last_updated DATETIME NULL,
  PRIMARY KEY (severityID, domainID)
);

CREATE TABLE THRESHOLDS (
  thresholdID VARCHAR(64) NOT NULL,
  creator     VARCHAR(128) NULL,
  name        VARCHAR(128) NULL,
  type        VARCHAR(8) NULL,
  flags       VARCHAR(8) NOT NULL DEFAULT '111',
  domainID    VARCHAR(64) NOT NULL,
  last_updated DATETIME NULL,
  PRIMARY KEY (thresholdID, domainID)
);

CREATE TABLE THRESHOLDELEMENTS (
  thresholdID VARCHAR(64) NOT NULL,
  operator    VARCHAR(16) NULL,
  value       VARCHAR(255) NULL,
  element     VARCHAR(255) NULL,
  severity    VARCHAR(64) NULL,
  disabled    VARCHAR(8) NULL,
  sequenceNo  INT NULL,
  domainID    VARCHAR(64) NULL,
  last_updated DATETIME NULL,
  KEY THRESHOLDELEMENTS_thresholdID (thresholdID)
);

CREATE TABLE SCHEDULES (
  scheduleID VARCHAR(64) NOT NULL PRIMARY KEY,
  name       VARCHAR(128) NULL,
  domainID   VARCHAR(64) NULL,
  days       VARCHAR(7) NULL,
  startTime  VARCHAR(5) NULL,
  endTime    VARCHAR(5) NULL
);

CREATE TABLE ALERTS (
  alertID      VARCHAR(64) NOT NULL PRIMARY KEY,
  ID           VARCHAR(64) NOT NULL,
  domainID     VARCHAR(64) NULL,
  creator      VARCHAR(128) NULL,
  alertType    VARCHAR(8) NULL,
  alertSubType VARCHAR(8) NULL
);

CREATE TABLE ALERTDSTSCHEDMAPPINGS (
  alertID     VARCHAR(64) NOT NULL,
  ID          VARCHAR(64) NOT NULL,
  domainID    VARCHAR(64) NULL,
  type        VARCHAR(8) NULL,
  subtype     VARCHAR(8) NULL,
  destination VARCHAR(256) NULL,
  schedule    VARCHAR(64) NULL
);

-- Report summarizer settings per domain and per unit serial.
CREATE TABLE VP_SUMMARIZER_SETTINGS (
  domainID             VARCHAR(64) NOT NULL PRIMARY KEY,
  summarizerInterval   VARCHAR(16) NULL,
  summarizeReports     VARCHAR(8) NULL,
  dataArchiving        VARCHAR(8) NULL,
  scheduledArchiveTime VARCHAR(32) NULL,
  archiveNowTime       VARCHAR(32) NULL
);

CREATE TABLE VP_UNIT_SETTINGS (
  serial                VARCHAR(64) NOT NULL PRIMARY KEY,
  reportType            INT NULL,
  webEventConsolidation VARCHAR(64) NULL,
  webCategoryReconcile  INT NULL
);
