/*
 * Collects a card number, CVV and month/year expiry from the driver to settle a finished trip,
 * then posts the fare update to the server. Initialize reads the fare figures from intent extras
 * and from the "detail" object of the passed JSON message into fields. onClick validates the
 * entered card data, and callurl merges everything into one request sent through FareUpdate. A
 * reply with status 1 stores driver statistics, fires HistoryUpdate to post the trip's waypoints
 * and clear the in-memory trip state, and opens JobdoneAct. The expiry comes from a
 * DatePickerDialog with the day hidden; its listener writes mYear and mMonth, which the validation
 * later reads.
 */
package com.JallaTia.driver;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PayuncardAct extends MainActivity implements View.OnClickListener {

	private EditText cardEdt, cvvEdt;
	private TextView CancelBtn, DoneBtn, expireEdt,HeadTitle;
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * mMonth holds a 0-based month (Calendar.MONTH) after Initialize but a 1-based month once
	 * onDateSet has run; the expiry checks in onClick and updateDate compare it as 1-based.
	 */
	private int mYear, mMonth;
	private int mDay;
	private String creditcard_no,creditcard_cvv, expmonth, expyear;
	private String expdate;
	private String info, f_total, f_fare, f_tips, group_id, account_id;
	private String message;
	private String BaseFare="";
	/**
	 * f_paymodid stays "1" and is sent as pay_mod_id; the other f_ fields are filled from the
	 * "detail" JSON in Initialize.
	 */
	private String f_tripid, f_distance,
	f_nightfareapplicable, f_nightfare,
	f_eveningfare, f_eveningfare_applicable,
	f_waitingcost, f_passengerdiscount, f_taxamount,
	f_waitingtime, f_tripfare,f_paymodid="1";
	
	/**
	 * These s_ fields default to empty strings and are overwritten only on the "Uncard" path, so
	 * an "Account" request still sends them as empty values.
	 */
	private String s_waiting_charge = "",
	s_start_time = "",
	s_arrival_time = "",
	s_vacant_charge = "",
	s_vacant_distance = "",
	s_vacant_charge_amt = "",
	s_driver_category = "",
	s_coveyance_charge = "",
	s_fare_amt = "";

	private String f_trip_fare_km;  // single trip fare per km

	private String f_minutes_fare, f_minutes_traveled;

	private DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			System.out.println("nagnagnaag" + mYear + "--" + mMonth + "--");

			mYear = year;
			// DatePicker months are 0-based, so adding 1 makes mMonth 1-based: March arrives as 2
			// and is stored as 3.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.payuncard_lay;
	}

	@SuppressLint("NewApi")
	@Override
	public void Initialize() {

		Bundle extras = getIntent().getExtras();

		CommonData.current_act = "PayuncardAct";
		
		FontHelper.applyFont(this, findViewById(R.id.id_paylay));

		// View binding, listener setup and JSON parsing all happen only when extras exist; without
		// extras the buttons get no click listeners.
		if (extras != null) {

			HeadTitle=(TextView)findViewById(R.id.signup_title);
			cardEdt = (EditText) findViewById(R.id.cardEdt);
			expireEdt = (TextView) findViewById(R.id.expireEdt);
			cvvEdt = (EditText) findViewById(R.id.cvvEdt);
			CancelBtn = (TextView) findViewById(R.id.cancelBtn);
			DoneBtn = (TextView) findViewById(R.id.doneBtn);
			DoneBtn.setBackground(getResources().getDrawable(
					R.drawable.draw_timer_bg));
			HeadTitle.setText(""+getResources().getString(R.string.heading_payuncard));
			info = extras.getString("info");

			// info selects which extras are read: "Account" also takes the gid and aid values,
			// while "Uncard" also takes the s_ values and trip_fare_km that callurl forwards.
			if (info.equals("Account")) {

				message = extras.getString("message");
				f_total = extras.getString("f_total");
				f_fare = extras.getString("f_fare");
				f_tips = extras.getString("f_tips");
				group_id = extras.getString("gid");
				account_id = extras.getString("aid");
				BaseFare = extras.getString("base_fare");
				
				Log.i("f_total", "" + f_total);
				Log.i("f_fare", "" + f_fare);
				Log.i("f_tips", "" + f_tips);
				Log.i("group", "" + group_id);
				Log.i("account", "" + account_id);

			} else if (info.equals("Uncard")) {
				message = extras.getString("message");
				f_total = extras.getString("f_total");
				f_fare = extras.getString("f_fare");
				f_tips = extras.getString("f_tips");

				Log.i("f_total", "" + f_total);
				Log.i("f_fare", "" + f_fare);
				Log.i("f_tips", "" + f_tips);
				

				s_waiting_charge = extras.getString("wait_charge");
				s_start_time = extras.getString("starttime");
				s_arrival_time = extras.getString("arrivaltime");
				s_vacant_charge = extras.getString("vacant_charge");
				s_vacant_distance = extras.getString("vacant_distance");
				s_vacant_charge_amt = extras.getString("vacant_charge_amt");
				s_driver_category = extras.getString("driver_category");
				s_coveyance_charge = extras.getString("coveyance_charge");
				f_trip_fare_km = extras.getString("trip_fare_km");
				s_fare_amt = extras.getString("fare_amt");
				 BaseFare = extras.getString("base_fare");
			}
			CancelBtn.setText(""+getResources().getString(R.string.back));
			DoneBtn.setText(""+getResources().getString(R.string.done));
			// Seeds the picker with today's date; mMonth stays 0-based here until a date is
			// picked.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			setonclickListener();

			// Each getString throws JSONException when its key is missing. The catch only logs, so
			// that field and every field read after it stay null.
			try {
				Log.i("message", "" + message);
				JSONObject obj = new JSONObject(message);
				JSONObject sub_ob = obj.getJSONObject("detail");

				f_tripid = sub_ob.getString("trip_id");
				f_distance = sub_ob.getString("distance");
				f_nightfareapplicable = sub_ob.getString("nightfare_applicable");
				f_nightfare = sub_ob.getString("nightfare");
				f_passengerdiscount = sub_ob.getString("passenger_discount");
				f_waitingtime = sub_ob.getString("waiting_time");
				f_waitingcost = sub_ob.getString("waiting_cost");
				f_taxamount = sub_ob.getString("tax_amount");
				f_tripfare = sub_ob.getString("trip_fare");
				f_eveningfare_applicable = sub_ob
						.getString("eveningfare_applicable");
				f_eveningfare = sub_ob.getString("eveningfare");

				f_minutes_traveled = sub_ob.getString("minutes_traveled");
				f_minutes_fare = sub_ob.getString("minutes_fare");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	private void setonclickListener() {
		CancelBtn.setOnClickListener(this);
		DoneBtn.setOnClickListener(this);
		expireEdt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			Calendar c1 = Calendar.getInstance();

			if (v == DoneBtn) {
				
				creditcard_no = cardEdt.getText().toString();
				creditcard_cvv = cvvEdt.getText().toString();
				expdate = expireEdt.getText().toString();

				// Checks run in order: card number 9-16 characters, expiry chosen and its year and
				// month not past, then CVV 3-4 characters. The first failure shows an alert and
				// nothing is sent.
				if (creditcard_no.length() == 0) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_ccard_no), "" + getResources().getString(R.string.ok), "");
				}
				else if (creditcard_no.length() < 9) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_chk_ccard), "" + getResources().getString(R.string.ok), "");
				} 
				else if (creditcard_no.length() > 16) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_chk_ccard), "" + getResources().getString(R.string.ok), "");
				}
				

				else if (expdate.length() == 0) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_exp_date), "" + getResources().getString(R.string.ok), "");
				} 
				else if (mYear < c1.get(Calendar.YEAR)) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_exp_year_gt), "" + getResources().getString(R.string.ok), "");
				} 
				else if (mYear == c1.get(Calendar.YEAR) && mMonth < c1.get(Calendar.MONTH) + 1) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.enter_the_valid_expiry_date), "" + getResources().getString(R.string.ok), "");
				} 

				else if (creditcard_cvv.length() == 0) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_cvv), "" + getResources().getString(R.string.ok), "");
				} 
				else if (creditcard_cvv.length() < 3) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.ent_chk_cvv), "" + getResources().getString(R.string.ok), "");
				} 
				else if (creditcard_cvv.length() > 4) {
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "Kindly check your cvv number", "" + getResources().getString(R.string.ok), "");
				} 
				
				else {
					// The month is zero-padded to two digits, so 7 becomes "07", while the year is
					// sent in full, such as "2031".
					expmonth = Integer.toString(mMonth);
					if (expmonth.length() == 1) {
						expmonth = "0" + expmonth;
					}
					expyear = Integer.toString(mYear);
					callurl();
				}
			}

			else if (v == CancelBtn) {
				finish();
			} else if (v == expireEdt) {
				// showDialog builds the dialog through onCreateDialog on the first call and reuses
				// that same dialog afterwards.
				showDialog(DATE_DIALOG_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the tripfare_update request from the parsed trip details, the validated card data and
	 * the extras. A null field, such as f_trip_fare_km on the Account path, leaves its key out,
	 * because JSONObject.put with a null value removes the key. Any exception while building is
	 * swallowed, and then no request is sent.
	 */
	private void callurl() {
		try{
			String ty = "type=tripfare_update";
			JSONObject json_obj = new JSONObject();
			json_obj.put("trip_id", f_tripid);
			json_obj.put("distance", f_distance);
			// actual_distance comes from the shared status object, unlike distance, which comes
			// from the message JSON.
			json_obj.put("actual_distance", mMyStatus.getdistance());
			json_obj.put("actual_amount", "" + f_total);
			json_obj.put("trip_fare", f_tripfare);
			json_obj.put("fare", "" + f_fare);
			json_obj.put("tips", "" + f_tips);
			json_obj.put("passenger_promo_discount", f_passengerdiscount);
			json_obj.put("tax_amount", f_taxamount);
			json_obj.put("remarks", "");
			json_obj.put("nightfare_applicable", f_nightfareapplicable);
			json_obj.put("nightfare", f_nightfare);
			json_obj.put("eveningfare_applicable", f_eveningfare_applicable);
			json_obj.put("eveningfare", f_eveningfare);
			json_obj.put("waiting_time", f_waitingtime);
			json_obj.put("waiting_cost", f_waitingcost);
			json_obj.put("creditcard_no", creditcard_no);
			json_obj.put("creditcard_cvv", creditcard_cvv);
			json_obj.put("expmonth", "" + expmonth);
			json_obj.put("expyear", "" + expyear);
			json_obj.put("pay_mod_id", f_paymodid);
			json_obj.put("passenger_discount", "");
			json_obj.put("minutes_traveled", f_minutes_traveled);
			json_obj.put("minutes_fare", f_minutes_fare);
			
			
			json_obj.put("wait_charge", s_waiting_charge);
			json_obj.put("starttime", s_start_time);
			json_obj.put("arrivaltime", s_arrival_time);
			json_obj.put("vacant_charge", s_vacant_charge);
			json_obj.put("vacant_distance", s_vacant_distance);
			json_obj.put("vacant_charge_amt", s_vacant_charge_amt);
			json_obj.put("driver_category", s_driver_category);
			json_obj.put("coveyance_charge", s_coveyance_charge);
			json_obj.put("trip_fare_km", f_trip_fare_km);
			json_obj.put("fare_amt", s_fare_amt);
			json_obj.put("base_fare", BaseFare);
			
			// FareUpdate sends the request from its constructor, and the reply arrives in its
			// getResult.
			new FareUpdate(ty, json_obj);
		}catch (Exception ee) {
			}
	}

	// Function for Datepicker dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DATE_DIALOG_ID:
			return customDatePicker();

		}
		// Any id other than DATE_DIALOG_ID yields no dialog.
		return null;
	}

	/**
	 * Formats the picked month and year as "MM/yy " and checks them against the current month. For
	 * example, mMonth 3 and mYear 2031 give "03/31 ". A month before the current one instead
	 * writes the current month and full year, unpadded, such as "6/2030 ", and reopens the picker.
	 */
	protected void updateDate() {
		String mm, yy;

		if (mMonth < 10) {
			mm = "0" + Integer.toString(mMonth);
		} else
			mm = Integer.toString(mMonth);

		// substring(2) keeps the last two digits of a four-digit year, so 2031 becomes "31".
		yy = Integer.toString(mYear).substring(2);

		final Calendar c1 = Calendar.getInstance();
		int mMonth1 = c1.get(Calendar.MONTH);
		mMonth1 = mMonth1 + 1;
		int mYear1 = c1.get(Calendar.YEAR);

		System.out.println("nagnagnaag" + mYear + "--" + mMonth + "--"
				+ mMonth1 + "--" + mYear1);

		// A date before the current month is rejected and the picker is shown again
		if(mYear < mYear1){
			 expireEdt.setText(new StringBuilder()
						.append(mMonth1).append("/")
						.append(mYear1).append(" "));
			showDialog(DATE_DIALOG_ID);
			// After 100 ms the field's click runs onClick, which calls showDialog again, and a
			// toast asks for a valid expiry date.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					expireEdt.callOnClick();
					Toast.makeText(PayuncardAct.this, getResources().getString(R.string.enter_the_valid_expiry_date), Toast.LENGTH_LONG).show();

				}
			}, 100);

		}
	 
		else if(mYear == mYear1){
			if(mMonth < mMonth1){
				 expireEdt.setText(new StringBuilder()
							.append(mMonth1).append("/")
							.append(mYear1).append(" "));
				showDialog(DATE_DIALOG_ID);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						expireEdt.callOnClick();
						Toast.makeText(PayuncardAct.this, getResources().getString(R.string.enter_the_valid_expiry_date), Toast.LENGTH_LONG).show();

					}
				}, 100);

			}
			else{
				 // A valid date keeps the formatted text, and showDialog is still called, which
				 // shows the reused picker again.
				 expireEdt.setText(new StringBuilder()
						.append(mm).append("/")
						.append(yy).append(" "));
				showDialog(DATE_DIALOG_ID);
			}
		}
		else{
			expireEdt.setText(new StringBuilder()
					.append(mm).append("/")
					.append(yy).append(" "));
			showDialog(DATE_DIALOG_ID);
		}

	}

	/**
	 * Builds the picker from the current mYear, mMonth and mDay, wired to mDateSetListner. The day
	 * field is found by reflecting over the dialog's declared fields for "mDatePicker" and then
	 * over that type's fields for "mDayPicker" or "mDaySpinner". If no name matches, the day stays
	 * visible. Any reflection error is ignored, and the dialog is returned regardless.
	 */
	private DatePickerDialog customDatePicker() {
		DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner,
				mYear, mMonth, mDay);
		try {
			// Hide the day field so only month and year can be picked
			Field[] datePickerDialogFields = dpd.getClass()
					.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				Log.i("datepicker name", "" + datePickerDialogField.getName());
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField
							.get(dpd);
					Field[] datePickerFields = datePickerDialogField.getType()
							.getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}

			}
		} catch (Exception ex) {
		}
		return dpd;

	}


	/**
	 * Posts the trip's accumulated waypoints with status "A" from its constructor. On success it
	 * clears the in-memory trip and sets the driver back to status "F".
	 */
	private class HistoryUpdate implements APIResult {

		public HistoryUpdate(String Url) {
			try {
				// A trailing '|' separator is dropped, so "a|b|" becomes "a|b"; an empty string is
				// sent unchanged.
				String loc=mMyStatus.getOnwaypoints();
				if(loc.length()>0){
					if(loc.charAt(loc.length()-1)=='|')
						loc=loc.substring(0,loc.length()-1);
				}
				JSONObject json_obj = new JSONObject();
				json_obj.put("driver_id", SessionSave.getSession("Id", PayuncardAct.this));
				json_obj.put("trip_id", SessionSave.getSession("trip_id", PayuncardAct.this));				
				json_obj.put("locations",loc);		
				json_obj.put("status", "A");
		
				APIService_Volley_JSON ur = new APIService_Volley_JSON(PayuncardAct.this, this, json_obj, false);
				ur.execute(Url);

			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		public void getResult(boolean isSuccess, String result) {
			try {
				
				if (isSuccess) {
				
					// Clears the trip id in both the status object and the session, sets status
					// "F" in both, and blanks the passenger and location fields.
					mMyStatus.setOnwaypoints("");
					mMyStatus.settripId("");
					SessionSave.saveSession("trip_id", "", PayuncardAct.this);					
					mMyStatus.setOnwaypoints("");
					mMyStatus.setStatus("F");
					SessionSave.saveSession("status", "F", PayuncardAct.this);
					mMyStatus.setOnstatus("flagger");
					mMyStatus.setOnPassengerImage("");
					mMyStatus.setOnpassengerName("");
					mMyStatus.setOndropLocation("");
					mMyStatus.setOnpickupLatitude("");
					mMyStatus.setOnpickupLongitude("");
					mMyStatus.setOndropLatitude("");
					mMyStatus.setOndropLongitude("");
					mMyStatus.setOndriverLatitude("");
					mMyStatus.setOndriverLongitude("");
				
				} else {
					// On failure, the raw result text is shown as a toast posted to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast(PayuncardAct.this, result);
						}
					});
				}

			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}



	/**
	 * Handles the tripfare_update reply; msg keeps the server's message for the alert shown at the
	 * end.
	 */
	private class FareUpdate implements APIResult {
		String msg = "";

		public FareUpdate(String Url, JSONObject json_obj) {
			APIService_Volley_JSON ur = new APIService_Volley_JSON(PayuncardAct.this,
					this, json_obj, false);
			ur.execute(Url);
		}

		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess) {
					JSONObject json_obj = new JSONObject(result);
					// Status 1 stores driver_statistics as JSON text, starts HistoryUpdate and
					// opens JobdoneAct with the whole reply in the "message" extra. Any other
					// status only keeps the message. A reply that is not JSON, or that lacks a
					// key, throws and is only logged.
					int status = json_obj.getInt("status");
					if (status == 1) {

						SessionSave.saveSession("driver_statistics", ""+json_obj.getJSONObject("driver_statistics"), PayuncardAct.this);
						// New State send to server
						new HistoryUpdate("type=driver_location_history");						
						
						msg = json_obj.getString("message");						
						Intent in = new Intent(PayuncardAct.this, JobdoneAct.class);
						Bundle extras = new Bundle();
						extras.putString("message", result);
						in.putExtras(extras);
						startActivity(in);
					}
					else{
						msg = json_obj.getString("message");	
					}
					// This alert runs for every status, including after JobdoneAct has been
					// started.
					alert_view(PayuncardAct.this, "" + getResources().getString(R.string.message), "" + msg, "" + getResources().getString(R.string.ok), "");
				
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast(PayuncardAct.this, result);
						}
					});
				}

			} catch (Exception ee) {
				ee.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}

}
