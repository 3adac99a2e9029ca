/*
 * Base class of the SOAP calls. newRequest starts a request named after the method, and call sends
 * it in a SOAP 1.1 envelope over HTTP. Each subclass supplies parseResponse, which turns the reply
 * into its result type.
 */
package abs.ga.webservices;

import abs.ga.GarmentAssistantApp;

import android.content.Context;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * One SOAP method of the server at GarmentAssistantApp.getWsdlUrl(); subclasses build its
 * request and read its answer.
 */
public abstract class AbstractWebService<T> {

    private static final String NAMESPACE = "http://webservices.ga.abs/";
    /**
     * Thirty seconds for the HTTP call; past that the call throws, and AsyncTaskManager reports
     * the failure.
     */
    private static final int TIMEOUT_MS = 30000;
    private final Context context;
    private final String methodName;

    protected AbstractWebService(Context context, String methodName) {
        this.context = context;
        this.methodName = methodName;
    }

    public Context getContext() {
        return context;
    }

    protected SoapObject newRequest() {
        return new SoapObject(NAMESPACE, methodName);
    }

    /**
     * Posts the request and reads the answer; blocks, so it runs off the UI thread.
     */
    public T call(SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // The endpoint is read from GarmentAssistantApp on every call, so changed settings apply
        // to the next call; the SOAP action is the namespace followed by the method name.
        new HttpTransportSE(GarmentAssistantApp.getWsdlUrl(), TIMEOUT_MS)
                .call(NAMESPACE + methodName, envelope);
        return parseResponse(envelope.getResponse());
    }

    protected abstract T parseResponse(Object response);
}
