/*
 * Runs the driver's one-time-code screen: four single-character boxes are filled by hand or from
 * the inbox SMS, and the joined code is checked against the code kept in the session. A 30-second
 * CountDownTimer starts from Initialize and again on every resend. It shows the seconds left,
 * polls the SMS inbox on set ticks and unlocks both buttons near its end. A matching code sends a
 * driver login through SignIn, whose success stores the returned driver profile in SessionSave and
 * opens a dialog that routes to the trip or home screen. OTP, seconds and timer_isRunning are
 * shared by the timer callbacks, the box listeners and the request callbacks.
 */
package com.JallaTia.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.utils.CheckServiceOn;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SMSData;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies its layout through setLayout, builds its views in Initialize, and serves as the click
 * listener for the back, done and resend controls.
 */
public class OtpVerificationAct extends MainActivity implements View.OnClickListener {

	private TextView BackBtn, DoneBtn;
	private EditText verifyno1Txt, verifyno2Txt, verifyno3Txt, verifyno4Txt;
	Dialog dialog1;
	private TextView HeadTitle, leftIcon;
	private Button resendBut;
	private TextView sentphoneTxt, otp_varified, statusmsgtxt;
	private String alert_msg;
	private Bundle alert_bundle = new Bundle();
	protected Context context;
	String mprovider;
	/**
	 * Whole seconds left on the current countdown, recomputed on every tick from the milliseconds
	 * remaining.
	 */
	long seconds;
	/**
	 * Set on every tick and cleared in onFinish; verificationData reads it to decide whether a
	 * live countdown must be cancelled before signing in.
	 */
	boolean timer_isRunning = false;
	CountDownTimer countDownTimer;
	ProgressDialog pd;
	Dialog mDialog;
	/**
	 * Body of the inbox row read on the latest poll.
	 */
	String SMS_READ;
	private String GET_enter_otp_number;
	private String password;
	private String phone;

	@Override
	public int setLayout() {
		// The locale is applied before the layout id is returned, so the inflated views pick up
		// the chosen language.
		setLocale();
		return R.layout.otpverificationlay;
	}

