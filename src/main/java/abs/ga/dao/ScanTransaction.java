/*
 * Stored record of one scanned id code with its customer, product, locker, delivery and type, plus
 * the scan time and an export status.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One scan, kept until it is exported to the server.
 */
@DatabaseTable
public class ScanTransaction {

    /**
     * Generated on create, so new scans need no id set.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String idCode;
    /**
     * Stored as the customer's id in a customer_id column; a scan read back holds a Customer with
     * only that id until it is refreshed.
     */
    @DatabaseField(foreign = true)
    private Customer customer;
    @DatabaseField
    private long customerProductId;
    @DatabaseField
    private short transactionType;
    @DatabaseField
    private long lockerID;
    @DatabaseField
    private String delivery;
    /**
     * UniqueItemDbManager returns this value as the time a garment was scanned.
     */
    @DatabaseField
    private long scanTimestamp;
    @DatabaseField
    private int exportStatus;

    public void setIdCode(String idCode) { this.idCode = idCode; }
    public void setCustomer(Customer customer) { this.customer = customer; }
    public void setCustomerProductId(long id) { customerProductId = id; }
    public void setTransactionType(short type) { transactionType = type; }
    public void setLockerID(long lockerID) { this.lockerID = lockerID; }
    public void setDelivery(String delivery) { this.delivery = delivery; }
    public long getScanTimestamp() { return scanTimestamp; }
    public void setScanTimestamp(long timestamp) { scanTimestamp = timestamp; }
    public void setExportStatus(int exportStatus) { this.exportStatus = exportStatus; }
}
