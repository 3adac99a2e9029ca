/*
 * SOAP reachability check: it sends testConnection with no parameters and returns the reply as
 * text.
 */
package abs.ga.webservices;

import android.content.Context;

import org.ksoap2.serialization.SoapObject;

/**
 * Asks the server whether it is reachable; it answers "OK".
 */
public class TestConnectionWebService extends AbstractWebService<String> {

    public TestConnectionWebService(Context context) {
        super(context, "testConnection");
    }

    public SoapObject createRequest() {
        return newRequest();
    }

    @Override
    protected String parseResponse(Object response) {
        // String.valueOf turns a null reply into "null" rather than throwing.
        return String.valueOf(response);
    }
}
