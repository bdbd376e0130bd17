/*
 * Shows the passenger-side bill for one trip, fetched from the server. Initialize binds the views,
 * reads the trip id from the launching intent and, when online, builds a JSON request with type
 * "passenger" and hands it to DriverTripBill. Offline, it shows a toast and closes the screen.
 * DriverTripBill sends the request as soon as it is constructed and receives the reply in
 * getResult, which fills the views from the reply's "detail" object, prefixing money values with
 * the session currency. The wallet and promo rows are switched on only when their amounts are
 * nonzero.
 */
package com.JallaTia.driver;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBillAct extends MainActivity {

	private TextView back;
	private TextView amount;
	private TextView txtTripAmount;
	private TextView txtTripPayment;
	private TextView txtTripId;
	private TextView passnameTxt;
	private TextView distanceTxt;
	private TextView duartionTxt;
	private TextView pickupTxt;
	private TextView DateTxt;
	private TextView dropTxt;
	private TextView tripfareTxt;
	private TextView taxTxt;
	private TextView conveniencecostTxt;
	private TextView waitingcostTxt;
	private TextView walletamountTxt;
	private TextView basefareTxt;
	private TextView subtotalTxt;
	private String trip_id;
	private String passenger_name;
	private TextView promopercentTxt,b_discount;
	View vid_discount;
	private LinearLayout promoLayout;
	private String p_dis = "";
	private String f_farediscount = "";
	private String promoamt = "";
	private String promodiscount_amount;
	private LinearLayout walletlay;
	private String f_walletamt = "";
	/**
	 * Kept across replies, so it changes only when a reply carries a non-empty wallet_amount_used.
	 */
	private double m_walletamt;
	private double mdistance;

	@Override
	public int setLayout()
	{
		setLocale();
		return R.layout.customer_billlayout;
	}

	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}

	@Override
	public void Initialize() {

		// Registers this screen in the shared activity list and sets the shared context and screen
		// label, which is the same "TripDetails" label the driver bill screen uses.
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
		DateTxt = (TextView) findViewById(R.id.DateTxt);
		tripfareTxt = (TextView) findViewById(R.id.tripfareTxt);
		taxTxt = (TextView) findViewById(R.id.taxTxt);
		conveniencecostTxt = (TextView) findViewById(R.id.conveniencecostTxt);
		promoLayout = (LinearLayout) findViewById(R.id.discountlayout);
		promopercentTxt = (TextView) findViewById(R.id.promopercentage);
		b_discount = (TextView) findViewById(R.id.discount);
		vid_discount = findViewById(R.id.vid_discount);
		pickupTxt = (TextView) findViewById(R.id.pickupTxt);
		dropTxt = (TextView) findViewById(R.id.dropTxt);
		waitingcostTxt = (TextView) findViewById(R.id.waitingcostTxt);
		subtotalTxt = (TextView) findViewById(R.id.subtotalTxt);
		amount = (TextView) findViewById(R.id.amount);
		walletlay =  (LinearLayout) findViewById(R.id.walletlay);
		walletamountTxt =  (TextView) findViewById(R.id.walletamountTxt);
		basefareTxt = (TextView) findViewById(R.id.basefareTxt);


		// The launching intent must carry extras; with none, getExtras() returns null and this
		// line throws before the try block below.
		trip_id = getIntent().getExtras().getString("trip_id");

		try {
			if (NetworkStatus.isOnline(this)) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("trip_id", trip_id);
				// The driver id is read from the "Id" session value.
				jsonObj.put("driver_id", SessionSave.getSession("Id", CustomerBillAct.this));
				jsonObj.put("type", "passenger");
				// Constructing the handler is what fires the request, and the reply arrives later
				// in getResult.
				new DriverTripBill("type=driver_trip_bill", jsonObj);

			}else {
				// Offline, no request is sent and the screen closes right after the toast.
				ShowToast(this, ""+getResources().getString(R.string.check_net_connection));
				finish();
			}
		} catch (Exception e) {
			// Failures while building the request are only logged, so the screen stays open with
			// empty fields.
			e.printStackTrace();
		}

		// The back control only closes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});


	}


	/**
	 * Sends the bill request and also serves as its own result callback.
	 */
	private class DriverTripBill implements APIResult {

		public DriverTripBill(String url, JSONObject jsonObject) {
			// Passes this handler as the callback, so the reply comes back to getResult.
			APIService_Volley_JSON api = new APIService_Volley_JSON(CustomerBillAct.this, this, jsonObject, false);
			api.execute(url);
		}

		String msg;

		@Override
		public void getResult(boolean isSuccess, String result) {

			try {
				if (isSuccess) {
					JSONObject obj;

					// A reply that is not valid JSON throws here and is caught below, leaving
					// every view as laid out.
					obj = new JSONObject(result);

					// status 2 carries the passenger bill details
					if (obj.getInt("status") == 2) {
						// Each getString throws on a missing key, so filling stops at that key and
						// the views after it keep their layout values.
						JSONObject driverdetailobj = obj.getJSONObject("detail");
						passnameTxt.setText(driverdetailobj.getString("Passenger_name"));
						DateTxt.setText(driverdetailobj.getString("Date"));
						// The distance is followed by a space and the session unit, so "12.4" with
						// "km" shows as "12.4 km".
						distanceTxt.setText(driverdetailobj.getString("distance") +" "+ SessionSave.getSession("Metric", CustomerBillAct.this));
						// The currency is prefixed with no space, so "$" and "25.00" show as
						// "$25.00".
						tripfareTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("trip_fare"));
						taxTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("tax"));
						conveniencecostTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("conveyance_charge"));
						txtTripAmount.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("total"));
						txtTripId.setText(driverdetailobj.getString("trip_id"));
						pickupTxt.setText(driverdetailobj.getString("pick_up_location"));
						dropTxt.setText(driverdetailobj.getString("drop_location"));
						waitingcostTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("wait_charge"));
						subtotalTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("sub_total"));
						amount.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("total"));
						basefareTxt.setText(SessionSave.getSession("site_currency", getApplicationContext()) + driverdetailobj.getString("base_fare"));
						f_walletamt=driverdetailobj.getString("wallet_amount_used");
						// An empty value leaves m_walletamt unchanged, which is 0.0 on a first
						// reply. A non-numeric value, such as null, counts as 0.
						if(f_walletamt.length()!=0){
							m_walletamt=driverdetailobj.optDouble("wallet_amount_used", 0);
						}

						// Rounds to two places, so 3.456 becomes "3.46", using the default
						// locale's decimal separator.
						f_walletamt=String.format("%.2f", m_walletamt);
						// The row is only ever made visible here, so a zero amount leaves it as
						// the layout defines it.
						if(m_walletamt > 0){
							walletlay.setVisibility(View.VISIBLE);
							walletamountTxt.setText(f_walletamt);
						}
						f_farediscount = driverdetailobj.getString("promo_money");
						// Any nonzero promo_discount, such as 0.5, shows the promo rows.
						p_dis = String.valueOf(driverdetailobj.getDouble("promo_discount"));
						// The raw string is shown, so a value of "10" displays as 10 between the
						// discount and percent strings, while p_dis holds "10.0".
						promodiscount_amount = driverdetailobj  .getString("promo_discount");
						// Any form of zero, such as "0" or "0.00", parses to 0.0 and hides both
						// the promo row and its divider.
						if (!p_dis.equals("0.0")) {
							promopercentTxt.setText(getResources().getString(R.string.discount)+ promodiscount_amount +getResources().getString(R.string.tax_percent));
							// Unlike the other amounts, this one puts a space between the currency
							// and the value.
							b_discount.setText(SessionSave.getSession("site_currency", CustomerBillAct.this) + " " + f_farediscount);
							promoLayout.setVisibility(View.VISIBLE);
							vid_discount.setVisibility(View.VISIBLE);
						} else {
							promoLayout.setVisibility(View.GONE);
							vid_discount.setVisibility(View.GONE);
						}

						if(promoamt.equals("0")){
							promoLayout.setVisibility(View.GONE);
						}

					}
				}else {
					// The toast is posted to the UI thread, with the result text as its message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast(CustomerBillAct.this,result);
						}
					});
					// A failed request closes the screen after the toast has been posted.
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}





}
