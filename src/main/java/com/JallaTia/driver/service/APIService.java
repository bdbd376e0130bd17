/*
 * Runs one HTTP call to the driver API off the main thread and hands the text body to an APIResult
 * callback, with a non-cancelable progress dialog shown meanwhile. onPreExecute shows the dialog.
 * doInBackground checks connectivity, prefixes the path with CommonData.BasePath and the session
 * language, and then either opens a URLConnection for GET or calls postData for a form POST,
 * reading the body into one string. Failures do not throw; they set isSuccess false and return a
 * message string in place of a body. onPostExecute dismisses the dialog, strips HTML and passes
 * the flag and text to getResult.
 */
package com.JallaTia.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;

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

public class APIService extends AsyncTask<String, String, String> {

    /**
     * Created in onPreExecute. Every later dismissal first checks isShowing, so failure paths can
     * dismiss it more than once without harm.
     */
    public Dialog mProgressdialog;
    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    private final Context mContext;
    NonActivity nonactiityobj = new NonActivity();
    /**
     * Shared by doInBackground and postData. postData stores the response stream here and also
     * returns it, and doInBackground then reads whatever this holds.
     */
    private InputStream in;
    private final APIResult response;
    /**
     * Starts true and is only ever set false, on a failure path. onPostExecute passes it to the
     * callback alongside the text.
     */
    private boolean isSuccess = true;
    /**
     * When true, the URL is read with a plain URLConnection and data is ignored. When false, data
     * is sent as a form-encoded POST through postData.
     */
    private boolean isGetMethod = true;
    private List<NameValuePair> data;

    public APIService(Context con, APIResult response, List<NameValuePair> data, boolean isGetMethod) {
        this.mContext = con;
        this.response = response;
        this.data = data;
        this.isGetMethod = isGetMethod;
    }

    /**
     * Leaves data null. Only the GET path never reads it.
     */
    public APIService(Context con, APIResult response, boolean isGetMethod) {
        this.mContext = con;
        this.response = response;
        this.isGetMethod = isGetMethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any failure while building or showing the dialog is swallowed, so the request still
        // runs.
        try {
            /*Inflate in progress bar xml*/
            View progressbarview = View.inflate(mContext, R.layout.progress_bar, null);
            mProgressdialog = new Dialog(mContext, R.style.dialogwinddow);
            mProgressdialog.setContentView(progressbarview);
            mProgressdialog.setCancelable(false);
            mProgressdialog.show();
        } catch (Exception e) {
        }

    }

    @Override
    protected String doInBackground(String... url) {
        String result = "";
        if (NetworkStatus.isOnline(mContext)) {
            // Only spaces are encoded, so a path of "type=a b" becomes "type=a%20b". Other
            // reserved characters pass through unchanged.
            url[0] = url[0].replace(" ", "%20");

            // With session language en and path "type=x", the request goes to BasePath +
            // "lang=en&type=x". BasePath must therefore end where a query parameter can follow.
            String components = CommonData.BasePath + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + url[0];

            Log.d("Driver Api request", components + "\n" + "data" + data);

            try {

                if (isGetMethod) {
                    URL ServerUrl = new URL(components);
                    URLConnection urlConn = ServerUrl.openConnection();
                    // The connect timeout and the read timeout are each 100000 ms, which is 100
                    // seconds.
                    urlConn.setConnectTimeout(100000);
                    urlConn.setReadTimeout(100000);
                    urlConn.connect();
                    in = urlConn.getInputStream();
                } else {
                    in = postData(components, data);
                }

            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and ClientProtocolException both extend IOException, so
                // they must be caught before it. These returns set isSuccess false.
                isSuccess = false;
                if (mProgressdialog.isShowing()) {
                    mProgressdialog.dismiss();
                }
                return "server connection timout";
            } catch (ClientProtocolException e) {
                isSuccess = false;
                if (mProgressdialog.isShowing()) {
                    mProgressdialog.dismiss();
                }
                Log.i("ClientProtocolException @ Webservice", "" + e.toString());
                return "Client Protocol Exception";
            } catch (IOException e) {
                isSuccess = false;
                if (mProgressdialog.isShowing()) {
                    mProgressdialog.dismiss();
                }
                Log.i("IOException @ Webservice", "" + e.toString());
                return "IOException";
            } catch (Exception e) {
                isSuccess = false;
                if (mProgressdialog.isShowing()) {
                    mProgressdialog.dismiss();
                }
                e.printStackTrace();
                return "Exception";
            }
            // Reached when postData caught its own protocol or I/O error and returned null;
            // postData has already dismissed the dialog.
            if (in == null) {
                isSuccess = false;
                return "Please try again later!";
            } else {
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                try {
                    // readLine drops line breaks, so a body of "a\nb" is delivered as "ab". result
                    // is refreshed after every line and stays "" for an empty body.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                        result = sb.toString();
                    }
                    reader.close();
                } catch (IOException e) {
                    isSuccess = false;
                    result = "Please try again later!";
                    if (mProgressdialog.isShowing()) {
                        mProgressdialog.dismiss();
                    }
                }
            }

        } else {
            isSuccess = false;
            // When offline, no network call is made and the localized check_net_connection string
            // is returned with isSuccess false.
            return mContext.getResources().getString(R.string.check_net_connection);
        }

        System.out.println("Driver Api response" + result);
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {

            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }

            // Markup is stripped and entities are decoded before delivery. For example, "&amp;"
            // arrives as "&".
            String filteredResult = Html.fromHtml(result).toString();
            // Failure messages reach the callback through the same text parameter as bodies, so
            // callers must check the flag rather than the text. Any exception thrown by the
            // callback is caught below and only logged.
            response.getResult(isSuccess, filteredResult);

        } catch (Exception e) {
            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }

            Log.i("Exception @ onPostExecute", e.toString());
        }
    }

    /**
     * Returns the response body stream, or null after a protocol or I/O error. It catches those
     * errors itself, so they never reach the handlers in doInBackground.
     */
    private InputStream postData(String url, List<NameValuePair> data) {

        HttpParams httpParameters = new BasicHttpParams();
        // Waits up to 100 s for a connection from the manager, then up to 150 s to connect and up
        // to 150 s between reads.
        ConnManagerParams.setTimeout(httpParameters, 100000);
        HttpConnectionParams.setConnectionTimeout(httpParameters, 150000);
        HttpConnectionParams.setSoTimeout(httpParameters, 150000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost(url);

        try {
            // Each pair goes into the request body as form-encoded name=value. The body of any
            // HTTP status is returned, not only a success status.
            httppost.setEntity(new UrlEncodedFormEntity(data));
            HttpResponse response = httpclient.execute(httppost);
            in = response.getEntity().getContent();
        } catch (ClientProtocolException e) {

            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }

            in = null;
        } catch (IOException e) {

            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }
            in = null;
        }
        return in;
    }
}
