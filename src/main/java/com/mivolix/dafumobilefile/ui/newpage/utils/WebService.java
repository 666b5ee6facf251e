/*
 * Calls .NET-style SOAP 1.1 services through ksoap2. Both public methods build a request named by
 * the method, add each map entry as a property, post it to the URL with namespace plus method name
 * as SOAP action, and block for the reply. One returns text passed through filterResponseString,
 * the other the raw SoapObject; network and SOAP faults reach the caller as exceptions.
 */
package com.mivolix.dafumobilefile.ui.newpage.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService {
    public static String getWebServiceToString(String nameSpase, String cloudUrl, Map<String,String> paramsMap, String methodName) throws Exception{
        SoapObject request = new SoapObject(nameSpase, methodName);
        // A null or empty map yields a request with no properties; property order follows the
        // map's iteration order.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                request.addProperty(entry.getKey(), entry.getValue());
            }
        }
        // SOAP 1.1
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = (request);
        envelope.dotNet = (true);
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(cloudUrl);
        // Blocking HTTP call; on Android it has to run off the main thread.
        ht.call(nameSpase+methodName, envelope);
        return filterResponseString(envelope.getResponse().toString());
    }

    public static SoapObject getWebServiceToSoapObject(String nameSpase, String cloudUrl, Map<String,String> paramsMap, String methodName) throws Exception{
        SoapObject request = new SoapObject(nameSpase, methodName);
        if (paramsMap!=null) {
            Iterator<Entry<String, String>> it = paramsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                request.addProperty(entry.getKey(), entry.getValue());
            }
        }
        // SOAP 1.1
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = (request);
        envelope.dotNet = (true);
        envelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(cloudUrl);
        ht.call(nameSpase+methodName, envelope);
        // The cast assumes a complex response; a primitive reply fails with ClassCastException.
        return (SoapObject) envelope.getResponse();
    }

    /**
     * Cuts leading noise from a text reply so it starts at the JSON value. After trimming and
     * deleting a same-line <!-- --> span, it picks a start marker: {"resultCode first, then
     * whichever of [{" and {" comes earlier, then {", then [". Text with no marker comes back
     * trimmed; null or blank input gives an empty string.
     */
    protected static String filterResponseString(String responseString) {
        if (responseString != null && responseString.trim().length() > 0){
            responseString=responseString.trim().replaceAll("<!--.*-->", "").trim();
            int i = responseString.indexOf("{\"resultCode");

            int object = responseString.indexOf("{\"");
            int list = responseString.indexOf("[{\"");
            int string = responseString.indexOf("[\"");

            if(i!=-1){
                responseString= responseString.substring(responseString.indexOf("{\"resultCode"), responseString.length());
            }else if(list!=-1){
                // Example: for x{"k":[{"a":1}]} object is 1 and list is 6, so the cut starts at
                // the brace; for [{"a":1}] list is 0 and object 1, so the array is kept.
                if (object!=-1&&list>object) {
                    responseString= responseString.substring(responseString.indexOf("{\""), responseString.length());
                }else{
                    responseString= responseString.substring(responseString.indexOf("[{\""), responseString.length());
                }
            }else if(object!=-1){
                responseString= responseString.substring(responseString.indexOf("{\""), responseString.length());
            }else if(string!=-1){
                responseString= responseString.substring(responseString.indexOf("[\""), responseString.length());
            }


        }
        else{
            responseString="";
        }
        return responseString;
    }

}
