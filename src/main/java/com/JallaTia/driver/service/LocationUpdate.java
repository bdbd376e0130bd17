/*
 * Background service that tracks the driver's position and reports it to the server in batches.
 * Points enter the sLocation buffer from the fused provider in onLocationChanged, or from the last
 * known system fix when none is known yet. Every locationUpdate ms the timer task moves the buffer
 * into the cLoctions session key, and DriverStatusUpdate posts it with the trip state. The
 * server's status code then clears the batch, restores it for a resend, cancels the trip, opens a
 * screen or logs the driver out. latitude1, longitude1 and CommonData hold the newest fix for
 * other code.
 */
package com.JallaTia.driver.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.JallaTia.driver.CanceltripAct;
import com.JallaTia.driver.HomeActivity;
import com.JallaTia.driver.MainActivity;
import com.JallaTia.driver.NotificationAct;
import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.UserLoginAct;
import com.JallaTia.driver.utils.LocationDb;
import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.SessionSave;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Implements the Play services connection callbacks so fused updates start once the client
 * connects, and the fused LocationListener that receives them.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LocationUpdate extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Null when Play services is unavailable; onStart connects it, so with a null client onStart
	 * does nothing.
	 */
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Set only in onConnected, from the fused provider's last location.
	 */
	private Location mLastLocation;
	/**
	 * TimerTask runs on the timer's own thread, so network calls in DriverStatusUpdate do not
	 * block the main thread; toasts are posted through mhandler.
	 */
	private final Timer mTimer = new Timer();
	private Handler mhandler;
	/**
	 * Pending points as "lat,lng|" pairs, e.g. "12.5,77.25|12.6,77.3|"; onLocationChanged appends
	 * or replaces on the main thread, and the timer thread empties it each tick.
	 */
	private String sLocation = "";
	/**
	 * The batch being sent, mirrored in the cLoctions session key, which is what
	 * DriverStatusUpdate reads and what failure paths restore from.
	 */
	private String cLoctions = "";
	private static NotificationManager notificationManager;
	/**
	 * Every notification uses this one ID, so each new one replaces the previous.
	 */
	private static int Notification_ID = 1;
	/**
	 * Shared through static fields; 0,0 is read elsewhere as "no fix yet".
	 */
	public static double latitude1 = 0;
	public static double longitude1 = 0;
	/**
	 * Last point recorded while moving on a trip; on a trip at speed 0 it is appended again in
	 * place of the new fix.
	 */
	private static double lastlatitude1 = 0;
	private static double lastlongitude1 = 0;
	/**
	 * Timer period in ms: one upload attempt every 5000 ms.
	 */
	int locationUpdate = 5000;
	LocationDb objLocationDb;
	String historyValues = "";
	int historyCount = 0;
	public ArrayList<String> wayPoint = new ArrayList<String>();

	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs on every startService call; connect does nothing if the client is already
		// connected or connecting.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, so it is tied to the main looper and can show toasts for
		// timer-thread code.
		mhandler = new Handler();
		objLocationDb = new LocationDb(this);
		// run the TimerTask right away and then every locationUpdate ms
		mTimer.scheduleAtFixedRate(new LocationUpdateTask(), 0, locationUpdate);
		// Without Play services no client or request is built; only the timer and the
		// last-known-provider fallback supply positions.
		if (servicesConnected()) {
			// Building the GoogleApi client
			buildGoogleApiClient();
			// Asks for fixes every UPDATE_INTERVAL ms at high accuracy, and accepts them as often
			// as every FATEST_INTERVAL ms when fixes are available sooner.
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FATEST_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// DISPLACEMENT is never assigned, so it is 0 and updates are driven by time alone.
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
		}
	}

	/**
	 * One tick: if the buffer is empty and the driver is not on a trip, seed it with a position;
	 * force status F when no trip is active; move the buffer into the cLoctions session key; then
	 * post it when online or put it back when offline.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class LocationUpdateTask extends TimerTask {
		public void run() {
			System.err.println("last location" + sLocation);
			// Ticks during travel_status "2" skip seeding, so on-trip batches hold only points
			// added by onLocationChanged.
			if (sLocation.length() == 0 && !SessionSave.getSession("travel_status", LocationUpdate.this).equals("2")) {
				// 0,0 stands for "no fix yet"; the last fix from a system provider is used
				// instead.
				if (latitude1 == 0 && longitude1 == 0) {
					System.err.println("last location" + latitude1);
					Location mylocation = getLastKnownLoaction(true);
					if (mylocation != null) {
						// Getting the latitude
						System.err.println("last location......." + mylocation);
						latitude1 = mylocation.getLatitude();
						longitude1 = mylocation.getLongitude();
						CommonData.getlatitude = latitude1;
						CommonData.getlongitude = longitude1;
						// Seeds the buffer with a single point so an idle driver still reports a
						// position each tick.
						sLocation = latitude1 + "," + longitude1 + "|";
					} else {
						mhandler.post(new Runnable() {
							public void run() {
								Toast.makeText(LocationUpdate.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// With a known fix the newest one is used, e.g. 12.5 and 77.25 give
					// "12.5,77.25|".
					sLocation = latitude1 + "," + longitude1 + "|";
				}
				System.err.println("Driver_status on " + SessionSave.getSession("status", LocationUpdate.this) + " trip ID"
						+ SessionSave.getSession("trip_id", LocationUpdate.this) + " Travel status "
						+ SessionSave.getSession("travel_status", LocationUpdate.this));
				// With no trip id and no travel status the driver status is forced to "F".
				if (SessionSave.getSession("trip_id", LocationUpdate.this).equals("") && SessionSave.getSession("travel_status", LocationUpdate.this).equals("")) {
					SessionSave.saveSession("status", "F", LocationUpdate.this);
				}
			}

			// Runs on every tick, including ticks where the buffer already held points and the
			// seeding block was skipped.
			if (SessionSave.getSession("trip_id", LocationUpdate.this).equals("") && SessionSave.getSession("travel_status", LocationUpdate.this).equals("")) {
				SessionSave.saveSession("status", "F", LocationUpdate.this);
				Log.e("Driver_status else ", SessionSave.getSession("status", LocationUpdate.this));
			}
			// The buffer is saved before it is cleared so a failed post can restore it from the
			// session.
			cLoctions = sLocation;
			SessionSave.saveSession("cLoctions", cLoctions, LocationUpdate.this);
			sLocation = "";
			if (NetworkStatus.isOnline(LocationUpdate.this)) {
				// DriverStatusUpdate runs synchronously on the timer thread, so ticks never
				// overlap; after a slow request, fixed-rate scheduling runs the missed ticks back
				// to back.
				DriverStatusUpdate();
			} else {
				// sLocation was just cleared, so this restores exactly the saved batch; the next
				// tick saves it again with any new points appended.
				sLocation = sLocation + SessionSave.getSession("cLoctions", LocationUpdate.this);
			}
		}

	}

	/**
	 * Registers this service for connection callbacks and failures; connecting happens later, in
	 * onStart.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Posts off the main thread, then refreshes the stored address on the main thread.
	 */
	public class Gcmupdate extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			DriverStatusUpdate();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Reads the shared CommonData position, which may have moved on since the post
			// started.
			getCurrentAddress(CommonData.getlatitude, CommonData.getlongitude);
		}
	}

	/**
	 * Posts the saved batch with the trip state and acts on the numeric status: 5 opens
	 * NotificationAct, 7 or 10 clears the trip and opens CanceltripAct, 1 accepts the batch, 15
	 * logs out. Any other status or any exception puts the saved batch back into sLocation so it
	 * is sent again. Returns the raw body, or "" if nothing was read.
	 */
	public String DriverStatusUpdate() {
		// Stays empty when the request or read fails, and that empty string is what the caller
		// then receives.
		String json = "";
		try {
			// allow network access on the calling thread
			StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(threadPolicy);
			// A new client per call, so nothing is shared between uploads.
			HttpClient httpClient = new DefaultHttpClient();
			// Language and type travel in the query string; the trip data travels in the JSON
			// body.
			String request_url = CommonData.BasePath + "lang=" + SessionSave.getSession("Lang", this) + "&type=driver_location_history";
			System.out.println("location url:" + request_url);
			HttpPost httpost = new HttpPost(request_url);
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("driver_id", SessionSave.getSession("Id", LocationUpdate.this));
			jsonobj.put("trip_id", SessionSave.getSession("trip_id", LocationUpdate.this));
			// Reads the batch from the session rather than from cLoctions, so a batch restored on
			// an earlier tick is what gets sent; any literal "null" text is removed first.
			jsonobj.put("locations", SessionSave.getSession("cLoctions", LocationUpdate.this).replace("null", ""));
			jsonobj.put("status", SessionSave.getSession("status", LocationUpdate.this));
			jsonobj.put("travel_status", SessionSave.getSession("travel_status", LocationUpdate.this));
			jsonobj.put("device_token", "");
			// Sent as text, e.g. a km_calc of 2.5 becomes "2.5".
			jsonobj.put("above_min_km", CommonData.km_calc + "");
			System.out.println("DriverStatusUpdate.....");
			Log.w("Driver service response", "" + jsonobj);
			Log.v("Driver service response", "" + jsonobj);
			httpost.setEntity(new StringEntity(jsonobj.toString()));
			httpost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse httpResponse = httpClient.execute(httpost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			json = inputStreamToString(is).toString();
			JSONObject jobj = new JSONObject(json);
			Log.e("Driver service response", "" + jobj);
			// getInt throws if "status" is missing or not numeric; the generic catch then requeues
			// the batch and resets travel_km to 0.
			if (jobj.getInt("status") == 5) {
				Intent i = new Intent();
				// The whole reply body, not only its message field, is handed to NotificationAct.
				i.putExtra("message", json);
				i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.setComponent(new ComponentName(this, NotificationAct.class));
				startActivity(i);
			}
			else if (jobj.getInt("status") == 7 || jobj.getInt("status") == 10) {

				// Tapping this notification opens HomeActivity.
				generateNotification(this, jobj.getString("message"), HomeActivity.class);
				String mess = jobj.getString("message");
				MainActivity.mMyStatus.setStatus("F");
				SessionSave.saveSession("status", "F", this);
				MainActivity.mMyStatus.settripId("");
				// The cancelled trip's id is kept under trip_id2 before trip_id is cleared; with
				// trip_id empty, later ticks force status F once travel_status is empty too.
				SessionSave.saveSession("trip_id2", SessionSave.getSession("trip_id", this), this);
				SessionSave.saveSession("trip_id", "", this);
				MainActivity.mMyStatus.setOnstatus("");
				MainActivity.mMyStatus.setOnPassengerImage("");
				MainActivity.mMyStatus.setOnpassengerName("");
				MainActivity.mMyStatus.setOndropLocation("");
				MainActivity.mMyStatus.setOnpickupLatitude("");
				MainActivity.mMyStatus.setOnpickupLongitude("");
				MainActivity.mMyStatus.setOndropLatitude("");
				MainActivity.mMyStatus.setOndropLongitude("");
				MainActivity.mMyStatus.setOndriverLatitude("");
				MainActivity.mMyStatus.setOndriverLongitude("");

				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("message", mess);
				i.putExtras(bundle);
				// NEW_TASK is required because the activity is started from a service rather than
				// from an activity.
				i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.setComponent(new ComponentName(this, CanceltripAct.class));
				startActivity(i);
			} else if (jobj.getInt("status") == 1) {

				// Clearing the batch only here is what makes unacknowledged points resend on later
				// ticks.
				cLoctions = "";
				SessionSave.saveSession("cLoctions", cLoctions, LocationUpdate.this);

				// Distance is taken from the reply only while status is "A"; any other status
				// resets it to 0.
				if(SessionSave.getSession("status" , LocationUpdate.this).equals("A")){
					// A missing or non-numeric distance throws after the batch was already
					// cleared, so the generic catch restores an empty batch and only sets
					// travel_km to 0.
					CommonData.travel_km = jobj.getDouble("distance");
				}
				else{
					CommonData.travel_km = 0;
				}
				// The address lookup blocks on this thread, which is the timer thread when a tick
				// made the call.
				getCurrentAddress(CommonData.getlatitude, CommonData.getlongitude);
			} else if (jobj.getInt("status") == 15) {
				System.out.println("logout" + jobj);
				// stopSelf only requests shutdown; the remaining steps still run before onDestroy.
				stopSelf();
				// close all the opened activities
				int activity_length = CommonData.mActivitylist.size();
				if (activity_length != 0) {
					for (int temp = 0; temp < activity_length; temp++) {
						CommonData.mActivitylist.get(temp).finish();
					}
				}
				// go to login
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				// The server's message reaches the login screen as its alert_message extra.
				bundle.putString("alert_message", jobj.getString("message"));
				i.putExtras(bundle);
				i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.setComponent(new ComponentName(this, UserLoginAct.class));
				startActivity(i);
			} else {
				// Prepending keeps the oldest points first: the saved batch, then points gathered
				// while the request ran.
				sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
			}
			SessionSave.saveSession("status", SessionSave.getSession("status", LocationUpdate.this), LocationUpdate.this);
		} catch (MalformedURLException e) {
			// Every failure path puts the saved batch back ahead of any newer points, the same way
			// the unknown-status branch does.
			sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
			Log.i("MalformedURLException", "" + e.toString());
		} catch (SocketTimeoutException e) {
			sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
			Log.i("SocketTimeoutException", "" + e.toString());
		} catch (ClientProtocolException e) {
			sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
			Log.i("ClientProtocolException", "" + e.toString());
		} catch (IOException e) {
			sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
		} catch (Exception e) {
			sLocation = SessionSave.getSession("cLoctions", LocationUpdate.this) + sLocation;
			e.printStackTrace();
			// Only this generic catch, which also receives JSON errors and a missing status,
			// resets travel_km.
			CommonData.travel_km = 0;
		}
		return json;
	}

	/**
	 * readLine drops line breaks, so a multi-line body is joined into one line; an IOException
	 * mid-read returns whatever was read so far.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		// Decodes the body with the platform default charset.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returns null, so the service can only be started, never bound, and no MyBinder is handed
		// out here.
		return null;
	}

	public class MyBinder extends Binder {
		public LocationUpdate getService() {
			return LocationUpdate.this;
		}
	}

	/*****
	 * This is used to get lats and longs itself when driver is moving.
	 *******/

	protected void startLocationUpdates() {
		try {
			// Returns silently when neither fine nor coarse permission is granted; no updates are
			// requested until the next onConnected.
			if (ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && 
				ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Fixes go to this service's onLocationChanged under mLocationRequest; onConnected
			// calls this once the client is connected.
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void stopLocationUpdates() {
		// Does nothing when Play services was unavailable or the client is not connected.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

		}
	}

	@Override
	public void onDestroy() {
		stopLocationUpdates();
		// Cancelling the timer stops further ticks and uploads after the service is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			startLocationUpdates();
			// startLocationUpdates above performs its own permission check.
			if (ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Seeds the shared position right away instead of waiting for the first fused update.
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if (mLastLocation != null) {
				// Getting the latitude
				latitude1 = mLastLocation.getLatitude();
				// Getting the longitude
				longitude1 = mLastLocation.getLongitude();
				CommonData.getlatitude = latitude1;
				CommonData.getlongitude = longitude1;
			} else {
				// Runs on the main thread; the toast appears whether or not the fallback found a
				// fix.
				mhandler.post(new Runnable() {
					public void run() {
						Location mylocation = getLastKnownLoaction(true);
						if (mylocation != null) {
							// Getting the latitude
							latitude1 = mylocation.getLatitude();
							// Getting the longitude
							longitude1 = mylocation.getLongitude();
							CommonData.getlatitude = latitude1;
							CommonData.getlongitude = longitude1;
						}
						Toast.makeText(LocationUpdate.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty: a failed connection requests no fused updates, and the timer's last-known-provider
	 * fallback then supplies positions while latitude1 and longitude1 are still 0.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away; onConnected then requests updates again.
		mGoogleApiClient.connect();
	}

	/**
	 * Buffer rules: off trip the buffer is replaced by the newest point; on trip with speed above
	 * 0 the point is appended and remembered; on trip at speed 0 the last moving point is appended
	 * again, or the current point is only remembered if there is none yet.
	 */
	@Override
	public void onLocationChanged(Location location) {
		System.err.println("location changed......"+location);
		// A null location only resets the shown speed to "0"; the position and buffer are left as
		// they were.
		if (location != null) {
			// Getting the latitude
			CommonData.getlatitude = location.getLatitude();
			// CommonData and the static fields take every fix, whatever the trip state.
			CommonData.getlongitude = location.getLongitude();
			latitude1 = location.getLatitude();
			longitude1 = location.getLongitude();
			_speed = location.getSpeed();

			// Speed arrives in m/s; e.g. 4.1667 m/s * 3.6 = 15.00012 km/h, stored as "15.0".
			CommonData.currentspeed = String.valueOf(roundDecimal(convertSpeed(_speed) , 2 ));
			System.out.println("currentspeed" + CommonData.currentspeed);
			// The speed is saved to the session only while on trip and moving.
			if (SessionSave.getSession("travel_status", this).equals("2") && _speed > 0) {
				SessionSave.saveSession("loc_currentspeed", CommonData.currentspeed, this);
				// Appending keeps every moving point of the trip in order, e.g. two fixes give
				// "a,b|c,d|".
				sLocation = sLocation + String.valueOf(latitude1) + "," + String.valueOf(longitude1) + "|";
				lastlatitude1 = latitude1;
				lastlongitude1 = longitude1;
			} else if (!SessionSave.getSession("travel_status", this).equals("2")) {
				// Off a trip only the newest point is kept, so it replaces the whole buffer,
				// including a batch restored after a failed post.
				sLocation = String.valueOf(latitude1) + "," + String.valueOf(longitude1) + "|";
			} else {
				if (lastlongitude1 == 0 || lastlongitude1 == 0) {
					lastlatitude1 = latitude1;
					lastlongitude1 = longitude1;
				} else {
					// Standing still repeats the last moving point, so the batch still gets one
					// entry per fix.
					sLocation = sLocation + String.valueOf(lastlatitude1) + "," + String.valueOf(lastlongitude1) + "|";
				}
			}
		} else {
			CommonData.currentspeed = "0";
		}
	}

	private boolean servicesConnected() {
		// Only ConnectionResult.SUCCESS counts; every other code, including ones the user could
		// resolve, returns false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two-argument form: posts an ongoing notification titled with the app name and showing
	 * mMessage, with no content intent, so tapping it opens nothing; then plays the default
	 * notification sound.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void generateNotification(Context context, String mMessage) {

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon, mMessage, System.currentTimeMillis());
		String appName = context.getString(R.string.app_name);
		// This flag belongs to the first Notification object, which is replaced by the builder's
		// result; the one posted is ongoing and not auto-cancelled.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Notification.Builder mBuilder = new Notification.Builder(context);
		// With setOngoing(true) swiping does not dismiss it; a later notify with the same id
		// replaces it.
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(appName);
		mBuilder.setContentText(mMessage);
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setOngoing(true);
		// build() exists from API 16; older releases use getNotification().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			notification = mBuilder.build();
		else
			notification = mBuilder.getNotification();
		notificationManager.notify(Notification_ID, notification);
		// play the default notification sound
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			Ringtone r = RingtoneManager.getRingtone(LocationUpdate.this, alert);
			// getRingtone can return null when no default sound is set; the resulting
			// NullPointerException is caught.
			r.play();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Like the two-argument form, but tapping the notification opens cls through a PendingIntent;
	 * DriverStatusUpdate passes HomeActivity for cancelled trips.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void generateNotification(Context context, String mMessage, Class<?> cls) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon, mMessage, System.currentTimeMillis());
		String appName = context.getString(R.string.app_name);
		// Request code 0 and flags 0, so an existing PendingIntent for the same class is reused.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, cls), 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(appName);
		mBuilder.setContentText(mMessage);
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setOngoing(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			notification = mBuilder.build();
		else
			notification = mBuilder.getNotification();
		notificationManager.notify(Notification_ID, notification);
		// play the default notification sound
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			// Unlike the two-argument form, a missing ringtone here is logged.
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alert);
			r.play();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores up to three address lines joined by newlines. An empty result makes get(0) throw; the
	 * exception is caught and a toast is shown.
	 */
	public void getCurrentAddress(double latitude, double longitude) {
		Geocoder geocoder;
		List<Address> addresses;
		geocoder = new Geocoder(this, Locale.getDefault());
		try {
			// getFromLocation blocks until the lookup ends; from DriverStatusUpdate it runs on the
			// timer thread.
			addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
			// Missing second or third lines turn into "null" when joined, and replacing "\nnull"
			// drops them, e.g. lines A, B and a missing third give "A\nB".
			SessionSave.saveSession("Driver_locations_home", (addresses.get(0).getAddressLine(0) + "\n" + addresses.get(0).getAddressLine(1) + "\n" + addresses.get(0).getAddressLine(2)).replace("\nnull", ""), this);
		} catch (Exception e1) {
			e1.printStackTrace();
			mhandler.post(new Runnable() {
				public void run() {
					Toast.makeText(LocationUpdate.this, "GETTING GPS FAILED", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static float DISPLACEMENT;
	// Update interval in milliseconds
	private static int UPDATE_INTERVAL = 5000;
	// Fastest update interval in milliseconds
	private static int FATEST_INTERVAL = 1000;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	/**
	 * Latest speed in m/s, kept between fixes; a value above 0 marks the driver as moving while on
	 * a trip.
	 */
	float _speed;


	@SuppressLint("SdCardPath")
	public void write(String file_name,String content) {
		try {
			File file;
			FileWriter fw;
			BufferedWriter bw;
			// Appends to trip_<file_name>.txt at a fixed /sdcard path, creating the file first.
			file = new File("/sdcard/trip_" + file_name + ".txt");
			if(!file.exists()){
				file.createNewFile();
			}
			// append to the existing file
			fw = new FileWriter(file.getAbsoluteFile(),true);
			bw = new BufferedWriter(fw);
			bw.append(content);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first provider that has a fix, in the order getProviders gives, not the most
	 * accurate. With no fix, or a missing permission, it returns null.
	 */
	private Location getLastKnownLoaction(boolean enabledOnly) {
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// With enabledOnly true only enabled providers are tried; an empty provider list returns
		// null.
		List<String> providers = locationManager.getProviders(enabledOnly);
		for (String provider : providers) {
			// Permission is checked inside the loop, so a denial returns null at the first
			// provider before any fix is read.
			if (ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationUpdate.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}
		}

		return null;
	}

	// m/s to km/h
	private double convertSpeed(double speed) {
		// Multiplies by 3600 seconds per hour and 0.001 km per metre, e.g. 10 m/s gives 36 km/h.
		return ((speed * 3600) * 0.001);
	}
	
	private double roundDecimal(double value, final int decimalPlace) {

		// new BigDecimal(double) keeps the exact binary value, e.g. 2.675 is stored slightly below
		// 2.675, so HALF_UP to 2 places gives 2.67.
		BigDecimal bd = new BigDecimal(value);

		// Rounds the exact value half up, e.g. 12.3456 to 2 places gives 12.35; doubleValue then
		// returns an ordinary double, so trailing zeros are not kept.
		bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
		value = bd.doubleValue();

		return value;
	}

}
