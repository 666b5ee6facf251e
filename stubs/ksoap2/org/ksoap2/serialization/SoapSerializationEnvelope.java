/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the SOAP 1.1 request envelope
 * from its body (bodyOut) and reads the response envelope, whose first result value getResponse()
 * hands back.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SoapSerializationEnvelope {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The request's SoapObject. */
    public Object bodyOut;
    /** Parameters are written in the method's namespace, as .asmx services read them. */
    public boolean dotNet;

    private Object response;
    private String fault;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the first child of the response element; a fault is thrown. */
    public Object getResponse() throws IOException {
        if (fault != null) {
            throw new IOException(fault);
        }
        return response;
    }

    /** The request envelope, as the transport posts it. */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? body.name : "n0:" + body.name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(body.namespace)).append("\">");
        for (String[] property : body.properties) {
            xml.append('<').append(property[0]).append('>');
            if (property[1] != null) {
                xml.append(escape(property[1]));
            }
            xml.append("</").append(property[0]).append('>');
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads a response envelope: a Fault's faultstring, or the response element's first value. */
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document envelope = factory.newDocumentBuilder().parse(in);
            XPath xpath = XPathFactory.newInstance().newXPath();
            Node fault = (Node) xpath.evaluate("/*/*[local-name()='Body']/*[local-name()='Fault']",
                    envelope, XPathConstants.NODE);
            if (fault != null) {
                this.fault = "SOAP fault: " + xpath.evaluate("faultstring", fault);
                return;
            }
            Node result = (Node) xpath.evaluate("/*/*[local-name()='Body']/*/*[1]", envelope,
                    XPathConstants.NODE);
            response = result == null ? null : result.getTextContent();
        } catch (ParserConfigurationException | SAXException | XPathExpressionException e) {
            throw new IOException("not a SOAP envelope: " + e.getMessage(), e);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
