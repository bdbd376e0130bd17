/*
 * Queues one driver API request on the application's shared Volley queue and reports the outcome
 * to an APIResult callback while a non-cancelable dialog is shown. doInBackground builds the URL
 * from CommonData.BasePath, the session language and the given path, and for POST it turns the
 * name-value pairs into form parameters. It then adds a StringRequest whose listeners dismiss the
 * dialog and call getResult. The request completes asynchronously, so the outcome reaches the
 * caller through those listeners. When offline, the callback is called at once with the connection
 * message.
 */
package com.JallaTia.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.volley.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class APIService_Volley extends AsyncTask<String, String, String> {

    final String check_internet = "Check your Internet Connection";
    final String please_try_again = "Please try again later!";
    public Dialog mProgressdialog;
    public Context mContext;
    StringRequest ObjReq;
    /**
     * The dialog that is actually shown. Each path that delivers a result dismisses it first.
     */
    private Dialog mDialog;
    /**
     * Holds a Volley Request.Method constant, chosen in doInBackground before the request is
     * built.
     */
    int requestingMethod = 0;
    /**
     * Form parameters for POST, read by getParams when Volley builds the request body.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    private InputStream in;
    private APIResult response;
    private boolean isSuccess = true;
    private boolean GetMethod = true;
    private List<NameValuePair> data;
    /**
     * Written by the success listener and by the offline branch. When online, doInBackground
     * returns it as soon as the request is queued, which is usually before any response has set
     * it.
     */
    String result = "";

    public APIService_Volley(Context con, APIResult response, List<NameValuePair> data, boolean isGetMethod) {
        this.mContext = con;
        this.response = response;
        this.data = data;
        this.GetMethod = isGetMethod;
    }

    public APIService_Volley(Context con, APIResult response, boolean isGetMethod) {
        this.mContext = con;
        this.response = response;
        this.GetMethod = isGetMethod;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        View sprogressdialog = View.inflate(mContext, R.layout.progress_bar, null);
        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        mDialog.setContentView(sprogressdialog);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected String doInBackground(String... url) {

        if (NetworkStatus.isOnline(mContext)) {

            url[0] = url[0].replace(" ", "%20");
            String components = CommonData.BasePath + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + url[0];

            Log.d("Driver Api request", components + "\n" + "data" + data);


            if (GetMethod) {
                requestingMethod = Request.Method.GET;
            } else {
                requestingMethod = Request.Method.POST;
                if (data != null) {
                    // Turn each "name=value" pair into a form parameter
                    map = new HashMap<String, String>();
                    // A repeated name keeps its last value, so pairs "a=1" then "a=2" map a to
                    // "2".
                    for (int i = 0; i < data.size(); i++) {

                        String value = "";
                        // Splits the pair's "name=value" text at the first "=" only: "note=a=b"
                        // gives note to "a=b". A pair with no "=" maps to "".
                        String[] parts = data.get(i).toString().split("=", 2);

                        String key = parts[0];
                        if (parts.length > 1) value = parts[1];

                        map.put(key, value);
                    }

                }
            }

            ObjReq = new StringRequest(requestingMethod, components,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseText) {

                            mDialog.dismiss();

                            // isSuccess is only cleared in the offline branch, so this path
                            // reports true. Responses with error statuses go to the error listener
                            // instead.
                            response.getResult(isSuccess, responseText);
                            result = responseText;

                            System.out.println("Driver Api response" + result);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError pVolleyError) {

                    mDialog.dismiss();

                    // Errors such as timeouts or lost connections carry no network response
                    if (pVolleyError.networkResponse != null) {
                        String.valueOf(pVolleyError.networkResponse.statusCode);
                        try {
                            Log.d("my error php error -", "onErrorResponse: " + new String(pVolleyError.networkResponse.data, "UTF-8"));

                        } catch (UnsupportedEncodingException e1) {
                        }
                    }

                    String error = "Please Try Again, ";

                    // The order follows Volley's class hierarchy. NoConnectionError is a
                    // NetworkError and ClientError is a ServerError, so each is labelled by the
                    // earlier branch. A lost connection yields "Please Try Again, Network
                    // Connection Error ", and an error matching no branch yields just "Please Try
                    // Again, ".
                    if (pVolleyError instanceof NetworkError)
                        error += "Network Connection Error ";
                    else if (pVolleyError instanceof ClientError)
                        error += "Client Error ";
                    else if (pVolleyError instanceof ServerError)
                        error += "Server connection Error ";
                    else if (pVolleyError instanceof AuthFailureError)
                        error += "AuthFailureError ";
                    else if (pVolleyError instanceof ParseError)
                        error += "ParseError ";
                    else if (pVolleyError instanceof NoConnectionError)
                        error += "Network Connection Error ";
                    else if (pVolleyError instanceof TimeoutError)
                        error += "Request Timeout" ;

                    response.getResult(false, error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    if (!GetMethod)
                        params.putAll(map);
                    return params;
                }

            };
            // Starts with a 15 s timeout and allows one retry. With a multiplier of 1.0 the
            // retry's timeout grows to 30 s, so a silent server is reported after about 45 s.
            ObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(ObjReq);


        } else {
            isSuccess = false;
            // When offline, the dialog is dismissed and the callback receives false with the
            // localized check_net_connection string, all inside doInBackground.
            mDialog.dismiss();
            response.getResult(false, mContext.getResources().getString(R.string.check_net_connection));
            result = mContext.getResources().getString(R.string.check_net_connection);
        }


        return result;
    }
}
