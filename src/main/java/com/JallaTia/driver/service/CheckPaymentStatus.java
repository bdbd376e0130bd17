/*
 * Polls the payment status of the trip in the "trip_id" session every 5 seconds on a Timer thread,
 * starting as soon as the service is created. When the server reports status 1, it stores the
 * payment type, cancels the timer, stops itself and opens FarecalcAct with the saved
 * "payment_check_fare" message. Otherwise polling continues until the service is destroyed.
 */
package com.JallaTia.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.JallaTia.driver.FarecalcAct;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.SessionSave;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPaymentStatus extends Service {
    /**
     * Period between polls in milliseconds; the first poll runs with no delay.
     */
    int getdetailtimer = 5000;
    /**
     * Holds the last body received; if a request fails, the earlier body is parsed again on that
     * tick.
     */
    String SetServerString = "";
    /**
     * Ticks run one at a time on the Timer's single thread; a slow request delays later ticks,
     * which then run back to back to keep the fixed rate.
     */
    private final Timer mTimer = new Timer();

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("act", "Inside Initialize CheckPaymentStatus1");
        mTimer.scheduleAtFixedRate(new getpassengerupdates(), 0,
                getdetailtimer);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks; a tick already running still finishes.
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Used only as a started service, so binding returns no binder.
        return null;
    }

    private class getpassengerupdates extends TimerTask {
        @Override
        public void run() {

            String url = "";

            try {
                Log.d("act", "Inside Initialize CheckPaymentStatus2");

                url = CommonData.BasePath_all + "payment_status.php?trip_id="
                        + SessionSave.getSession("trip_id", CheckPaymentStatus.this);
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet req = new HttpGet(url);
                ResponseHandler<String> resp = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for status codes of
                // 300 and above, which the catch below only prints.
                SetServerString = httpClient.execute(req, resp);
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject jsonroot = null;
            int status;

            try {
                // While SetServerString is still "" because no request has succeeded, this
                // constructor throws and the tick ends silently.
                jsonroot = new JSONObject(SetServerString);
                status = jsonroot.getInt("status");
                Log.d("act",
                        "check payment status 1 -- " + jsonroot);

                if (status == 1) {
                    String payment_type = jsonroot
                            .getString("payment_type");
                    Log.d("act",
                            "check payment status 2 -- " + payment_type);

                    SessionSave.saveSession("new_payment_type", payment_type,
                            CheckPaymentStatus.this);

                    Log.d("act", "check payment status 3 -- ");

                    // Cancelling first keeps later ticks from opening FarecalcAct again; the
                    // current run still completes.
                    mTimer.cancel();
                    stopService(new Intent(CheckPaymentStatus.this, CheckPaymentStatus.class));
                    Intent ii = new Intent(CheckPaymentStatus.this, FarecalcAct.class);
                    ii.putExtra("from", "check");
                    ii.putExtra("message", SessionSave.getSession("payment_check_fare", CheckPaymentStatus.this));
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                    // context.
                    ii.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(ii);

                }
                // Runs for every status, not just 1; when "payment_type" is absent, getString
                // throws and the exception is ignored like any other JSONException here.
                Log.d("act",
                        "payment_type -- " + jsonroot.getString("payment_type"));
            } catch (JSONException e) {
            }


        }
    }


}
