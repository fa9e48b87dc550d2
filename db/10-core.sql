-- Core schema: the settings table (SGMSUtil.getCosmoParam/setCosmoParam) and the server log.
CREATE TABLE SGMS_CONFIG (
  paramName  VARCHAR(128) NOT NULL PRIMARY KEY,
  paramValue TEXT NULL
);

-- Schema version that DataBaseVersionCheck compares with CommonConstants.dbVersion.
INSERT INTO SGMS_CONFIG (paramName, paramValue) VALUES ('dbVersion', '2');

CREATE TABLE LOGS (
  ID        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  LOG_TIME  TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  NODE_ID   VARCHAR(64) NULL,
  USER_ID   VARCHAR(128) NULL,
  MESSAGE   TEXT NULL,
  LOG_LEVEL VARCHAR(8) NULL,
  IP        VARCHAR(64) NULL
);
