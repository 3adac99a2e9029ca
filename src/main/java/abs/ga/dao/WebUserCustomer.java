/*
 * One row for each customer imported for a web user, with the import time; rows are found and
 * deleted per user.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a web user to one of the customers the server gave it.
 */
@DatabaseTable
public class WebUserCustomer {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * ORMLite stores this as the user's id in column webUser_id, the column
     * WebUserCustomerDbManager queries.
     */
    @DatabaseField(foreign = true)
    private WebUser webUser;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private long importedTimestamp;

    public void setWebUser(WebUser webUser) { this.webUser = webUser; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public void setImportedTimestamp(long timestamp) { importedTimestamp = timestamp; }
}
