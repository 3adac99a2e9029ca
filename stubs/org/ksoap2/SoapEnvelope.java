package org.ksoap2;

/**
 * Stand-in for ksoap2's SoapEnvelope (no registry here serves ksoap2): the SOAP version and the
 * two bodies, the request going out and the answer coming in.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * No version, header or encoding fields here, unlike ksoap2's SoapEnvelope, which keeps them.
     */
    public Object bodyOut;
    public Object bodyIn;
}
