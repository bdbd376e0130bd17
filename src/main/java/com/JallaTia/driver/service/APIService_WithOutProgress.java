/*
 * Fetches a server endpoint in the background and passes decoded text to an APIResult callback on
 * the main thread. The caller builds the task with a listener, a GET/POST flag and, for POST, form
 * pairs, then executes it with the query part of the address as the first argument. doInBackground
 * adds the base path and the saved "Lang" session value, opens the stream directly or through
 * postData, and reads it into one string. It also sets isSuccess, which onPostExecute reads later.
 * Connection and read failures become short text messages rather than exceptions.
 */
package com.JallaTia.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one request off the main thread and hands the body text, or a short message, to the
 * listener. isSuccess turns false when offline, when the request fails or no stream is obtained, or
 * when reading fails.
 */
public class APIService_WithOutProgress extends AsyncTask<String, String, String> {
    private final Context mContext;
    private final APIResult response;
    public Dialog mProgressdialog;
    private List<NameValuePair> data;
    private InputStream in;
    /**
     * Starts true and is only ever cleared, so a failure at any step of doInBackground is what
     * onPostExecute reports.
     */
    private boolean isSuccess = true;
    private boolean isGetMethod = true;

    NonActivity nonactiityobj = new NonActivity();

    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";

    /**
     * For POST requests; postData sends data as a URL-encoded form body.
     */
    public APIService_WithOutProgress(Context _context, APIResult _listener, List<NameValuePair> data, boolean isGetMethod) {
        this.mContext = _context;
        this.response = _listener;
        this.data = data;
        this.isGetMethod = isGetMethod;
    }

    /**
     * Leaves data null, so no form body is supplied; suited to GET calls.
     */
    public APIService_WithOutProgress(Context _context, APIResult _listener, boolean isGetMethod) {
        this.mContext = _context;
        this.response = _listener;
        this.isGetMethod = isGetMethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = "";
        if (!NetworkStatus.isOnline(mContext)) {
            isSuccess = false;
            return mContext.getResources().getString(R.string.check_net_connection);
        } else {
            // Only spaces are escaped, e.g. "q=a b" becomes "q=a%20b"; every other character
            // passes through unchanged.
            params[0] = params[0].replace(" ", "%20");
            // The caller's string follows "lang=<saved language>&", so params[0] must be a query
            // fragment: with Lang "en" and "type=x", the result is BasePath + "lang=en&type=x".
            url = CommonData.BasePath + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + params[0];
            Log.d("Driver Api request", url + "\n data" + data);

            try {
                // GET opens the connection with default timeouts, while POST goes through
                // postData, which reports its own failures by returning null rather than by
                // throwing.
                if (isGetMethod) {
                    URL object = new URL(url);
                    URLConnection connection = object.openConnection();
                    connection.connect();
                    in = connection.getInputStream();
                } else {
                    in = postData(url, data);
                }
            } catch (SocketTimeoutException e) {
                isSuccess = false;
                return "server connection timout";
            } catch (ClientProtocolException ce) {
                isSuccess = false;
                Log.i("ClientProtocolException @ Webservice", ce.toString() + "");
                return "Client Protocol Exception";
            } catch (IOException ie) {
                isSuccess = false;
                Log.i("IOException @ Webservice", ie.toString() + "");
                return "IOException";
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
                return "Exception";
            }

            // Reached when postData caught its error and returned null.
            if (in == null) {
                isSuccess = false;
                return please_try_again;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = null;
            // url is reused as the response buffer; if the body is empty it stays "" and is
            // returned with isSuccess still true.
            url = "";
            try {
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    url = builder.toString();
                }
                reader.close();
            } catch (IOException e) {
                isSuccess = false;
                url = please_try_again;
            }
        }
        System.out.println("Driver Api response" + url);
        return url;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // An exception from decoding or from the listener is printed and swallowed, so it never
        // reaches the main thread's handler.
        try {
            // Html.fromHtml drops tags and decodes entities, such as "&amp;" to "&". This applies
            // to the offline and error messages as well as to server bodies.
            result = Html.fromHtml(result).toString();
            response.getResult(isSuccess, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the form and returns the response body's stream, or null on ClientProtocolException or
     * IOException. The HTTP status is not checked, so the body of an error response is returned as
     * well.
     */
    private InputStream postData(String url, List<NameValuePair> data) {
        // Create a new HttpClient and Post Header
        HttpParams httpParameters = new BasicHttpParams();

        // Timeout in milliseconds for obtaining a connection from the connection manager.
        int timeoutConnection = 100000;
        // 100000 ms is 100 seconds.
        ConnManagerParams.setTimeout(httpParameters, timeoutConnection);
        // Used both as the connect timeout and as the socket timeout (SO_TIMEOUT)
        // in milliseconds.
        int timeoutSocket = 150000;
        // 150000 ms is 150 seconds, both for connecting and for each wait on incoming data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        HttpPost httppost = new HttpPost(url);

        try {
            httppost.setEntity(new UrlEncodedFormEntity(data));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            return response.getEntity().getContent();
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return null;
    }
}
