/*
 * Stand-in for ksoap2-android's SoapObject: the request element of a SOAP call, a method name in
 * a namespace with its named parameters in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** The value is sent as its text; null is sent as an empty element. */
    public SoapObject addProperty(String name, Object value) {
        properties.add(new String[] {name, value == null ? null : value.toString()});
        return this;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (String[] property : properties) {
            text.append(property[0]).append('=').append(property[1]).append("; ");
        }
        return text.append('}').toString();
    }
}
