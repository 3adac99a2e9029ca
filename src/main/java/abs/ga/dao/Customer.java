/*
 * Customer record stored by ORMLite, with the server's customer id as its key. Besides name and
 * number it keeps the counts from its last retrieval and the timestamps of its last download and
 * upload. It is Serializable, so a whole customer can be written out as one object, and its
 * toString() is the text that list filtering matches.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Customer implements Serializable {

    /**
     * With id = true this is the table key exactly as the setter gives it; ORMLite does not
     * generate it, so it must be set before the row is created.
     */
    @DatabaseField(id = true)
    private long customerId;
    @DatabaseField
    private long customerNumber;
    @DatabaseField
    private String customerName;
    @DatabaseField
    private long webUserID;
    @DatabaseField
    private int lastRetrievedNoIDCodes;
    @DatabaseField
    private int lastRetrievedNoOfProducts;
    @DatabaseField
    private int lastRetrievedNoOfLockers;
    @DatabaseField
    private long timestampLastDownload;
    @DatabaseField
    private long timestampLastUpload;

    public long getCustomerId() { return customerId; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public long getCustomerNumber() { return customerNumber; }
    public void setCustomerNumber(long customerNumber) { this.customerNumber = customerNumber; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setWebUserID(long webUserID) { this.webUserID = webUserID; }
    public int getLastRetrievedNoIDCodes() { return lastRetrievedNoIDCodes; }
    public void setLastRetrievedNoIDCodes(int count) { lastRetrievedNoIDCodes = count; }
    public int getLastRetrievedNoOfProducts() { return lastRetrievedNoOfProducts; }
    public void setLastRetrievedNoOfProducts(int count) { lastRetrievedNoOfProducts = count; }
    public int getLastRetrievedNoOfLockers() { return lastRetrievedNoOfLockers; }
    public void setLastRetrievedNoOfLockers(int count) { lastRetrievedNoOfLockers = count; }
    public long getTimestampLastDownload() { return timestampLastDownload; }
    public void setTimestampLastDownload(long timestamp) { timestampLastDownload = timestamp; }
    public long getTimestampLastUpload() { return timestampLastUpload; }
    public void setTimestampLastUpload(long timestamp) { timestampLastUpload = timestamp; }

    /**
     * The text the customers list's search filter matches.
     */
    @Override
    public String toString() {
        // For the name "North Depot" and the number 42 this gives "North Depot 42"; a null name
        // gives "null 42", because string concatenation prints null that way.
        return customerName + " " + customerNumber;
    }
}
