/*
 * AsyncTask wrapper that sends one Volley string request with a JSON body. onPreExecute shows a
 * non-cancelable progress dialog; doInBackground builds the URL from BasePath, the saved language
 * and its first argument, then queues the request. The Volley listeners dismiss the dialog and
 * call the APIResult, and the task itself always returns an empty string.
 */
package com.JallaTia.driver.service;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.volley.AppController;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

/**
 * Like APIService_Volley, but the request body is the given JSON object. The APIResult is called
 * from the Volley listeners, or with the offline text when there is no connection.
 */
public class APIService_Volley_JSON extends AsyncTask<String, String, String> {

    private final Context mContext;
    private final APIResult response;
    private final JSONObject data;
    private final boolean GetMethod;
    private Dialog mDialog;

    public APIService_Volley_JSON(Context con, APIResult response, JSONObject data, boolean isGetMethod) {
        this.mContext = con;
        this.response = response;
        this.data = data;
        this.GetMethod = isGetMethod;
    }

    @Override
    protected void onPreExecute() {
        mDialog = new Dialog(mContext, R.style.dialogwinddow);
        mDialog.setContentView(View.inflate(mContext, R.layout.progress_bar, null));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected String doInBackground(String... url) {
        if (!NetworkStatus.isOnline(mContext)) {
            mDialog.dismiss();
            response.getResult(false, mContext.getResources().getString(R.string.check_net_connection));
            return "";
        }
        // Only spaces are encoded, as %20; e.g. the argument "type=get info" with saved language
        // "en" gives BasePath + "lang=en&type=get%20info".
        String components = CommonData.BasePath + "lang=" + SessionSave.getSession("Lang", mContext) + "&" + url[0].replace(" ", "%20");
        StringRequest request = new StringRequest(GetMethod ? Request.Method.GET : Request.Method.POST, components,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        mDialog.dismiss();
                        response.getResult(true, result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Error types other than the three below keep just this base text.
                String text = "Please Try Again, ";
                if (error instanceof NetworkError)
                    text += "Network Connection Error ";
                else if (error instanceof ServerError)
                    text += "Server connection Error ";
                else if (error instanceof TimeoutError)
                    text += "Request Timeout";
                response.getResult(false, text);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A null data object sends no body; otherwise the JSON text is encoded with the
                // platform default charset.
                return data == null ? null : data.toString().getBytes();
            }
        };
        // The timeout is 15000 ms with one retry; with multiplier 1.0 Volley adds the timeout to
        // itself for the retry, so the retry waits 30000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // Queued on the app-wide Volley queue, so doInBackground returns before the reply arrives
        // and the result comes only through the listeners.
        AppController.getInstance().addToRequestQueue(request);
        return "";
    }
}
