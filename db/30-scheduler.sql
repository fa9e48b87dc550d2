-- Scheduler schema: the tables only the Scheduler daemon's SQL names.

-- Heartbeat states of the units (UnitHistory): 11 up, -78 down, -79 undecryptable heartbeat.
-- UNIT is the unit's ID, or its serial for heartbeats that could not be read.
CREATE TABLE UNIT_HISTORY (
  UNIT       VARCHAR(64) NOT NULL,
  CODE       VARCHAR(8) NOT NULL,
  EVENT_TIME DATETIME NOT NULL,
  KEY UNIT_HISTORY_UNIT (UNIT)
);

-- Firmware configurations the HM proxy knows per appliance type (3 CDP, 5 ESA), and the one
-- chosen for each unit; ESA and CDP read and write them.
CREATE TABLE HM_APPLIANCE_CONFIG (
  appliance_id     VARCHAR(16) NOT NULL,
  firmware_version VARCHAR(64) NOT NULL
);

CREATE TABLE SW_IND_HM_PARAMS (
  id               VARCHAR(64) NOT NULL PRIMARY KEY,
  firmware_version VARCHAR(64) NULL
);

-- Model names and codes, which ESA looks up when a unit reports no product code.
CREATE TABLE AC_MODELS (
  model_code VARCHAR(64) NOT NULL,
  model_name VARCHAR(128) NOT NULL
);