	/**
	 * Code expected in the inbox. It is loaded from the driver_OtpCode session entry in Initialize
	 * and replaced when a resend succeeds, so later polls compare against the newest code.
	 */
	String OTP = "";
	/**
	 * Creates and starts a fresh 30-second timer ticking once per second and stores it in
	 * countDownTimer, so cancel() elsewhere acts on the latest one; callers cancel the previous
	 * timer before calling this again.
	 */
	private void setActionListeners() {
		countDownTimer = new CountDownTimer(30 * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction; 19600 ms left gives 19.
				seconds = millisUntilFinished / 1000;
				timer_isRunning = true;
				System.out.println("seconds>>" + seconds);

				otp_varified.setText(String.valueOf(seconds));

				// Near the end of the count the label and prompt are hidden and both buttons are
				// unlocked, so the driver can act before onFinish runs.
				if (seconds == 1 || seconds == 0) {
					otp_varified.setVisibility(View.GONE);
					statusmsgtxt.setVisibility(View.GONE);
					DoneBtn.setEnabled(true);
					resendBut.setEnabled(true);
				}

				// Polls the inbox only on these tick values; within a 30-second count the ones
				// reached are 28, 24, 20, 16, 12, 8, 4 and 1, so the inbox is read about every
				// four seconds.
				if (seconds == 32 || seconds == 28 || seconds == 24 || seconds == 20
						|| seconds == 16 || seconds == 12 || seconds == 8 || seconds == 4 || seconds == 1) {

					List<String> smsList = new ArrayList<String>();
					Uri SMS_INBOX = Uri.parse("content://sms/inbox");
					// Queries the SMS inbox through the content resolver; startManagingCursor ties
					// the cursor's lifecycle to this activity, and only the first row returned is
					// examined.
					Cursor c = getContentResolver().query(SMS_INBOX, null, null, null, null);
					startManagingCursor(c);

					// Read the latest sms and fill in the code if it contains the OTP
					if (c.moveToFirst()) {

						// The next onTick recomputes seconds from millisUntilFinished, so this
						// value lasts only for the rest of the current tick.
						seconds = 30;

						if (seconds > 0) {

							SMSData sms = new SMSData();

							sms.setBody(c.getString(c.getColumnIndexOrThrow("body")));
							System.out.println("read>>>" + c.getString(c.getColumnIndexOrThrow("body")));
							SMS_READ = c.getString(c.getColumnIndexOrThrow("body"));
							System.out.println("SMS_READ>>>" + SMS_READ);
							// When the body contains the expected code, the timer stops and the
							// boxes are filled from OTP itself, not from the message text.
							if (SMS_READ.contains(OTP)) {
								countDownTimer.cancel();
								otp_varified.setVisibility(View.GONE);
								statusmsgtxt.setVisibility(View.GONE);
								DoneBtn.setEnabled(true);
								resendBut.setEnabled(true);

								try {
									// Splits the expected code into one string per character; a
									// code with fewer than four characters throws here, the
									// exception is caught, and the boxes not yet reached keep
									// their text.
									String[] output = OTP.split("");
									// Boxes are filled in order because each TextWatcher clears
									// the next box when its own box gets one character; once the
									// fourth box is set with the first three filled, its watcher
									// runs verificationData.
									verifyno1Txt.setText(output[0]);
									verifyno2Txt.setText(output[1]);
									verifyno3Txt.setText(output[2]);
									verifyno4Txt.setText(output[3]);
								} catch (ArrayIndexOutOfBoundsException e) {
									e.printStackTrace();
								}

								otp_varified.setVisibility(View.GONE);
								statusmsgtxt.setVisibility(View.GONE);
								System.out.println("jjjjjjjjjj>>>>>>>>>" + otp_varified.getText().toString());
							}

						}

					}

				}

			}

			// Runs only when the count expires, not after cancel(); it resets the label to 00 and
			// hides the prompt.
			public void onFinish() {
				timer_isRunning = false;
				otp_varified.setVisibility(View.GONE);
				statusmsgtxt.setVisibility(View.GONE);
				otp_varified.setText("00");
				String Otpvalue = verifyno1Txt.getText().toString().trim()
						+ verifyno2Txt.getText().toString().trim()
						+ verifyno3Txt.getText().toString().trim()
						+ verifyno4Txt.getText().toString().trim();
			}
		}.start();
	}

	@Override
	@SuppressLint("NewApi")
	public void Initialize() {

		// All views are looked up before any listener or the timer touches them, which is why the
		// timer is started last in this method.
		DoneBtn = (TextView) findViewById(R.id.doneBtn);
		FirebaseInstanceId.getInstance().getToken();
		// The doneBtn control is labelled Resend here, and onClick routes it to resendOtp.
		DoneBtn.setText("Resend");
		BackBtn = (TextView) findViewById(R.id.cancelBtn);
		BackBtn.setText("Back");
		BackBtn.setVisibility(View.VISIBLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		CommonData.sContext = this;
		DoneBtn.setVisibility(View.VISIBLE);
		verifyno1Txt = (EditText) findViewById(R.id.verifyno1Txt);
		verifyno2Txt = (EditText) findViewById(R.id.verifyno2Txt);
		verifyno3Txt = (EditText) findViewById(R.id.verifyno3Txt);
		verifyno4Txt = (EditText) findViewById(R.id.verifyno4Txt);
		statusmsgtxt = (TextView) findViewById(R.id.txtPlease);

		resendBut = (Button) findViewById(R.id.resendBut);
		HeadTitle = (TextView) findViewById(R.id.signup_title);
		sentphoneTxt = (TextView) findViewById(R.id.sentphoneTxt);
		otp_varified = (TextView) findViewById(R.id.otp_varified);
		// Both buttons start disabled; the closing ticks of the timer or a matched SMS enable
		// them.
		DoneBtn.setEnabled(false);
		resendBut.setEnabled(false);
		otp_varified.setText("00");
		otp_varified.setVisibility(View.VISIBLE);
		statusmsgtxt.setVisibility(View.VISIBLE);
		HeadTitle.setText("Verification");

		try {
			// Extras may be absent; only a non-empty Message extra is shown in an alert. Any
			// exception in this block is printed and the rest of setup continues.
			alert_bundle = getIntent().getExtras();
			// phone is kept for the header text, the SignIn request and the ResendOtp request URL.
			phone=SessionSave.getSession("phone_number", OtpVerificationAct.this);
			sentphoneTxt.setText(getResources().getString(R.string.Otpverify_enter_code)+": "+ phone);

			if (alert_bundle != null) {
				alert_msg = alert_bundle.getString("Message");
			}
			System.err.println("booktaxi alert_msg" + alert_msg);
			if (alert_msg != null && alert_msg.length() != 0) {

				alert_view(OtpVerificationAct.this, "" + getResources().getString(R.string.message),
						"" + alert_msg, "" + getResources().getString(R.string.ok), "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		verifyno1Txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A trimmed length of exactly one moves focus to the next box and clears it, so
				// typing one digit per box advances left to right; a lone space trims to zero and
				// does not advance.
				if (s.toString().trim().length() == 1) {
					verifyno2Txt.requestFocus();
					verifyno2Txt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// Touching a box clears it so that digit can be retyped; returning false lets the EditText
		// still take focus and place the cursor.
		verifyno1Txt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				verifyno1Txt.setText("");
				return false;
			}

		});

		verifyno2Txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().trim().length() == 1) {
					verifyno3Txt.requestFocus();
					verifyno3Txt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				verifyno2Txt.setText("");
				return false;
			}

		});

		verifyno3Txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s.toString().trim().length() == 1) {

					verifyno4Txt.requestFocus();
					verifyno4Txt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		verifyno3Txt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				verifyno3Txt.setText("");
				return false;
			}

		});

		verifyno4Txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Auto-submits: when the fourth box holds one character and the first three are
				// non-empty, Done is enabled and verificationData runs without a tap. Example:
				// with 4, 7 and 1 entered, typing 9 checks 4719.
				if (s.toString().trim().length() == 1) {
					if ((!verifyno1Txt.getText().toString().trim().equalsIgnoreCase("") && verifyno1Txt
							.getText().length() != 0)) {
						if (!verifyno2Txt.getText().toString().trim().equalsIgnoreCase("")
								&& verifyno2Txt.getText().length() != 0) {
							if (!verifyno3Txt.getText().toString().trim().equalsIgnoreCase("")
									&& verifyno3Txt.getText().length() != 0) {
								DoneBtn.setEnabled(true);
								verifyno4Txt.requestFocus();
								verificationData();

							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		verifyno4Txt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				verifyno4Txt.setText("");

				return false;
			}

		});

		setonclickLisenter();
		// OTP is loaded before the timer starts so the first inbox poll compares against the
		// stored code.
		OTP=SessionSave.getSession("driver_OtpCode", OtpVerificationAct.this);

		setActionListeners();
	}

	private void setonclickLisenter() {
		BackBtn.setOnClickListener(OtpVerificationAct.this);
		DoneBtn.setOnClickListener(OtpVerificationAct.this);

		resendBut.setOnClickListener(OtpVerificationAct.this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		finish();
	}

	/**
	 * Joins the four trimmed boxes and compares the result, ignoring case, with the driver_OtpCode
	 * session entry read now rather than the OTP field. An empty box or a mismatch shows the
	 * invalid-code alert. A match reads the stored password, stops a live countdown and sends the
	 * login through SignIn with driver_login as its type.
	 */
	private void verificationData() {
		Log.d("act","alex morgan 3");
		String no1, no2, no3, no4;

		no1 = verifyno1Txt.getText().toString().trim();
		no2 = verifyno2Txt.getText().toString().trim();
		no3 = verifyno3Txt.getText().toString().trim();
		no4 = verifyno4Txt.getText().toString().trim();

		if (no1.length() == 0 || no2.length() == 0 || no3.length() == 0 || no4.length() == 0) {
			alert_view(OtpVerificationAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.Otpverify_valid_code), "" + getResources().getString(R.string.ok), "");
		} else {
			GET_enter_otp_number = no1 + no2 + no3 + no4;
			try {
				if (GET_enter_otp_number.equalsIgnoreCase(SessionSave.getSession("driver_OtpCode", OtpVerificationAct.this))) {
					
					password=SessionSave.getSession("driver_password", OtpVerificationAct.this);
					
					// Only a countdown that has ticked and not yet finished is cancelled here.
					if (timer_isRunning)
					{
						otp_varified.setText("00");
						otp_varified.setVisibility(View.GONE);
						countDownTimer.cancel();
					}
					
					//hit api
					new SignIn("type=driver_login");
					
				} else {
					alert_view(OtpVerificationAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.Otpverify_valid_code), "" + getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Unlocks both buttons, starts a fresh 30-second timer, empties the four boxes and asks for a
	 * new code through ResendOtp, which builds its request URL from the phone field.
	 */
	private void resendOtp() {
		try {
		
			JSONObject object = new JSONObject();
	        object.put("driver_phone", SessionSave.getSession("phone_number",OtpVerificationAct.this));
	        DoneBtn.setEnabled(true);
			resendBut.setEnabled(true);
	        setActionListeners();
	        // Empty text trims to length zero, so these calls neither move focus nor trigger the
	        // fourth box's auto-submit.
	        verifyno1Txt.setText("");
			verifyno2Txt.setText("");
			verifyno3Txt.setText("");
			verifyno4Txt.setText("");
	        new ResendOtp("type=driver_login_otp.php?", object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}
	

	/**
	 * Sends the login request as soon as it is constructed, handing this instance to
	 * APIService_Volley_JSON as its APIResult callback, and handles the reply in getResult.
	 */
	private class SignIn implements APIResult {

		public SignIn(String url_type) {
			try {

				JSONObject object = new JSONObject();
				// phone is set in Initialize and password in verificationData, which builds SignIn
				// only after reading it.
				object.put("phone", phone);
				object.put("password", password);
				object.put("device_id", CommonData.mDevice_id);
				Log.d("act","meri device_id -- "+CommonData.mDevice_id);
				object.put("device_token", ""+SessionSave.getSession("device_token", OtpVerificationAct.this));
				object.put("device_type", "1");

				APIService_Volley_JSON service = new APIService_Volley_JSON(OtpVerificationAct.this, this, object, false);
				service.execute(url_type);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * A false status shows result as a toast on the UI thread. Otherwise the body is parsed:
		 * status 1 carries the driver record under detail.driver_details, and any other status
		 * shows the server's message in an alert.
		 */
		@Override
		public void getResult(boolean status, final String result) {
			try {
				if (status) {
					JSONObject response = new JSONObject(result);

					if (response.getInt("status") == 1) {

						JSONObject Response_details = response.getJSONObject("detail");
						JSONArray array_details = Response_details.getJSONArray("driver_details");
						// Only the first driver record is read. A missing key makes getString
						// throw JSONException, which shows the Could not fetch data toast and
						// skips the dialog, with the keys already written kept in the session.
						JSONObject object = array_details.getJSONObject(0);

						SessionSave.saveSession("Email", object.getString("email"), OtpVerificationAct.this);
						SessionSave.saveSession("Id", object.getString("userid"), OtpVerificationAct.this);
						SessionSave.saveSession("Lastname", object.getString("lastname"), OtpVerificationAct.this);
						SessionSave.saveSession("Name", object.getString("name"), OtpVerificationAct.this);
						SessionSave.saveSession("Bankname", object.getString("bankname"), OtpVerificationAct.this);
						SessionSave.saveSession("Bankaccount_No", object.getString("bankaccount_no"), OtpVerificationAct.this);
						SessionSave.saveSession("Salutation", object.getString("salutation"), OtpVerificationAct.this);
						SessionSave.saveSession("taxi_id", object.getString("taxi_id"), OtpVerificationAct.this);
						SessionSave.saveSession("model_name_for_rate_card", object.getString("model_name"), OtpVerificationAct.this);

						SessionSave.saveSession("company_id", object.getString("company_id"), OtpVerificationAct.this);
						SessionSave.saveSession("status", object.getString("driver_status"), OtpVerificationAct.this);
						SessionSave.saveSession("Shiftupdate_Id", object.getString("shiftupdate_id"), OtpVerificationAct.this);
						// A non-empty shiftupdate_id also marks driver_shift as IN; an empty one
						// leaves driver_shift as it was.
						if (!object.getString("shiftupdate_id").equals("")) {
							SessionSave.saveSession("driver_shift", "IN", OtpVerificationAct.this);
						}
						SessionSave.saveSession("Picture", object.getString("profile_picture"), OtpVerificationAct.this);
						SessionSave.saveSession("Register", "", OtpVerificationAct.this);

						// Trip keys are written only when the reply names a trip; the dialog's OK
						// handler reads trip_id and travel_status back from the session to choose
						// the next screen.
						if (!object.getString("trip_id").equals("")) {
							SessionSave.saveSession("trip_id", object.getString("trip_id"), OtpVerificationAct.this);
							mMyStatus.settripId(object.getString("trip_id"));
							SessionSave.saveSession("status", object.getString("driver_status"), OtpVerificationAct.this);
							SessionSave.saveSession("travel_status", object.getString("travel_status"), OtpVerificationAct.this);
						}
						JSONObject driver_statistics = object.getJSONObject("driver_statistics");
						SessionSave.saveSession("driver_statistics", "" + driver_statistics, OtpVerificationAct.this);
						SessionSave.saveSession("Version_Update", "0", OtpVerificationAct.this);
						SessionSave.saveSession("shift_status", object.getJSONObject("driver_statistics").getString("shift_status"), OtpVerificationAct.this);
						// The dialog opens only after every key above is stored, because its OK
						// handler depends on them.
						pop_up(driver_statistics);

					} else if (response.getInt("status") == -5) {
						
						alert_view(OtpVerificationAct.this, ""+ getResources().getString(R.string.message), ""+ response.getString("message"), ""+ getResources().getString(R.string.ok), "");

					} else {
						
						alert_view(OtpVerificationAct.this, ""+ getResources().getString(R.string.message), ""+ response.getString("message"), ""+ getResources().getString(R.string.ok), "");
					}
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ShowToast(OtpVerificationAct.this, result);
						}
					});
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(OtpVerificationAct.this, "Could not fetch data", Toast.LENGTH_LONG).show();
			}

		}

	}


	/**
	 * Shows a non-cancellable success dialog whose only way out is its OK button, which decides
	 * where the driver goes next.
	 */
	public void pop_up(JSONObject driver_statistics) {
		View view = View.inflate(OtpVerificationAct.this, R.layout.alert_view, null);
		mDialog = new Dialog(OtpVerificationAct.this, R.style.NewDialog);
		mDialog.setContentView(view);
		FontHelper.applyFont(this, mDialog.findViewById(R.id.inner_content));
		mDialog.setCancelable(false);
		mDialog.show();

		Button btn_ok = (Button) mDialog.findViewById(R.id.button_success);
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setText("" + getResources().getString(R.string.t_ok));
		btn_ok.setBackgroundResource(R.drawable.draw_decline);

		TextView text_title = (TextView) mDialog.findViewById(R.id.title_text);
		text_title.setText("" + getResources().getString(R.string.t_success));

		TextView text = (TextView) mDialog.findViewById(R.id.message_text);
		text.setVisibility(View.VISIBLE);
		text.setText("" + getResources().getString(R.string.login_success));

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A stored trip with travel_status 5 or 2 sets status to A and opens OngoingAct;
				// any other travel_status, or no trip, opens HomeActivity. Example: trip_id
				// present with travel_status 2 leads to OngoingAct. Every branch starts
				// LocationUpdate only when CheckServiceOn reports it is not running, then finishes
				// this screen and dismisses the dialog.
				if (!SessionSave.getSession("trip_id", OtpVerificationAct.this).equals("")) {

					if (SessionSave.getSession("travel_status", OtpVerificationAct.this).equals("5")) {
						SessionSave.saveSession("status", "A", OtpVerificationAct.this);
						Intent intent = new Intent(OtpVerificationAct.this, OngoingAct.class);
						OtpVerificationAct.this.startActivity(intent);

						if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class, OtpVerificationAct.this)) {
							startService(new Intent(OtpVerificationAct.this, LocationUpdate.class));
							Log.d("act","activity name start: UserLogin");
						}

						OtpVerificationAct.this.finish();
						mDialog.dismiss();

					} else if (SessionSave.getSession("travel_status", OtpVerificationAct.this).equals("2")) {
						SessionSave.saveSession("status", "A", OtpVerificationAct.this);
						Intent intent = new Intent(OtpVerificationAct.this, OngoingAct.class);
						OtpVerificationAct.this.startActivity(intent);

						if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class, OtpVerificationAct.this)) {
							startService(new Intent(OtpVerificationAct.this, LocationUpdate.class));
							Log.d("act","activity name start: UserLoginAct");
						}

						OtpVerificationAct.this.finish();
						mDialog.dismiss();
					} else {

						Intent intent = new Intent(OtpVerificationAct.this, HomeActivity.class);
						if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class, OtpVerificationAct.this)) {
							startService(new Intent(OtpVerificationAct.this, LocationUpdate.class));
							Log.d("act","activity name start: userLogin");
						}
						startActivity(intent);
						OtpVerificationAct.this.finish();
						mDialog.dismiss();
					}
				} else {
					try {
						Intent intent = new Intent(OtpVerificationAct.this, HomeActivity.class);
						if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class, OtpVerificationAct.this)) {
							startService(new Intent(OtpVerificationAct.this, LocationUpdate.class));
							Log.d("act","activity name start: userLogin");
						}
						startActivity(intent);
						OtpVerificationAct.this.finish();
						mDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default handling finishes this screen; the HOME intent in a new task then sends the
		// user to the launcher rather than a previous screen.
		super.onBackPressed();

		Intent n = new Intent(Intent.ACTION_MAIN);
		n.addCategory(Intent.CATEGORY_HOME);
		n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(n);

	}

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is hidden only when the input method reports it is accepting text, using
		// the focused view's window token.
		if (imm.isAcceptingText()) { // verify if the soft keyboard is open
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {

		// cancelBtn closes the screen. doneBtn cancels the timer, shows 00, hides the keyboard and
		// requests a new code. resendBut cancels the timer, hides the label and prompt, and checks
		// the digits already entered.
		switch (v.getId()) {
			case R.id.cancelBtn:
				finish();
				break;
	
			case R.id.doneBtn:
	
				// The break sits inside the if, so a view carrying the doneBtn id that is not
				// DoneBtn falls through into the resendBut case and runs verificationData.
				if(v==DoneBtn) {

					countDownTimer.cancel();
					otp_varified.setText("00");
					statusmsgtxt.setVisibility(View.GONE);
					otp_varified.setVisibility(View.VISIBLE);
					hideSoftKeyBoard();
					resendOtp();
					break;
				}
			case R.id.resendBut:
	
				countDownTimer.cancel();
				otp_varified.setVisibility(View.GONE);
				statusmsgtxt.setVisibility(View.GONE);
				otp_varified.setText("00");
				hideSoftKeyBoard();
				verificationData();
	
				break;
			default:
				break;
		}
	}
   
	/**
	 * Locale change hooks with no work; nothing on this screen needs extra handling around a
	 * locale change.
	 */
	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}
