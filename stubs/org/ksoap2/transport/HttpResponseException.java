package org.ksoap2.transport;

import java.io.IOException;

/**
 * Stand-in for ksoap2's exception for an HTTP error status (no registry here serves ksoap2);
 * its message is the status.
 */
public class HttpResponseException extends IOException {

    /**
     * Only a message here; ksoap2's exception also carries the status code, read through
     * getStatusCode.
     */
    public HttpResponseException(String message) {
        super(message);
    }
}
