/*
 * One row of server connection settings: host, port, an optional path, a secure flag and the
 * server version. DevicePreferencesDbManager reads it back as the first stored row. The path
 * column is created NOT NULL, so its initial empty string keeps a fresh object storable.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Where the server is, as the settings screen stores it.
 */
@DatabaseTable
public class DevicePreferences {

    /**
     * Generated by the database on create, which also writes it back into the object; a later
     * update of the same object finds its row by this id.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String hostIP;
    @DatabaseField
    private int portNumber;
    /** Empty for the server's default path. */
    @DatabaseField(canBeNull = false)
    private String customPath = "";
    @DatabaseField
    private boolean secureConnection;
    /** The server's version: from 9.02.01 on it serves REST, before that SOAP. */
    @DatabaseField
    private String absVersion;

    public String getHostIP() { return hostIP; }
    public void setHostIP(String hostIP) { this.hostIP = hostIP; }
    public int getPortNumber() { return portNumber; }
    public void setPortNumber(int portNumber) { this.portNumber = portNumber; }
    public String getCustomPath() { return customPath; }
    public void setCustomPath(String customPath) { this.customPath = customPath; }
    public boolean isSecureConnection() { return secureConnection; }
    public void setSecureConnection(boolean secure) { secureConnection = secure; }
    public String getAbsVersion() { return absVersion; }
    public void setAbsVersion(String absVersion) { this.absVersion = absVersion; }
}
