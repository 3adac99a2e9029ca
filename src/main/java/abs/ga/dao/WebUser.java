/*
 * User account stored by ORMLite and keyed by the server's webUserId, with the id code lengths it
 * may scan and a pool garment flag.
 */
package abs.ga.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class WebUser implements Serializable {

    @DatabaseField(id = true)
    private long webUserId;
    /** Comma-separated id code lengths the user may scan, such as "8,10". */
    @DatabaseField
    private String idCodeLength;
    @DatabaseField
    private boolean tempAssignPoolGarments;
    /**
     * Not a database field, so it is not stored and a loaded user starts with an empty list;
     * GAResponse and the SOAP parser replace it with the downloaded customers.
     */
    private List<Customer> customers = new ArrayList<>();

    public long getWebUserId() { return webUserId; }
    public void setWebUserId(long webUserId) { this.webUserId = webUserId; }
    public String getIdCodeLength() { return idCodeLength; }
    public void setIdCodeLength(String idCodeLength) { this.idCodeLength = idCodeLength; }
    public boolean isTempAssignPoolGarments() { return tempAssignPoolGarments; }
    public void setTempAssignPoolGarments(boolean assign) { tempAssignPoolGarments = assign; }
    public List<Customer> getCustomers() { return customers; }
    public void setCustomers(List<Customer> customers) { this.customers = customers; }
}
