-- Net Monitor web tool: the MIB trees kept per MIB file set (MonSNMPDataAccess.handleSNMPMibInfo
-- saves them when real-time monitors are managed; getMIBInfo sends them to the template dialog).
CREATE TABLE MONSNMPMIBINFO (
  snmpMibs     VARCHAR(1024) NOT NULL,
  contents     LONGTEXT NULL,
  last_updated DATETIME NULL,
  KEY MONSNMPMIBINFO_mibs (snmpMibs(255))
);
