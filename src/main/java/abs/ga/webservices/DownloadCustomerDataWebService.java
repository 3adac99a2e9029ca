/*
 * SOAP call that downloads a web user's customers. createRequest adds the app version, user id and
 * customer id. parseResponse rebuilds the reply as a GAResponse whose WebUser holds the customers,
 * the same shape the REST path reaches through GAResponse.getPopulatedRestGaResponse.
 */
package abs.ga.webservices;

import abs.ga.dao.Customer;
import abs.ga.dao.GAResponse;
import abs.ga.dao.WebUser;

import android.content.Context;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a web user's customers; the answer's web user holds them.
 */
public class DownloadCustomerDataWebService extends AbstractWebService<GAResponse> {

    /**
     * The method name is passed in, not fixed, so this class calls whichever download method the
     * caller names.
     */
    public DownloadCustomerDataWebService(Context context, String methodName) {
        super(context, methodName);
    }

    public SoapObject createRequest(String appVersion, long webUserId, long customerId) {
        return newRequest().addProperty("appVersion", appVersion)
                .addProperty("webUserID", webUserId)
                .addProperty("customerID", customerId);
    }

    @Override
    protected GAResponse parseResponse(Object response) {
        SoapObject soapWebUser = (SoapObject) ((SoapObject) response).getProperty("webUser");
        List<Customer> customers = new ArrayList<>();
        // Every complex child of the webUser element is taken as a customer; simple values beside
        // them fail the instanceof test and are skipped.
        for (int i = 0; i < soapWebUser.getPropertyCount(); i++) {
            if (soapWebUser.getProperty(i) instanceof SoapObject) {
                SoapObject soapCustomer = (SoapObject) soapWebUser.getProperty(i);
                Customer customer = new Customer();
                // Values are parsed from their text, so a missing property or a non-numeric id
                // throws and the whole download fails.
                customer.setCustomerId(Long.parseLong(soapCustomer.getProperty("customerId").toString()));
                customer.setCustomerNumber(Long.parseLong(soapCustomer.getProperty("customerNumber").toString()));
                customer.setCustomerName(soapCustomer.getProperty("customerName").toString());
                customers.add(customer);
            }
        }
        // Only the customers are set; the returned WebUser keeps its default id, lengths and flag.
        WebUser webUser = new WebUser();
        webUser.setCustomers(customers);
        GAResponse gaResponse = new GAResponse();
        gaResponse.setWebUser(webUser);
        return gaResponse;
    }
}
