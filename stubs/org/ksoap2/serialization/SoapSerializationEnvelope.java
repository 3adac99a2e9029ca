package org.ksoap2.serialization;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for ksoap2's envelope (no registry here serves ksoap2): writes the request as a
 * SOAP 1.1 envelope and reads the answer's body into SoapObjects, with text for leaf elements.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        // only SOAP 1.1 is written
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /**
     * The first value of the answer's element, as ksoap2 gives it.
     */
    public Object getResponse() {
        SoapObject response = (SoapObject) bodyIn;
        // No null or fault check here, unlike ksoap2, which returns null for a missing body and
        // throws a fault body as SoapFault.
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public byte[] write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><n0:").append(request.name)
                .append(" xmlns:n0=\"").append(request.namespace).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            xml.append('<').append(request.names.get(i)).append('>')
                    .append(String.valueOf(request.values.get(i)).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(request.names.get(i)).append('>');
        }
        xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        bodyIn = read((Element) body).getProperty(0);
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element childElement = (Element) child;
                boolean leaf = childElement.getElementsByTagName("*").getLength() == 0;
                // A leaf's text is stored as a plain String, where ksoap2 gives a SoapPrimitive.
                object.addProperty(childElement.getLocalName(), leaf ? childElement.getTextContent() : read(childElement));
            }
        }
        return object;
    }
}
