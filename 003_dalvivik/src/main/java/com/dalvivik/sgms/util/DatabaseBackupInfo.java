package com.dalvivik.sgms.util;

/**
 * The Class DatabaseBackupInfo.
 */
public class DatabaseBackupInfo {
    /**
     * File name.
     */
    public String fileName = null;
    
    /**
     * complete backup file path.
     */
    public String completeFilePath = null;
    
    /**
     * backup type complete -> 0 basic ->1 raw ->2.
     */
    public int backupType = -1;
    
    /**
     * date on which the backup was performed.
     */
    public String backupDate = null;
    
    /**
     * product name of the sgms.
     */
    public String product = null;
    
    /**
     * version of the sgms.
     */
    public String version = null;
    
    /**
     * full name of the backup type.
     */
    public String backupTypeFullName = null;

    /**
     * size of the backup file.
     */
    public float fileSize = 0;
    
     /**
     * backup type from config file -> Manual/Automatic.
     */
    public String scheduledBackupType = null;
}
