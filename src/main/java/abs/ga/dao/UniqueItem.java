/*
 * Garment record tied to a customer and a product and optionally held in a locker; it has no id
 * field, so its table has no primary key.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UniqueItem {

    /** Comma-separated id codes, each ending in a one-character delivery flag. */
    @DatabaseField
    private String idCode;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private long customerProductId;
    /**
     * Stored as the locker's id; a loaded item's Locker holds only lockerId until it is refreshed.
     */
    @DatabaseField(foreign = true)
    private Locker locker;

    public String getIdCode() { return idCode; }
    public void setIdCode(String idCode) { this.idCode = idCode; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public long getCustomerProductId() { return customerProductId; }
    public Locker getLocker() { return locker; }
    public void setLocker(Locker locker) { this.locker = locker; }
}
