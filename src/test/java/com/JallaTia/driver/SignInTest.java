/*
 * Walks through driver sign-in on UserLoginAct, OtpVerificationAct and OtpActivity against a local
 * ApiServer. setUp registers SmsInbox under the authority "sms" and clears its message, so the OTP
 * screens find no message until a test supplies one. requestOtp fills the phone number, waits for
 * the next screen's intent and returns it. The code the app stores in "driver_OtpCode" is compared
 * with the "otp" the server saved for the first driver. typeCode fills the four digit boxes, and
 * alertText returns text only from a dialog that is showing, so waitFor conditions stay false
 * until the expected alert appears.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.JallaTia.driver.new_structure.activities.OtpActivity;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 4, jobs 1-4: OTP request, forgot password, both OTP screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The phone number of the first seeded driver. Other numbers are refused as unregistered.
	 */
	private static final String PHONE = "9876543210";
	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Registered under "sms" so that the screens' inbox queries reach SmsInbox.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// body is static, so it is cleared here to stop a message from one test reaching the next.
		SmsInbox.body = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void requestOtpThenVerifyOpensHomeAndStartsLocationService() throws Exception {
		Intent next = requestOtp(PHONE);
		assertEquals(OtpVerificationAct.class.getName(), next.getComponent().getClassName());
		assertEquals(driver().getString("otp"), session("driver_OtpCode"));
		// The OTP reply also leaves the driver's password in the session.
		assertEquals("drive123", session("driver_password"));

		OtpVerificationAct otp = Robolectric.buildActivity(OtpVerificationAct.class, next).setup().get();
		assertEquals("Enter the code we sent to: " + PHONE, text(otp, R.id.sentphoneTxt));
		// Filling the fourth box submits the code with no button press.
		typeCode(otp, session("driver_OtpCode"));
		TestServer.waitFor(() -> "You have signed in successfully.".equals(alertText()));
		assertEquals("101", session("Id"));
		assertEquals("Ravi", session("Name"));
		assertEquals("201", session("taxi_id"));
		// The device token the app sends at sign-in is the FirebaseInstanceId token.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), driver().getString("device_token"));

		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		// The success button opens HomeActivity, starts LocationUpdate and finishes the OTP
		// screen.
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LocationUpdate.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(otp.isFinishing());
	}

	@Test
	public void requestOtpRefusesEmptyAndUnknownPhones() throws Exception {
		UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
		// With an empty phone no request is sent, so the server keeps no otp.
		login.findViewById(R.id.SigndoneBtn).performClick();
		assertEquals("Please fill in this field", alertText());
		// optString gives "" when the driver row has no otp.
		assertTrue(driver().optString("otp").isEmpty());

		((EditText) login.findViewById(R.id.phoneEdt)).setText("9000011111");
		login.findViewById(R.id.SigndoneBtn).performClick();
		TestServer.waitFor(() -> "This phone number is not registered".equals(alertText()));
		// No screen opens for an unregistered number.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(driver().optString("otp").isEmpty());
	}

	@Test
	public void forgotPasswordShowsTheServersMessage() {
		UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
		login.findViewById(R.id.forgotpswdTxt).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.okbtn).performClick();
		// An empty field raises an alert, but the popup stays open.
		assertEquals("Please fill in this field", alertText());
		assertTrue(popup.isShowing());

		((EditText) popup.findViewById(R.id.forgotmail)).setText(PHONE);
		popup.findViewById(R.id.okbtn).performClick();
		// The server's message names only the last four digits of the phone.
		TestServer.waitFor(() -> "Your password has been sent to your phone ending 3210".equals(alertText()));
		assertTrue(!popup.isShowing());
	}

	@Test
	public void otpScreenRefusesWrongCodes() throws Exception {
		OtpVerificationAct otp = Robolectric.buildActivity(OtpVerificationAct.class, requestOtp(PHONE)).setup().get();
		// Picks a code that is sure to differ from the real one.
		typeCode(otp, session("driver_OtpCode").equals("1111") ? "2222" : "1111");
		assertEquals("Please enter the valid code.", alertText());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) otp.findViewById(R.id.verifyno4Txt)).setText("");
		otp.findViewById(R.id.resendBut).performClick();
		assertEquals("Please enter the valid code.", alertText());
		assertEquals("", session("Id"));
	}

	@Test
	public void otpScreenResendsAfterTheTimerAndTheSmsWithTheNewCodeFillsTheFourBoxesAndSignsIn() throws Exception {
		OtpVerificationAct otp = Robolectric.buildActivity(OtpVerificationAct.class, requestOtp(PHONE)).setup().get();
		// The resend control starts disabled. Thirty seconds of main-looper time enables it.
		TextView resend = otp.findViewById(R.id.doneBtn);
		assertEquals("Resend", resend.getText().toString());
		assertTrue(!resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(resend.isEnabled());
		resend.performClick();
		TestServer.waitFor(() -> "Otp Send Successfully".equals(alertText()));
		assertEquals(driver().getString("otp"), session("driver_OtpCode"));
		assertPasswordNotLogged();

		String code = session("driver_OtpCode");
		// The inbox now holds a message that contains the new code.
		SmsInbox.body = "Your JallaTia sign-in code is " + code;
		// Two seconds of looper time let the screen read the inbox and split the code across the
		// boxes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int i = 0; i < 4; i++) {
			int box = new int[] {R.id.verifyno1Txt, R.id.verifyno2Txt, R.id.verifyno3Txt, R.id.verifyno4Txt}[i];
			assertEquals(code.substring(i, i + 1), text(otp, box));
		}
		// Once the boxes are filled from the SMS, sign-in happens on its own.
		TestServer.waitFor(() -> "You have signed in successfully.".equals(alertText()));
		assertEquals("101", session("Id"));
	}

	@Test
	public void newOtpScreenSignsInToTheOngoingTrip() throws Exception {
		// a driver whose trip is under way (travel_status 2) when they sign in
		server.stop();
		// Restarts the server with the first driver already on trip 5010 with travel_status 2.
		server = TestServer.startWith(seed -> seed.getJSONArray("drivers").getJSONObject(0).put("trip_id", "5010").put("travel_status", "2"));

		OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, requestOtp(PHONE)).setup().get();
		otp.findViewById(R.id.tv_resend_otp).performClick();
		TestServer.waitFor(() -> "Otp Send Successfully".equals(alertText()));
		assertEquals(driver().getString("otp"), session("driver_OtpCode"));
		assertPasswordNotLogged();

		// offline, the fourth digit's submit fails; back online, the submit button signs in
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored below.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		typeCode(otp, session("driver_OtpCode"));
		TestServer.waitFor(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", session("Id"));
		shadowOf(cm).setActiveNetworkInfo(online);
		otp.findViewById(R.id.btn_submit).performClick();
		TestServer.waitFor(() -> "You have signed in successfully.".equals(alertText()));
		// Signing in with a trip under way stores its id. The success button then opens OngoingAct
		// instead of the home screen.
		assertEquals("5010", session("trip_id"));

		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		assertEquals(OngoingAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LocationUpdate.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Types the OTP request on the sign-in screen and returns the screen it opens. */
	private Intent requestOtp(String phone) {
		UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText(phone);
		login.findViewById(R.id.SigndoneBtn).performClick();
		// peek leaves the intent queued, and get then consumes it. Later getNextStartedActivity
		// calls therefore see only activities started after this one.
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** The resend reply carries the password and the code: neither goes to the system log. */
	private void assertPasswordNotLogged() {
		// No log line may contain the saved password or the text "otp" in quotes.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(session("driver_password")) || log.msg.contains("\"otp\"")));
	}

	private static void typeCode(Activity screen, String code) {
		// The code must have at least four characters, or substring throws.
		int[] boxes = {R.id.verifyno1Txt, R.id.verifyno2Txt, R.id.verifyno3Txt, R.id.verifyno4Txt};
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the latest alert_view dialog, if it is one. */
	static String alertText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null ? null : (TextView) d.findViewById(R.id.message_text);
		// Returns null when there is no dialog, when it has no message_text, or when it is not
		// showing.
		return message == null || !d.isShowing() ? null : message.getText().toString();
	}

	private String session(String key) {
		return SessionSave.getSession(key, app);
	}

	private JSONObject driver() throws Exception {
		// Tests act on the first seeded driver, the one whose phone is PHONE.
		return server.state().getJSONArray("drivers").getJSONObject(0);
	}

	/** The host's SMS inbox: one message, or none. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates and the tests share one message.
		 */
		static String body;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a single "body" column with one row when a message is set, and no rows
			// otherwise.
			MatrixCursor c = new MatrixCursor(new String[] {"body"});
			if (body != null) {
				c.addRow(new Object[] {body});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The inbox is only queried. The other operations do nothing and return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
