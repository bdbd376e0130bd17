/*
 * Shows the driver-side bill for one trip, including the fare parts and how the earnings split.
 * Initialize binds the views, reads the trip id from the launching intent and, when online, sends
 * a JSON request with type "driver" through DriverTripBill. Offline, it shows a toast and closes.
 * When the reply has status 1, getResult copies each field of its "detail" object into a view,
 * with a currency prefix on money values. No row is shown or hidden depending on the data.
 */
package com.JallaTia.driver;

import android.view.View;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverBillAct extends MainActivity {

	private TextView back;
	private TextView txtTripAmount;
	private TextView txtTripPayment;
	private TextView txtTripId;
	private TextView passnameTxt;
	private TextView distanceTxt;
	private TextView duartionTxt;
	private TextView pickupTxt;
	private TextView DateTxt;
	private TextView dropTxt;
	private TextView paidcashTxt;
	private TextView totalearnedTxt;
	private TextView indriveracTxt;
	private TextView merimoneyTxt;
	private TextView tripfareTxt;
	private TextView taxTxt;
	private TextView nightchargeTxt;
	private TextView eveningchargeTxt;
	private TextView waitingcostTxt;
	private TextView vacantfareTxt;
	private TextView basefareTxt;
	private String trip_id;
	private String passenger_name;

	@Override
	public int setLayout()
	{
		setLocale();
		return R.layout.driver_billlayout;
	}

	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}

	@Override
	public void Initialize() {

		// Registers this screen in the shared activity list and sets the shared context, using the
		// same "TripDetails" label as the passenger bill screen.
		CommonData.mActivitylist.add(this);
		CommonData.sContext = this;
		CommonData.current_act = "TripDetails";
		FontHelper.applyFont(this, findViewById(R.id.id_tripdetails));
		back = (TextView) findViewById(R.id.slideImg);
		txtTripAmount = (TextView) findViewById(R.id.amount);
		txtTripPayment = (TextView) findViewById(R.id.payment);
		txtTripId = (TextView) findViewById(R.id.jobref);
		passnameTxt = (TextView) findViewById(R.id.passnameTxt);
		distanceTxt = (TextView) findViewById(R.id.distanceTxt);
		duartionTxt = (TextView) findViewById(R.id.duartionTxt);
		pickupTxt = (TextView) findViewById(R.id.pickupTxt);
		dropTxt = (TextView) findViewById(R.id.dropTxt);
		totalearnedTxt = (TextView) findViewById(R.id.totalearnedTxt);
		paidcashTxt = (TextView) findViewById(R.id.paidcashTxt);
		indriveracTxt = (TextView) findViewById(R.id.indriveracTxt);
		merimoneyTxt = (TextView) findViewById(R.id.merimoneyTxt);
		DateTxt = (TextView) findViewById(R.id.DateTxt);
		tripfareTxt = (TextView) findViewById(R.id.tripfareTxt);
		taxTxt = (TextView) findViewById(R.id.taxTxt);
		waitingcostTxt = (TextView) findViewById(R.id.waitingcostTxt);
		nightchargeTxt = (TextView) findViewById(R.id.nightchargeTxt);
		eveningchargeTxt = (TextView) findViewById(R.id.eveningchargeTxt);
		vacantfareTxt = (TextView) findViewById(R.id.vacantfareTxt);
		basefareTxt = (TextView) findViewById(R.id.basefareTxt);



		// Requires extras on the launching intent; getExtras() returns null without them and this
		// line throws outside the try.
		trip_id = getIntent().getExtras().getString("trip_id");

		try {
			if (NetworkStatus.isOnline(this)) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("trip_id", trip_id);
				jsonObj.put("driver_id", SessionSave.getSession("Id", DriverBillAct.this));
				// Only the type field, "driver" here, differs from the passenger bill request, and
				// the endpoint string is the same.
				jsonObj.put("type", "driver");
				// The request is sent from the handler's constructor, and results come back
				// through getResult.
				new DriverTripBill("type=driver_trip_bill", jsonObj);

			}else {
				// Without a connection nothing is requested and the screen finishes after the
				// toast.
				ShowToast(this, ""+getResources().getString(R.string.check_net_connection));
				finish();
			}
		} catch (Exception e) {
			// Errors while building the request are logged only.
			e.printStackTrace();
		}

		// Back just finishes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});


	}


	private class DriverTripBill implements APIResult {

		public DriverTripBill(String url, JSONObject jsonObject) {
			// Registers this inner handler as the callback for the request.
			APIService_Volley_JSON api = new APIService_Volley_JSON(DriverBillAct.this, this, jsonObject, false);
			api.execute(url);
		}

		String msg;

		@Override
		public void getResult(boolean isSuccess, String result) {

			try {
				if (isSuccess) {
					JSONObject obj;

					// Malformed JSON throws here and is caught below, so no view changes.
					obj = new JSONObject(result);

					// status 1 carries the driver bill details
					if (obj.getInt("status") == 1) {
						// Any status other than 1 leaves every field as laid out and keeps the
						// screen open, unlike a failed request, which closes it.
						JSONObject driverdetailobj = obj.getJSONObject("detail");
						passnameTxt.setText(driverdetailobj.getString("Passenger_name"));
						DateTxt.setText(driverdetailobj.getString("Date"));
						// Shows the distance plus a space and the session unit, e.g. "8" and "km"
						// give "8 km".
						distanceTxt.setText(driverdetailobj.getString("distance")+" "+ SessionSave.getSession("Metric", DriverBillAct.this));
						// Money values get the currency directly in front, e.g. "$" and "40" give
						// "$40".
						tripfareTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("trip_fare"));
						taxTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("tax"));
						waitingcostTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("waiting_cost"));
						nightchargeTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("night_charge"));
						eveningchargeTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("evening_charge"));
						// Keys must match the reply exactly; a missing key throws, and filling
						// stops there, leaving the later views unchanged.
						vacantfareTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("vacnt_fare"));
						txtTripAmount.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("total"));
						txtTripId.setText(driverdetailobj.getString("trip_id"));
						basefareTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("base_fare"));
						pickupTxt.setText(driverdetailobj.getString("pick_up_location"));
						dropTxt.setText(driverdetailobj.getString("drop_location"));
						// The earnings figures are shown as sent, and nothing is added up or
						// checked against the total here.
						totalearnedTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("total_earned"));
						paidcashTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("paid_cash"));
						indriveracTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("driver_ac"));
						merimoneyTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("meri_auto_money"));

					}
				}else {
					// Runs the toast on the UI thread, with the server result as its text.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(DriverBillAct.this,result);
						}
					});
					// Closes the screen after a failed request.
					finish();
				}
			} catch (JSONException e) {
				// Parse errors are logged only, and the screen stays open.
				e.printStackTrace();
			}
		}
	}





}
