/*
 * Locker stored by ORMLite and belonging to one customer; LockerDbManager looks one up by tracking
 * code and customer id, and UniqueItem rows point to it.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Locker {

    /**
     * The key comes from the data rather than being generated, so it must be set before create.
     */
    @DatabaseField(id = true)
    private long lockerId;
    @DatabaseField
    private long customerId;
    /** The code on the locker's label that a scan reads. */
    @DatabaseField
    private String lockerTrackingId;
    @DatabaseField
    private String bankLocker;
    @DatabaseField
    private boolean active;

    public long getLockerId() { return lockerId; }
    public void setLockerId(long lockerId) { this.lockerId = lockerId; }
    /**
     * No getter exists, but the lookup queries this customerId column by name.
     */
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public String getLockerTrackingId() { return lockerTrackingId; }
    public void setLockerTrackingId(String trackingId) { lockerTrackingId = trackingId; }
    public String getBankLocker() { return bankLocker; }
    public void setBankLocker(String bankLocker) { this.bankLocker = bankLocker; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
