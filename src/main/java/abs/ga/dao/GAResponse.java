/*
 * Answer to a customers refresh, built by the SOAP parser or filled by Gson from the REST body; in
 * both cases callers read the customers from the web user.
 */
package abs.ga.dao;

import java.util.List;

/**
 * The server's answer to a customers refresh.
 */
public class GAResponse {

    private WebUser webUser;
    /** Sent beside the web user by the REST service only. */
    private List<Customer> customers;

    public WebUser getWebUser() { return webUser; }
    public void setWebUser(WebUser webUser) { this.webUser = webUser; }

    /**
     * Moves the customers the REST answer carries beside the web user into it, the form the
     * SOAP answer has.
     */
    public static GAResponse getPopulatedRestGaResponse(GAResponse response) {
        // Requires webUser to be present; a body without one throws NullPointerException here.
        response.webUser.setCustomers(response.customers);
        return response;
    }
}
