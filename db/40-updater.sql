-- Update Manager: tables only its own SQL names (the implementation information it counts).
CREATE TABLE MGMT_FW_FILTER (
  FILTERNAME VARCHAR(128) NOT NULL PRIMARY KEY
);

-- Its reporting counts name PARAMS, PARAMS2 and USERS in lower case (views over them) and read
-- the agents' sync times and systems from gmsvpinstances.
CREATE VIEW params AS SELECT * FROM PARAMS;
CREATE VIEW params2 AS SELECT * FROM PARAMS2;
CREATE VIEW users AS SELECT * FROM USERS;

CREATE TABLE gmsvpinstances (
  syncTime DATETIME NOT NULL,
  osInfo   VARCHAR(255) NULL
);

CREATE TABLE PERF_VIEWPOINT_SUMMARIZER (
  SUMMARIZER_IP   VARCHAR(64) NOT NULL,
  TIMEVAL         BIGINT NOT NULL,
  MESSAGE_COUNT   BIGINT NOT NULL DEFAULT 0,
  PROCESSING_TIME BIGINT NOT NULL DEFAULT 0
);

CREATE TABLE vp_cstm_templates (
  id VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE vp_cstm_configs (
  id VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE MONSEVERITY (
  severityID VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE MONTHRESHOLDS (
  thresholdID VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE MONTHRESHOLDELEMENTS (
  thresholdID VARCHAR(64) NOT NULL,
  sequenceno  INT NOT NULL DEFAULT 0
);

-- The monitor's categories and real-time monitors that MonStatusUpdate reads (through
-- MonUIDataManager and MonSNMPDataAccess) for device and threshold alerts.
CREATE TABLE MONCATEGORIES (
  categoryID VARCHAR(64) NOT NULL PRIMARY KEY,
  name       VARCHAR(255) NULL,
  sequenceNo INT NOT NULL DEFAULT 0,
  domainID   VARCHAR(64) NULL,
  last_updated DATETIME NULL
);
-- MonUIDataManager.addCategory inserts no ID and reads back the one the database made.
CREATE TRIGGER MONCATEGORIES_id BEFORE INSERT ON MONCATEGORIES FOR EACH ROW
  SET NEW.categoryID = IF(NEW.categoryID IS NULL OR NEW.categoryID = '', UUID_SHORT(), NEW.categoryID);

CREATE TABLE MONSNMPREALTIMEMONITORS (
  realTimeMonitorID   VARCHAR(64) NOT NULL PRIMARY KEY,
  deviceID            VARCHAR(64) NULL,
  userID              VARCHAR(128) NULL,
  realTimeMonitorName VARCHAR(255) NULL,
  displayType         VARCHAR(8) NULL,
  chartStyle          VARCHAR(8) NULL,
  lastFetchTimeUTC    VARCHAR(32) NULL,
  rtmTemplateID       VARCHAR(64) NULL,
  domainID            VARCHAR(64) NULL,
  last_updated        DATETIME NULL
);

CREATE TABLE MONSNMPREALTIMEMONITORELEMENTS (
  realTimeMonitorID    VARCHAR(64) NOT NULL,
  sequenceNo           INT NOT NULL DEFAULT 0,
  element              VARCHAR(1024) NULL,
  displayName          VARCHAR(255) NULL,
  threshold            VARCHAR(64) NULL,
  elementType          VARCHAR(255) NULL,
  lastReportedSeverity VARCHAR(64) NULL,
  last_updated         DATETIME NULL
);

CREATE TABLE MONSNMPRTMTEMPLATES (
  rtmTemplateID   VARCHAR(64) NOT NULL PRIMARY KEY,
  deviceID        VARCHAR(64) NULL,
  userID          VARCHAR(128) NULL,
  rtmTemplateName VARCHAR(255) NULL,
  displayType     VARCHAR(8) NULL,
  chartStyle      VARCHAR(8) NULL,
  snmpMibs        VARCHAR(1024) NULL,
  domainID        VARCHAR(64) NULL,
  rtmTemplateType VARCHAR(8) NULL,
  last_updated    DATETIME NULL
);

CREATE TABLE MONSNMPRTMTEMPLATEELEMENTS (
  rtmTemplateID VARCHAR(64) NOT NULL,
  sequenceNo    INT NOT NULL DEFAULT 0,
  element       VARCHAR(1024) NULL,
  displayName   VARCHAR(255) NULL,
  threshold     VARCHAR(64) NULL,
  elementType   VARCHAR(255) NULL,
  domainID      VARCHAR(64) NULL,
  last_updated  DATETIME NULL
);
