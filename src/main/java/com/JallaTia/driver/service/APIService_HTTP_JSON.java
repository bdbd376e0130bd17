/*
 * Sends a request to an absolute URI given to the constructor and returns the response text to an
 * APIResult callback, with a non-cancelable progress dialog shown from onPreExecute until
 * onPostExecute. The arguments passed to execute are ignored, and no connectivity check or
 * language prefix is applied. Both branches of doInBackground issue an HTTP POST. The isGetMethod
 * false branch also sends the JSONObject as the body. Errors are printed rather than thrown, and
 * they leave isSuccess false.
 */
package com.JallaTia.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.JallaTia.driver.R;
import com.JallaTia.driver.interfaces.APIResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class APIService_HTTP_JSON extends AsyncTask<String, String, String> {

    public Dialog mProgressdialog;
    private final Context mContext;
    private final APIResult response;
    private boolean isSuccess = true;
    private boolean isGetMethod = true;
    /**
     * The request payload. It is serialized with toString only when isGetMethod is false, so it
     * may be null when isGetMethod is true.
     */
    private JSONObject j;
    private String uri;
    public APIService_HTTP_JSON(Context con, APIResult response, JSONObject j, boolean isGetMethod, String uri) {
        this.mContext = con;
        this.response = response;
        this.j = j;
        this.isGetMethod = isGetMethod;
        this.uri = uri;
    }

    /**
     * Set only on the isGetMethod false path. convertInputStreamToString closes it after reading.
     */
    InputStream inputStream = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        /*Inflate in progress bar xml*/
        View progressbarview = View.inflate(mContext, R.layout.progress_bar, null);
        mProgressdialog = new Dialog(mContext, R.style.dialogwinddow);
        mProgressdialog.setContentView(progressbarview);
        mProgressdialog.setCancelable(false);
        mProgressdialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        String result = "";

        Log.d("Driver Api request", uri + "\n" + " data" + j);
        try {

            // When true, an HttpPost with no body is sent and the whole entity is decoded as UTF-8
            // text with its line breaks kept.
            if (isGetMethod) {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(uri);
                try {
                    HttpResponse httpResponse = httpclient.execute(httppost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    // Errors in this branch are caught here, leaving result as "" with isSuccess
                    // false.
                    result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
                } catch (ClientProtocolException e) {
                    isSuccess = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            } else {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(uri);

                String json = "";

                // convert JSONObject to JSON to String
                json = j.toString();

                // set httpPost Entity
                httppost.setEntity(new StringEntity(json, HTTP.UTF_8));

                // Set some headers to inform server about the type of the content
                httppost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");

                // Execute POST request to the given URL
                HttpResponse httpResponse = httpclient.execute(httppost);
                inputStream = httpResponse.getEntity().getContent();
                // A null stream yields the text "Did not work!" while isSuccess stays true, so the
                // callback receives it as a success.
                if (inputStream != null)
                    result = convertInputStreamToString(inputStream);
                else
                    result = "Did not work!";

            }

            System.out.println("Driver Api response" + result);
        } catch (Exception e) {

            // Any failure leaves result as "" and sets isSuccess false, so the callback receives
            // an empty string as a failure.
            isSuccess = false;
            e.printStackTrace();

        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {

            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }

            // Strips markup and decodes entities for both real bodies and the empty failure
            // string. An exception thrown by the callback is caught below and only logged.
            String filteredResult = Html.fromHtml(result).toString();
            response.getResult(isSuccess, filteredResult);

        } catch (Exception e) {
            if (mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }
            Log.i("Exception", e.toString());
        }
    }

    /**
     * Joins lines with their breaks removed, so "a\nb" becomes "ab". Bytes are decoded with the
     * reader's default charset, not the explicit UTF-8 used on the other path. The stream is
     * closed after the last line is read.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
