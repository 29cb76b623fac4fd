/*
 * Sends string pairs as a UTF-8 form-encoded POST body and returns the reply text, with null for
 * any failure: sendPostRequest writes the body built by getPostDataString, then reads the reply
 * only on status 200.
 */
package com.valvarex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    //Invia i dati della mappa in POST e restituisce la risposta del server, null se la richiesta non riesce
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A connect or read stalled past 15 seconds throws, and the catch turns it into null.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();

            // Any other status, other 2xx codes included, gives null just as an exception does.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String response;
                // readLine drops line breaks, so a reply of "ok" and "done" on two lines comes
                // back as "okdone".
                while ((response = br.readLine()) != null) {
                    sb.append(response);
                }
                br.close();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The & goes before every pair but the first; HashMap fixes no order, so the pairs can
            // come in any order.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // A null value is sent as an empty one, giving "key=" with nothing after it;
            // URLEncoder also turns a space into +.
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
