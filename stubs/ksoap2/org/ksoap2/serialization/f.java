/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (obfuscated name
 * org.ksoap2.serialization.f): writes the SOAP 1.1 request envelope from its body (b_3) and reads
 * the response envelope, whose first result value a() hands back.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class f {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** bodyOut: the request's SoapObject. */
    public Object b_3;
    /** dotNet: parameters are written in the method's namespace, as .asmx services read them. */
    public boolean p;

    private Object response;
    private String fault;

    public f(int version) {
        this.version = version;
    }

    /** setOutputSoapObject. */
    public void a(Object soapObject) {
        b_3 = soapObject;
    }

    /** getResponse: the text of the first child of the response element; a fault is thrown. */
    public Object a() throws IOException {
        if (fault != null) {
            throw new IOException(fault);
        }
        return response;
    }

    /** The request envelope, as the transport posts it. */
    public String write() {
        d body = (d) b_3;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = p ? body.name : "n0:" + body.name;
        xml.append('<').append(tag).append(p ? " xmlns=\"" : " xmlns:n0=\"")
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
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("not a SOAP envelope: " + e.getMessage(), e);
        }
        Element answer = firstChild(firstChild(envelope));
        if (answer == null) {
            throw new IOException("SOAP envelope without a body");
        }
        if ("Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
            Element reason = firstChild(answer);
            while (reason != null && !"faultstring".equals(reason.getLocalName())) {
                reason = next(reason);
            }
            fault = reason == null ? "SOAP fault" : reason.getTextContent();
            return;
        }
        Element result = firstChild(answer);
        response = result == null ? null : result.getTextContent();
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        Node node = parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element next(Element element) {
        Node node = element.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
