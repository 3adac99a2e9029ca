/*
 * Request body that Gson sends when asking REST for a web user's customers.
 */
package abs.ga.dao.rest;

public class GACustomerDataRequestDTO {

    private long webUserID;

    public void setWebUserID(long webUserID) { this.webUserID = webUserID; }
}
