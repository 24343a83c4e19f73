/*
 * Makes blocking HTTP GET requests to baseUrl plus a caller path, and sends the stored CustomerId
 * and securityToken as headers. fetch returns the raw body, or null on any failure, and leaves the
 * key parameter off for three named actions. fetchAndConvert always adds the key and turns a
 * single-element XML reply into JSON, returning "" on any failure. Both use readStream to read the
 * body, so they must run off the main thread.
 */
package com.ralrizo.http;

import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ApiClient {

    /**
     * It is read on every call and joined to urlArg with no separator, so urlArg must supply any
     * needed slash.
     */
    public static String baseUrl = AppConstants.baseUrl;

    /**
     * Adds "\n" after every line, the last one too, so the result ends with a newline. A read
     * error returns the text read so far, and the stream is closed in every case.
     */
    public String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    public String fetch(String urlArg) {
        HttpURLConnection con = null;
        InputStream is = null;
        String response = null;
        try {
            String completeURL = baseUrl + urlArg;
            // The action is the text after the last "/", query string included. For example,
            // ".../GetStatus" gives "GetStatus", but ".../GetStatus?x=1" does not match the list
            // below.
            String actionName = completeURL.substring(completeURL.lastIndexOf("/") + 1,
                    completeURL.length());
            URL url;

            // these actions are requested without the key parameter
            if (actionName != null && (actionName.equalsIgnoreCase("GetDealerCode") ||
                    actionName.equalsIgnoreCase("GetSource") || actionName.equalsIgnoreCase("GetStatus")))
                url = new URL(completeURL);
            else url = new URL(completeURL + "&Key=YOUR_API_KEY");

            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("userId", PrefUtils.getString("CustomerId", ""));
            con.setRequestProperty("Token", PrefUtils.getString("securityToken", ""));
            // Only the connect time is limited; no read timeout is set, so the read uses the
            // connection's default.
            con.setConnectTimeout(15000);
            is = new BufferedInputStream(con.getInputStream());
            response = readStream(is);
        } catch (Exception e) {
            // An HTTP status of 400 or above makes getInputStream throw, so error replies return
            // null, just like network failures.
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
        }
        return response;
    }


    public String fetchAndConvert(String urlArg) {
        HttpURLConnection con = null;
        InputStream is = null;
        String response = "";
        try {

            // Unlike fetch, the key is added for every action.
            String completeURL = baseUrl + urlArg + "&Key=YOUR_API_KEY";
            URL url = new URL(completeURL);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("userId", PrefUtils.getString("CustomerId", ""));
            con.setRequestProperty("Token", PrefUtils.getString("securityToken", ""));
            con.setConnectTimeout(15000);

            is = new BufferedInputStream(con.getInputStream());
            String raw = readStream(is);
            try {
                // If this conversion fails the raw body is discarded and "" is returned. On any
                // failure the caller gets "", never null.
                // The reply is one element holding text, e.g. <string xmlns="...">[...]</string>,
                // which becomes {"string":{"content":"[...]"}}.
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(raw))).getDocumentElement();
                // Only the root's tag name and its combined text survive; attributes and the child
                // structure are dropped.
                response = new JSONObject().put(root.getTagName(),
                        new JSONObject().put("content", root.getTextContent())).toString();
            } catch (Exception e) {
               e.getMessage();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
        }
        return response;
    }


}