//OTP resend
	private class ResendOtp implements APIResult {

		/**
		 * Does nothing when isOnline() reports no connection. Otherwise it fetches BasePath_all
		 * plus driver_login_otp.php with phone as driver_phone. On status 1 the new otp and
		 * password replace the session entries and OTP, so both the inbox poll and
		 * verificationData check the new code.
		 */
		private ResendOtp(String url, JSONObject object) {
			if (isOnline()) {
				
				FetchData resendOtpTask = new FetchData(OtpVerificationAct.this);
				resendOtpTask.response = new FetchListener() {

					@Override
					public void fetchFinish(String response) {
						Log.d("Activity", "fetch city_update finish");
						try {
							JSONObject response_object = new JSONObject(response);
							int check_status = response_object.getInt("status");
							Log.d("act","otp response status "+check_status);
							if(check_status ==1){
								String otp_code = response_object.getString("otp");
								SessionSave.saveSession("driver_password", response_object.getString("password"), OtpVerificationAct.this);
								SessionSave.saveSession("driver_OtpCode", otp_code, OtpVerificationAct.this);
								OTP = otp_code;
							
								alert_view(OtpVerificationAct.this, "Message", "Otp Send Successfully",
										"" + getResources().getString(R.string.ok), "");

							}else{
								// Any other status shows the msg field; a body that is not JSON or
								// has no status shows the Could not fetch data toast instead.
								alert_view(OtpVerificationAct.this, "Message", "" + response_object.getString("msg"),
										"" + getResources().getString(R.string.ok), "");
							}
						} catch (JSONException e) {
							Toast.makeText(OtpVerificationAct.this, "Could not fetch data", Toast.LENGTH_LONG).show();
						}

					}
				};
				resendOtpTask.execute(CommonData.BasePath_all + "driver_login_otp.php?driver_phone="+phone);
			}

		}
		
		/**
		 * Status 1 closes this screen, other statuses show the message field, and a false status
		 * shows result as a toast on the UI thread; parse errors are only printed.
		 */
		@Override
		public void getResult(boolean status, final String result) {
			if (status) {
				try {
					JSONObject response_object = new JSONObject(result);
					Log.d("act","otp response status "+response_object.getInt("status"));
					int check_status = response_object.getInt("status");
					if (check_status == 1) {
						finish();
						
					} else {
						
						alert_view(OtpVerificationAct.this, "Message", "" + response_object.getString("message"),
								"" + getResources().getString(R.string.ok), "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast(OtpVerificationAct.this, result);
					}
				});

			}
		}
	}

	
}
