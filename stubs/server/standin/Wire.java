/*
 * Part of the stand-in server (see StandInServer): reads a request as the app's clients send it
 * and wraps a data file's text as each of them reads it. SOAP 1.1 to /<Service>.asmx (the ksoap2
 * calls: the answer's <MethodResult> holds the text, a method with no data is a SOAP fault);
 * form posts to /<Service>.asmx/<Method> (WebService.submitPostData and the newer tree's Retrofit
 * services: <string> holds the text); any other path is a JSON method named by that path. A form
 * field "param" holding {"data": key + enciphered JSON} is the newer tree's enciphered request:
 * its answer's "data" goes back enciphered the same way (com.netease...MD5).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.common.util.string.MD5;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Wire {

    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    /** The characters the app draws its 16-character keys from. */
    private static final String KEY_CHARACTERS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]+-*/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Wire() {
    }

    static boolean isImage(String host, String path) {
        return host.contains("img") || host.contains("image") || host.contains("cdn")
                || path.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp|webp)");
    }

    /** What a request asks for: service, method and parameters, and how to answer it. */
    static Call read(HttpExchange exchange, String path, byte[] body) throws IOException {
        Call call = new Call();
        form(exchange.getRequestURI().getRawQuery(), call.parameters);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(text, call.parameters);
        }
        int asmx = path.indexOf(".asmx");
        if (asmx >= 0) {
            call.service = path.substring(path.lastIndexOf('/', asmx) + 1, asmx);
            call.method = path.substring(asmx + ".asmx".length()).replaceFirst("^/", "");
            call.soap = call.method.isEmpty();
            call.form = !call.soap;
            if (call.soap) {
                soap(body, call);
                return call;
            }
        } else {
            int slash = path.lastIndexOf('/');
            call.service = path.substring(Math.min(1, slash), slash);
            call.method = path.substring(slash + 1);
        }
        String param = call.parameters.get("param");
        if (param != null && param.startsWith("{")) {
            JsonElement data = JsonParser.parseString(param).getAsJsonObject().get("data");
            if (data != null && data.getAsString().length() >= 16) {
                String keyAndText = data.getAsString();
                call.enciphered = true;
                call.parameters.remove("param");
                String json = MD5.decrypt2(keyAndText.substring(16), keyAndText.substring(0, 16));
                for (Map.Entry<String, JsonElement> entry
                        : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    call.parameters.put(entry.getKey(), text(entry.getValue()));
                }
            }
        }
        return call;
    }

    private static void soap(byte[] body, Call call) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            XPath xpath = XPathFactory.newInstance().newXPath();
            Element request = (Element) xpath.evaluate("/*/*[local-name()='Body']/*", envelope,
                    XPathConstants.NODE);
            call.method = request.getLocalName();
            call.namespace = request.getNamespaceURI();
            NodeList parameters = (NodeList) xpath.evaluate("*", request, XPathConstants.NODESET);
            for (int i = 0; i < parameters.getLength(); i++) {
                Node parameter = parameters.item(i);
                call.parameters.put(parameter.getLocalName(), parameter.getTextContent());
            }
        } catch (Exception e) {
            throw new IOException("not a SOAP request", e);
        }
    }

    private static void form(String text, Map<String, String> parameters) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String text(JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static final class Call {
        String service;
        String method;
        final Map<String, String> parameters = new LinkedHashMap<>();
        boolean soap;
        /** A form post to /<Service>.asmx/<Method>. */
        boolean form;
        String namespace = "http://tempuri.org/";
        boolean enciphered;

        /** The answer for the data file's text, or for no data file (null). */
        Answer answer(String data) {
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            if (soap) {
                String body = data == null
                        ? "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                                + escape("no data file " + service + "/" + method + ".json")
                                + "</faultstring></soap:Fault>"
                        : "<" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method
                                + "Result>" + escape(data.trim()) + "</" + method + "Result></"
                                + method + "Response>";
                return new Answer(data == null ? 500 : 200, "text/xml; charset=utf-8",
                        xml + "<soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body>" + body
                                + "</soap:Body></soap:Envelope>");
            }
            if (data == null) {
                return new Answer(404, "text/plain; charset=utf-8",
                        "no data file " + service + "/" + method + ".json");
            }
            if (enciphered) {
                JsonObject answer = JsonParser.parseString(data).getAsJsonObject();
                JsonElement value = answer.get("data");
                if (value != null && !value.isJsonNull()) {
                    String key = key();
                    answer.addProperty("data", key + MD5.encrypt(text(value), key));
                    data = answer.toString();
                }
            }
            if (form) {
                // the callers cut the text out of the element (or strip the tags) and read it
                // as it stands, so it is not escaped
                return new Answer(200, "text/xml; charset=utf-8", xml + "<string xmlns=\""
                        + namespace + "\">" + data.trim() + "</string>");
            }
            return new Answer(200, "application/json; charset=utf-8", data);
        }
    }

    static final class Answer {
        final int status;
        final String contentType;
        final String text;

        Answer(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
        }
    }

    private static String key() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARACTERS.charAt(RANDOM.nextInt(KEY_CHARACTERS.length())));
        }
        return key.toString();
    }
}
