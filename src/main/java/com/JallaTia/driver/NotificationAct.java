/*
 * Shows an incoming trip request to the driver with a countdown and a repeating beep, then sends
 * the driver's answer to the server. Initialize reads the request JSON from the launch intent's
 * "message" extra, fills the views and starts a CountDownTimer whose ticks play the sound and show
 * the time left. userMethod then wires the buttons: accept sends a driver_reply request handled by
 * TripAccept, while decline or the timer running out sends a reject_trip request handled by
 * TripReject. Each result handler opens the next screen with an "alert_message" extra and finishes
 * this one. The timer, player and activity reference are public static fields, and each exit path
 * cancels the timer and stops the player before it leaves.
 */
package com.JallaTia.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.service.NonActivity;
import com.JallaTia.driver.utils.CheckServiceOn;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip request screen built on MainActivity, which supplies the setLayout and Initialize hooks
 * overridden here along with the inherited mMyStatus, ShowToast and showLoading members used
 * below.
 */
public class NotificationAct extends MainActivity {
	private LinearLayout noteslayout,droplayout;
	public static Ringtone r;
	RelativeLayout layout;
	Bundle bun;

	TextView txt;
	TextView slideImg;
	Button butt_accept;
	private Button butt_decline;
	int myprogress=0;
	public static long timeSwap;
	/**
	 * Static, so the check at the start of Initialize can cancel the timer left by an earlier
	 * request before a new one is created further down.
	 */
	public static CountDownTimer countDownTimer;
	private String notes="";
	private String trip_id="";
	private String pickup;
	public String message;
	private String drop;
	public String no_of_passengers;
	public String pickup_time;
	public String passenger_id;
	public String distance;
	private String passenger_name;
	private String passenger_phone;
	private String driver_to_pickup_distance="";
	public String distanceaway="";
	public String taxi_id;
	public String profile_image;
	private TextView HeadTitle;
	private String cityname;
	public String roundtrip;
	TextView remnTimeTxt,secTxt;
	TextView passNameTxt;
	TextView pickupLocTxt,pickup_distance_value;
	TextView dropLocTxt;
	TextView distanceawayTxt;
	/**
	 * Seconds taken from "notification_time"; it stays 0 if parsing fails before that key, which
	 * gives a timer of only one second.
	 */
	int time_out;
	/**
	 * Used only in onFinish, to start the LocationUpdate service again if it is not running.
	 */
	NonActivity nonactiityobj=new NonActivity();
	public static MediaPlayer mp;
	TextView idpick,iddrop,idmin,idsec,idname,backupTxt,text_notes;
	private String bookedby="1";
	/**
	 * Set in Initialize; the status 5 and 7 branches of TripAccept finish the screen through this
	 * reference.
	 */
	public static Activity nActivity;
	TextView minTxt;
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.notification_lay;
	}

	/**
	 * Checks only the GPS provider, so accept is refused even when another location provider is
	 * on.
	 */
	private boolean GPSEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onAfterLocaleChanged() {
		

	}

	@Override
	public void onBeforeLocaleChanged() {
		
	}

	@Override
	public void Initialize() {
		try {
			// Notifyactive stays true while this screen lives and is reset in onDestroy.
			nActivity=NotificationAct.this;
			CommonData.Notifyactive=true;
			// When no trip is being received, the earlier timer and beep are stopped and
			// HomeActivity is brought forward; if either static is still null, the call throws and
			// the empty catch also skips the launch. Setup below still runs either way.
			if(!CommonData.Recving_trip)
			{
				try {
					countDownTimer.cancel();
					mp.stop();

					Intent i = new Intent(NotificationAct.this,
							HomeActivity.class);
					// MAIN/LAUNCHER plus an explicit component bring the existing HomeActivity
					// task forward instead of opening a fresh copy.
					i.setAction("android.intent.action.MAIN");
					i.addCategory("android.intent.category.LAUNCHER");
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ComponentName cn = new ComponentName(NotificationAct.this,
							HomeActivity.class);
					i.setComponent(cn);
					this.startActivity(i);
				} catch (Exception e) {
				}
			}

			// Without extras none of the views below are filled and no new timer starts.
			bun = getIntent().getExtras();
			CommonData.current_act = NotificationAct.class.getSimpleName();

			if (bun != null) {
				// Window flags are added before the content is filled so the request shows over
				// the lock screen.
				unlockScreen();
				View view = findViewById(R.id.noti_font);
				FontHelper.applyFont(this, view);
				HeadTitle = (TextView) findViewById(R.id.headerTxt);
				HeadTitle.setText(" " + getResources().getString(R.string.Trip_Request));
				
				butt_accept = (Button) findViewById(R.id.butt_accept);
				butt_decline = (Button) findViewById(R.id.butt_decline);
				slideImg = (TextView) findViewById(R.id.slideImg);
				slideImg.setVisibility(View.GONE);
				remnTimeTxt = (TextView) findViewById(R.id.rmnTimeTxt);
				secTxt = (TextView) findViewById(R.id.secTxt);
				
				passNameTxt = (TextView) findViewById(R.id.pass_name);
				pickupLocTxt = (TextView) findViewById(R.id.pickup_loc);
				dropLocTxt = (TextView) findViewById(R.id.drop_loc);
				distanceawayTxt = (TextView) findViewById(R.id.distanceaway);
				idsec = (TextView) findViewById(R.id.idsec);
				idmin = (TextView) findViewById(R.id.idmin);
				minTxt = (TextView) findViewById(R.id.minTxt);
				idname = (TextView) findViewById(R.id.idname);
				
				idpick = (TextView) findViewById(R.id.idpick);
				iddrop = (TextView) findViewById(R.id.iddrop);
				text_notes = (TextView) findViewById(R.id.notes);
				pickup_distance_value = (TextView) findViewById(R.id.pickup_distance_value);
				noteslayout = (LinearLayout) findViewById(R.id.noteslayout);
				droplayout = (LinearLayout) findViewById(R.id.droplayout);
				
				backupTxt = (TextView) findViewById(R.id.backup);
				backupTxt.setVisibility(View.GONE);
				
				// The payload nests "booking_details" inside "trip_details"; both are read in the
				// try below.
				message = bun.getString("message");
				Uri uri = Uri.parse("android.resource://"
		                 + getPackageName() + "/raw/beep");
		          // The player is static and shared by the tick callback and both buttons. Each of
		          // them stops it. The previous request's player is released before it is replaced.
		          if (mp != null) mp.release();
		          mp = MediaPlayer.create(getApplicationContext(), uri);

				// Keys are read in order, so a missing key throws and stops at that point: for
				// example, with "notes" absent, time_out is set but trip_id stays "" and the
				// pickup and drop fields keep their earlier values.
				try {
					JSONObject jsonObject = new JSONObject(message);
					 jsonObject = jsonObject.getJSONObject("trip_details");
					time_out = jsonObject.getInt("notification_time");
					notes=jsonObject.getString("notes");
					trip_id=jsonObject.getString("passengers_log_id");
					driver_to_pickup_distance = jsonObject.getString("driver_to_pickup_distance");
					
					// model_type and type are kept in the session rather than in fields of this
					// screen.
					SessionSave.saveSession( "model_type" , ""+ jsonObject.getString("model_type"), NotificationAct.this);
					SessionSave.saveSession( "type" , ""+ jsonObject.getString("type"), NotificationAct.this);
					JSONObject bookingDetails = jsonObject.getJSONObject("booking_details");
					pickup=bookingDetails.getString("pickupplace");
					
					pickup = pickup.trim();
					// The length check guards charAt(0) on an empty string; "main street" becomes
					// "Main street".
					if (pickup.length() != 0) {
						pickup = Character.toUpperCase(pickup.charAt(0)) + pickup.substring(1);
					}
					drop=bookingDetails.getString("drop");
					drop = drop.trim();
					if (drop.length() != 0 || !drop.equals("")) {
						drop = Character.toUpperCase(drop.charAt(0)) + drop.substring(1);
					}
					else{
						// An empty drop place hides the whole drop row.
						droplayout.setVisibility(View.GONE);
					}

					pickup_time=bookingDetails.getString("pickup_time");
					passenger_phone = bookingDetails.getString("passenger_phone");
					passenger_id = bookingDetails.getString("passenger_id");
					distance = bookingDetails.getString("distance_away");
					passenger_name = bookingDetails.getString("passenger_name");
					passenger_phone= bookingDetails.getString("passenger_phone");
					distanceaway= bookingDetails.getString("distance_away");
					// bookedby is only assigned when the field is non-empty; otherwise it keeps
					// "1". TripAccept branches on its value "1" or "2".
					if (bookingDetails.getString("bookedby").length() != 0) {
						bookedby = bookingDetails.getString("bookedby");
					}
					// The phone is also stored on the shared status object, not only in this
					// screen.
					mMyStatus.setpassengerphone(passenger_phone);
					passenger_name = passenger_name.trim();
					if (passenger_name.length() != 0) {
						passenger_name = Character.toUpperCase(passenger_name.charAt(0)) + passenger_name.substring(1);
					}
					
					cityname = bookingDetails.getString("cityname").trim();
					if (cityname.length() != 0) {
						cityname = Character.toUpperCase(cityname.charAt(0)) + cityname.substring(1);
					}
					
					profile_image = bookingDetails.getString("profile_image");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Notes are shown only when non-empty and not containing the text "null", which a
				// JSON null turns into when read with getString.
				if (notes.length() != 0 && !notes.contains("null")) {
					text_notes.setText("" + notes);
					noteslayout.setVisibility(View.VISIBLE);
				}
				
				// The distance string from the server is shown as received, between the popup
				// label and the km unit.
				pickup_distance_value.setText(getResources().getString(R.string.Pickup_distancePopup)+ driver_to_pickup_distance+" "+getResources().getString(R.string.f_km));
				passNameTxt.setText(passenger_name);
				pickupLocTxt.setText(pickup);
				dropLocTxt.setText(drop);
				
				
				// Runs time_out plus one seconds and ticks each second; time_out 30 gives a 31000
				// ms timer.
				countDownTimer = new CountDownTimer((time_out+1)*1000, 1000) {
					 int time = 1;
					
				     public void onTick(long millisUntilFinished) {
				    	 System.out.println("seconds from coming trip"+millisUntilFinished);
				    	 // Starting the player on every tick keeps the beep sounding until a
				    	 // button or onFinish stops it.
				    	 mp.start();
				    	 // Whole seconds are split into minutes and seconds: 95000 ms gives sec
				    	 // 95, then min 1 and sec 35.
				    	 long sec=millisUntilFinished/1000;
				    	 long min=0;
				    	if (sec >= 60) {
							min = sec / 60;
							sec = sec - (min * 60);
						}
				    	 minTxt.setText(min+""); 
				    	 
				    	 // Pads to two digits, so 5 shows as "05".
				    	 secTxt.setText(""+String.format("%1$02d", sec));
				    	 
				    	 
				    	 // The minutes part is shown only from one minute up; below that only the
				    	 // seconds appear.
				    	 if(min>0)
				    		 remnTimeTxt.setText(String.format("%1$02d", min)+" "+getResources().getString(R.string.minutestxt).toUpperCase()+":"+String.format("%1$02d", sec)+" "+getResources().getString(R.string.secondstxt).toUpperCase()+" "+getResources().getString(R.string.seconds_to_left));
				    	 else
				    		 remnTimeTxt.setText(String.format("%1$02d", sec)+" "+getResources().getString(R.string.secondstxt).toUpperCase()+" "+getResources().getString(R.string.seconds_to_left));
				    	 
				     time++;
				    }

				     // No answer before time runs out is sent as a reject with reject_type "0";
				     // the decline button sends "1".
				     public void onFinish() {
				        try {
							countDownTimer.cancel();
							mp.stop();
							if (!CheckServiceOn.isMyServiceRunning(LocationUpdate.class,
									NotificationAct.this))
								nonactiityobj.startServicefromNonActivity(NotificationAct.this);

							JSONObject json=new JSONObject();
							json.put("trip_id", trip_id);
							json.put("driver_id", SessionSave.getSession("Id", NotificationAct.this));
							json.put("taxi_id", SessionSave.getSession("taxi_id", NotificationAct.this));
							json.put("company_id", SessionSave.getSession("company_id", NotificationAct.this));
							json.put("reason", "");
							json.put("reject_type", "0");
							
							
							String url = "type=reject_trip";
							
							Log.e("Reject", url);
							
							// Creating TripReject sends the request at once, and the object itself
							// receives the result.
							new TripReject(url, json);
						} catch (Exception e) {
							e.printStackTrace();
						}
				            
				     }
				  }.start();}

			// Runs even when the intent had no extras.
			userMethod();
		}catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Back is ignored, so the screen closes only through a button, the timeout or a result
	 * handler.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Empties the held extras bundle; the empty catch in remove_bundledata covers bun being
		// null when Initialize never set it.
		remove_bundledata();
	}
	private void remove_bundledata(){
		try {
			bun.clear();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag that Initialize set, so other code reading it sees that no request
		// screen is open.
		CommonData.Notifyactive=false;
		remove_bundledata();
	}

	private void userMethod() {
		butt_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Network is checked before GPS; if either fails, the timer and beep stop and
					// the screen closes without sending any reply.
					if (NetworkStatus.isOnline(NotificationAct.this)) {

						boolean gpsEn = GPSEnabled(NotificationAct.this);
						if (gpsEn) {
							Log.e("KarthickGpsEn", "Karthick");
							countDownTimer.cancel();
							mp.stop();
							try {
								SessionSave.saveSession("HomeActvty", "1", NotificationAct.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The trip id is stored on the status object and in the session before
							// the request, so they hold it even if the request fails.
							mMyStatus.settripId(trip_id);
							SessionSave.saveSession("trip_id", ""
									+ trip_id, NotificationAct.this);
							mMyStatus.setpassengerId(passenger_id);
							JSONObject json=new JSONObject();
							// driver_reply takes the trip id under "pass_logid", while reject_trip
							// uses "trip_id".
							json.put("pass_logid",trip_id);
							json.put("driver_id",SessionSave.getSession("Id", NotificationAct.this));
							json.put("taxi_id",SessionSave.getSession("taxi_id", NotificationAct.this));
							json.put("company_id",SessionSave.getSession("company_id", NotificationAct.this));
							json.put("driver_reply","A");
							json.put("field", "rejection");
							json.put("flag", "0");
							System.out.println("accept buttonClk "+json);

							String url = "type=driver_reply";
							
							Log.e("Reject", url);			
							Log.d("act","new api called driver_reply");
							new TripAccept(url, json);
						} else {
							//GPS Is OFF
							Toast.makeText(NotificationAct.this, "GPS Connection Failed", Toast.LENGTH_SHORT).show();
							countDownTimer.cancel();
							mp.stop();
							NotificationAct.this.finish();
						}
					} else {
						countDownTimer.cancel();
						 mp.stop();
						ShowToast(NotificationAct.this, ""+ getResources().getString(R.string.check_net_connection));
						NotificationAct.this.finish();
					}

				} catch (Exception e) {
					Log.e("KarthickGpsEn", e.toString());
					e.printStackTrace();
				}
			}
		});
		butt_decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (NetworkStatus.isOnline(NotificationAct.this)) {
						countDownTimer.cancel();
						mp.stop();
						JSONObject json=new JSONObject();
						json.put("trip_id", trip_id);
						json.put("driver_id", SessionSave.getSession("Id", NotificationAct.this));
						json.put("taxi_id", SessionSave.getSession("taxi_id", NotificationAct.this));
						json.put("company_id", SessionSave.getSession("company_id", NotificationAct.this));
						json.put("reason", "");
						// "1" marks a decline by the driver; the timeout path in onFinish sends
						// "0".
						json.put("reject_type", "1");
						System.out.println("reject/decline buttonClk "+json);

						String url = "type=reject_trip";
						
						
						new TripReject(url, json);
					} else {
						countDownTimer.cancel();
						 mp.stop();
						ShowToast(NotificationAct.this, ""+ getResources().getString(R.string.check_net_connection));
						NotificationAct.this.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Dismisses the keyguard, shows the window over the lock screen and turns the screen on, so an
	 * incoming request is visible on a locked device.
	 */
	private void unlockScreen() {
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/**
	 * Handles reject_trip results: on success it picks the alert text by status and returns to
	 * HomeActivity; on failure it shows the raw result and closes.
	 */
	private class TripReject implements APIResult {
		String msg;

		public TripReject(String apiName,JSONObject data) {
			APIService_Volley_JSON mApiService_Volley_JSON = new APIService_Volley_JSON(
					NotificationAct.this, this, data, false);
			mApiService_Volley_JSON.execute(apiName);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess) {

					JSONObject jsonObject = new JSONObject(result);

					// Status 6 and 7 use the server message; 8 and any other status use fixed
					// texts instead.
					if (jsonObject.getInt("status") == 6) {
						msg = jsonObject.getString("message");
						System.out.println("driver_reply msg"+msg);
					} else if (jsonObject.getInt("status") == 7) {
						System.out.println("driver_reply msg"+msg);

						msg = jsonObject.getString("message");
					} 
					else if (jsonObject.getInt("status") == 8) {
						msg = jsonObject.getString("message");
						System.out.println("driver_reply msg"+msg);
						msg = "Trip has been is rejected";
						System.out.println("driver_reply msg"+msg);
						
					}else {
						
						msg = "Trip has been already cancelled";
						System.out.println("driver_reply msg"+msg);
						
					}
					showLoading(NotificationAct.this);
					Intent homeIntent = new Intent(NotificationAct.this,
							HomeActivity.class);
					// SINGLE_TOP with BROUGHT_TO_FRONT reuses a HomeActivity already at the top,
					// which then receives the alert text as a new intent.
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
							| Intent.FLAG_ACTIVITY_NO_ANIMATION);
					Bundle extras = new Bundle();
					extras.putString("alert_message", msg);
					homeIntent.putExtras(extras);

					NotificationAct.this.startActivity(homeIntent);
					NotificationAct.this.finish();
				} else {
					// The toast is posted to the UI thread because this callback may not run on
					// it; finish is called without waiting for it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ShowToast(NotificationAct.this, result);
						}
					});
					NotificationAct.this.finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles driver_reply results and chooses the next screen from the status and from bookedby.
	 */
	private class TripAccept implements APIResult {
		String msg;

		public TripAccept(String apiName,JSONObject data) {
			System.out.println("result"+apiName);
			APIService_Volley_JSON mApiService_Volley_JSON = new APIService_Volley_JSON(
					NotificationAct.this, this, data, false);
			mApiService_Volley_JSON.execute(apiName);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			System.out.println("result"+result+isSuccess);
			try {
				if (isSuccess) {
					// Saved on every successful response, before the status is checked, including
					// the status 5 and 7 cases.
					SessionSave.saveSession("is_haversine_start", "yes", NotificationAct.this);
					JSONObject jsonObject = new JSONObject(result);
					Log.d("act","new api called driver_reply res");
					
					// The success path is taken for status 1, or for any status when bookedby is
					// "2"; a bookedby other than "1" or "2" saves the session values but opens no
					// screen.
					if (jsonObject.getInt("status") == 1 || bookedby.equals("2")) {
						msg = jsonObject.getString("message");
						Log.e("Msgs", msg);

						System.out.print("Response of acceptBtn"+ msg);
						if (bookedby.equals("1")) {
							// Status "B" is saved only for bookedby "1", the path that opens
							// OngoingAct.
							SessionSave.saveSession("status", "B", NotificationAct.this);
						}
						SessionSave.saveSession("speedwaiting", "", NotificationAct.this);
						mMyStatus.settripId(trip_id);
						SessionSave.saveSession("trip_id", ""+ trip_id, NotificationAct.this);
						// The trip distance is reset to zero so the new trip starts counting from
						// nothing.
						SessionSave.setDistance(0.0f, NotificationAct.this);
						SessionSave.saveSession("bookedby", ""+ bookedby, NotificationAct.this);
						showLoading(NotificationAct.this);
						if (bookedby.equals("1")) {
							Intent nIntent = new Intent(NotificationAct.this,
									OngoingAct.class);
							nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
							Bundle extras = new Bundle();
							extras.putString("alert_message", msg);
							nIntent.putExtras(extras);
							NotificationAct.this.startActivity(nIntent);
							NotificationAct.this.finish();
						} else if (bookedby.equals("2")) {
							mMyStatus.settripId(trip_id);
							// Position "0" is stored before JobsAct opens.
							SessionSave.saveSession("clicked_position", "0",NotificationAct.this);
							showLoading(NotificationAct.this);
							Intent jobsIntent = new Intent(NotificationAct.this,
									JobsAct.class);
							jobsIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
											| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							Bundle extras = new Bundle();
							extras.putString("alert_message", msg);
							jobsIntent.putExtras(extras);

							NotificationAct.this.startActivity(jobsIntent);
							NotificationAct.this.finish();

						}
					} else if (jsonObject.getInt("status") == 5) {
						msg = jsonObject.getString("message");
						if (msg.equalsIgnoreCase("Trip already confirmed")) {
							SessionSave.saveSession("trip_id", "",
									NotificationAct.this);
						}
						Intent homeIntent = new Intent(NotificationAct.this.getBaseContext(),
								HomeActivity.class);
						showLoading(NotificationAct.this);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle extras = new Bundle();
						extras.putString("alert_message", msg);
						homeIntent.putExtras(extras);
						// Started from the application context, which needs
						// FLAG_ACTIVITY_NEW_TASK, as set above.
						NotificationAct.this.getApplication().startActivity(homeIntent);
						NotificationAct.nActivity.finish();
					} else if (jsonObject.getInt("status") == 7) {
						msg = jsonObject.getString("message");
						Intent homeIntent = new Intent(NotificationAct.this.getBaseContext(),
								HomeActivity.class);
						showLoading(NotificationAct.this);
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle extras = new Bundle();
						extras.putString("alert_message", msg);
						homeIntent.putExtras(extras);
						NotificationAct.this.getApplication().startActivity(homeIntent);
						NotificationAct.nActivity.finish();
					}
				} else {
					// On failure the raw result text is shown as a toast and the screen closes, so
					// the driver does not stay on this trip.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ShowToast(NotificationAct.this, result);
						}
					});
					NotificationAct.this.finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
