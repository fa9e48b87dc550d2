-- User administration (the EditUser applet and /sgms/EditUser): user types, screens and the
-- screen permissions of users and user types. USERS (20-managers.sql) holds a user's type
-- (USER_TYPE_ID), default view, schedule, action permissions (controls) and whether it is the
-- domain's default admin (isDomainAdmin); UNIT_PERMS the units granted to users and user types.

-- User types of a domain. ID is "UT" and a 12-digit number; accessLevel 1 is a type whose users
-- have full permissions (Administrators). controls: the 13 action permissions, "1"/"0" joined by ":".
CREATE TABLE USER_TYPES (
  ID          VARCHAR(16) NOT NULL,
  domainID    VARCHAR(64) NOT NULL,
  name        VARCHAR(255) NOT NULL,
  accessLevel INT NOT NULL DEFAULT 0,
  defaultView VARCHAR(64) NULL,
  scheduleID  VARCHAR(64) NULL,
  controls    VARCHAR(64) NULL,
  PRIMARY KEY (ID, domainID)
);
INSERT INTO USER_TYPES (ID, domainID, name, accessLevel, controls) VALUES
  ('UT000000000000', 'DMN0000000000000000000000001', 'Administrators', 1, '1:1:1:1:1:1:1:1:1:1:1:1:1'),
  ('UT000000000001', 'DMN0000000000000000000000001', 'Operators', 0, '1:1:0:1:1:0:0:1:0:1:0:0:0'),
  ('UT000000000002', 'DMN0000000000000000000000001', 'End Users', 0, '0:0:0:0:0:0:0:1:0:1:0:0:0'),
  ('UT000000000003', 'DMN0000000000000000000000001', 'Guest Users', 0, '0:0:0:0:0:0:0:0:0:0:0:0:0');

-- Kinds of screens: panel 0 policies, 1 console, 2 reports, 3 monitor; applianceType (APPLIANCES.ID)
-- for the policies and reports panels.
CREATE TABLE SCREEN_TYPES (
  ID            VARCHAR(16) NOT NULL PRIMARY KEY,
  name          VARCHAR(255) NOT NULL,
  panel         VARCHAR(8) NOT NULL,
  applianceType VARCHAR(16) NOT NULL DEFAULT '0'
);
INSERT INTO SCREEN_TYPES (ID, name, panel, applianceType) VALUES
  ('1001', 'System', '0', '1'), ('1002', 'Network', '0', '1'), ('1003', 'VPN', '0', '2'),
  ('2001', 'Bandwidth', '2', '1'), ('3001', 'Management', '1', '0'), ('4001', 'Monitoring', '3', '0');

CREATE TABLE SCREENS (
  ID           VARCHAR(16) NOT NULL PRIMARY KEY,
  name         VARCHAR(255) NOT NULL,
  screenTypeID VARCHAR(16) NOT NULL
);
INSERT INTO SCREENS (ID, name, screenTypeID) VALUES
  ('15001', 'Status', '1001'), ('15002', 'Time', '1001'), ('15003', 'Interfaces', '1002'),
  ('15004', 'Settings', '1003'), ('15005', 'Summary', '2001'), ('15006', 'Users', '3001'),
  ('15007', 'Diagnostics', '3001'), ('15008', 'Real-Time Status', '4001');

-- Permission of a user or user type (ownerID) on a screen: 0 none, 1 view, 2 view and update,
-- 3 view and update at unit level only.
CREATE TABLE SCREEN_PERMS (
  ownerID    VARCHAR(128) NOT NULL,
  domainID   VARCHAR(64) NOT NULL,
  screenID   VARCHAR(16) NOT NULL,
  permission INT NOT NULL DEFAULT 0,
  PRIMARY KEY (ownerID, domainID, screenID)
);

-- Groups of schedules (event.model.ScheduleGroupInfoData), offered with the SCHEDULES as a user's
-- login schedule.
CREATE TABLE SCHEDULE_GROUPS (
  scheduleGroupID VARCHAR(64) NOT NULL PRIMARY KEY,
  name            VARCHAR(128) NULL,
  domainID        VARCHAR(64) NULL
);
