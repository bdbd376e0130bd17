/*
 * Shown when a trip is cancelled: it displays the message from the launching intent, clears the
 * stored trip id, and tells the server the driver is vacant again for the trip stored under
 * trip_id2. The button resets the shared trip status in mMyStatus and returns to HomeActivity.
 * Back also returns home and finishes the ongoing-trip screen. TripCancel sends the request as
 * soon as it is constructed, and a failed reply shows the error and closes this screen.
 */
package com.JallaTia.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.service.NonActivity;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

public class CanceltripAct extends MainActivity implements View.OnClickListener {
	private TextView m_message;
	private Button m_cancel;
	private String cancel_msg;

    NonActivity nonactiityobj = new NonActivity();
    @Override
    public void Initialize() {
        // The window flags are set first, so the screen can show even while the device is locked.
        unlockScreen();
        CommonData.mActivitylist.add(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, nothing is bound, no click listener is set and no request is sent.
        if (bundle != null) {
            m_message = (TextView) findViewById(R.id.message);
            m_cancel = (Button) findViewById(R.id.button1);
            cancel_msg = bundle.getString("message");
            m_message.setText(cancel_msg);

            // trip_id is cleared here, but the request below reads trip_id2, a separate session
            // key, so the cancelled trip is still identified to the server.
            SessionSave.saveSession("trip_id", "", CanceltripAct.this);
            setonclickListener();
            try {
                if (NetworkStatus.isOnline(this)) {
                    JSONObject loJSONObject = new JSONObject();
                    loJSONObject.put("vacant_distance", "0");
                    loJSONObject.put("driver_id", SessionSave.getSession("Id", this));
                    loJSONObject.put("taxi_id", SessionSave.getSession("taxi_id", this));
                    loJSONObject.put("company_id", SessionSave.getSession("company_id", this));
                    loJSONObject.put("trip_id", SessionSave.getSession("trip_id2", this));
                    new TripCancel("type=trip_cancel_update_vacant", loJSONObject);

                } else {
                    // When offline, the toast explains the problem and the screen closes without
                    // informing the server.
                    ShowToast(this, "" + getResources().getString(R.string.check_net_connection));
                    finish();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Sends the vacant-update request from its constructor and handles the reply in getResult.
     */
    private class TripCancel implements APIResult {


        public TripCancel(String urlAppend, JSONObject jsonObject) {
            System.out.println("result" + urlAppend);
            // Starts the call at once, with urlAppend carrying the request type.
            new APIService_Volley_JSON(CanceltripAct.this, TripCancel.this, jsonObject, false).execute(urlAppend);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {

            System.out.println("result" + result + isSuccess);
            try {
                if (isSuccess) {
                    // On success the reply is only parsed; a reply that is not JSON is caught
                    // below and printed, and the screen stays open.
                    new JSONObject(result);

                } else {
                    // On failure the result text is toasted through runOnUiThread and this screen
                    // is closed.
                    CanceltripAct.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(CanceltripAct.this, result);
                        }
                    });
                    CanceltripAct.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	private void setonclickListener() {
		m_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == m_cancel) {
			// Marks the driver free and empties the trip fields listed here, so the home screen
			// starts without an active trip.
			mMyStatus.setStatus("F");
			SessionSave.saveSession("status", "F", getApplicationContext());
			mMyStatus.settripId("");
			SessionSave.saveSession("trip_id", "", getApplicationContext());
			mMyStatus.setOnstatus("On");
			mMyStatus.setOnPassengerImage("");
			mMyStatus.setOnpassengerName("");
			mMyStatus.setOndropLocation("");
			mMyStatus.setPassengerOndropLocation("");

			mMyStatus.setOnpickupLatitude("");
			mMyStatus.setOnpickupLongitude("");

			mMyStatus.setOndropLatitude("");
			mMyStatus.setOndropLongitude("");

			mMyStatus.setOndriverLatitude("");
			mMyStatus.setOndriverLongitude("");

			// Resets the shared arrival flag so the next trip starts from zero.
			CommonData.isarrived = 0;
			Intent i = new Intent(this, HomeActivity.class);
			// Brings an existing home task to the front, without animation, instead of stacking a
			// new transition.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		SessionSave.saveSession("trip_id", "", CanceltripAct.this);
		Intent i = new Intent(this, HomeActivity.class);
		startActivity(i);
		finish();
		// Also finishes the ongoing-trip screen through its static activity reference, so it is
		// not left behind this one.
		OngoingAct.activity.finish();

	}

	// Show over the lock screen and turn the screen on
	private void unlockScreen() {
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public int setLayout() {
        return R.layout.canceltrip_lay;
    }
}
