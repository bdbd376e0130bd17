/*
 * Exercises the request helpers (APIService, APIService_WithOutProgress, APIService_Volley,
 * APIService_VolleyWithOutProgress and APIService_HTTP_JSON) by sending calls such as
 * driver_profile to a local ApiServer. Each helper's answer is collected in a Got. The helpers
 * answer asynchronously, so await polls until Got.ok is set, and city pulls the city name out of a
 * successful reply. To reach the failure paths, tests point the static CommonData.BasePath at a
 * refused port or a bare HttpServer, or clear the active network. The last tests cover the
 * SessionSave preference files, language selection through LocalizationContext, and the corner
 * clipping of RoundRectView.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService;
import com.JallaTia.driver.service.APIService_HTTP_JSON;
import com.JallaTia.driver.service.APIService_Volley;
import com.JallaTia.driver.service.APIService_VolleyWithOutProgress;
import com.JallaTia.driver.service.APIService_WithOutProgress;
import com.JallaTia.driver.utils.RoundRectView;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.driver.utils.localizationactivity.core.LocalizationContext;
import com.JallaTia.driver.utils.localizationactivity.core.LocalizationUtility;
import com.JallaTia.stubs.ApiServer;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Issue 9: the public request helpers, session storage, localization, RoundRectView. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	/**
	 * Loopback port 1, used as a base path whose requests should fail with a connection error.
	 */
	private static final String UNREACHABLE = "http://127.0.0.1:1/api/index.php?";
	private ApiServer server;
	private Application app;
	private Activity act;
	/**
	 * A form with the single field userid=101.
	 */
	private final List<NameValuePair> form = Collections.<NameValuePair>singletonList(new BasicNameValuePair("userid", "101"));

	/** Records the helper's answer. */
	private static class Got implements APIResult {
		/**
		 * Null until getResult runs, so await can tell "no answer yet" apart from a failed answer.
		 * Both fields are volatile because the answer may arrive on another thread than the one
		 * polling.
		 */
		volatile Boolean ok;
		volatile String text;

		public void getResult(boolean isSuccess, String result) {
			// The text is written before ok. Once a poller sees ok as non-null, the text is
			// already visible.
			text = result;
			ok = isSuccess;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// A plain activity gives the helpers a window for their progress dialogs.
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Got await(Got got) {
		TestServer.waitFor(() -> got.ok != null);
		return got;
	}

	/**
	 * Fails unless the answer succeeded. It then returns detail.city_name from the reply, which is
	 * "Pune" for driver 101.
	 */
	private static String city(Got got) throws Exception {
		assertTrue(got.ok);
		return new JSONObject(got.text).getJSONObject("detail").getString("city_name");
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void apiServicePostsFormWithProgressAndGivesRetryTextOnFailure() throws Exception {
		Got got = new Got();
		// In these tests a final true goes with parameters in the query string, and false goes
		// with a form.
		APIService s = new APIService(act, got, form, false);
		s.execute("type=driver_profile");
		// The progress dialog shows as soon as execute returns, before any reply arrives.
		assertTrue(s.mProgressdialog.isShowing());
		assertEquals("Pune", city(await(got)));
		assertFalse(s.mProgressdialog.isShowing());

		// The helpers read the static BasePath when they run, so calls made after this point go to
		// the refused port.
		CommonData.BasePath = UNREACHABLE;
		Got failed = new Got();
		new APIService(act, failed, form, false).execute("type=driver_profile");
		assertFalse(await(failed).ok);
		assertEquals("Please try again later!", failed.text);
		Got getFailed = new Got();
		// The query-string form fails the same way.
		new APIService(act, getFailed, true).execute("type=driver_profile&userid=101");
		assertFalse(await(getFailed).ok);
	}

	@Test
	public void apiServiceWithoutProgressGetsAndGivesOfflineText() throws Exception {
		Got got = new Got();
		new APIService_WithOutProgress(act, got, true).execute("type=driver_profile&userid=101");
		assertEquals("Pune", city(await(got)));
		Got unknown = new Got();
		// The server does not know this call, so the answer is a failure.
		new APIService_WithOutProgress(act, unknown, true).execute("type=no_such_call");
		assertFalse(await(unknown).ok);
		// a reply with no body gives an empty text
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		empty.start();
		CommonData.BasePath = "http://127.0.0.1:" + empty.getAddress().getPort() + "/?";
		Got none = new Got();
		new APIService_WithOutProgress(act, none, true).execute("type=driver_profile");
		// An empty body arrives as "", not null.
		assertEquals("", await(none).text);
		empty.stop(0);

		// Offline, the helper answers with the connection text, using the same resource the
		// screens show.
		offline();
		Got failed = new Got();
		new APIService_WithOutProgress(act, failed, form, false).execute("type=driver_profile");
		assertFalse(await(failed).ok);
		assertEquals(app.getString(R.string.check_net_connection), failed.text);
	}

	@Test
	public void volleyPostsFormWithProgressAndNamesHttpError() throws Exception {
		Got got = new Got();
		new APIService_Volley(act, got, form, false).execute("type=driver_profile");
		// The Volley helper exposes no dialog field, so the latest dialog is read instead.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Pune", city(await(got)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Got failed = new Got();
		new APIService_Volley(act, failed, true).execute("type=no_such_call");
		assertFalse(await(failed).ok);
		// An unknown call gets the client-error text, which includes a trailing space.
		assertEquals("Please Try Again, Client Error ", failed.text);
	}

	@Test
	public void volleyWithoutProgressGetsAndNamesConnectionError() throws Exception {
		Got got = new Got();
		// A null form together with true sends the parameters in the query string.
		new APIService_VolleyWithOutProgress(act, got, null, true).execute("type=driver_profile&userid=101");
		assertEquals("Pune", city(await(got)));

		CommonData.BasePath = UNREACHABLE;
		Got failed = new Got();
		new APIService_VolleyWithOutProgress(act, failed, form, false).execute("type=driver_profile");
		assertFalse(await(failed).ok);
		// A refused connection gets the network-error text, which also ends in a space.
		assertEquals("Please Try Again, Network Connection Error ", failed.text);
	}

	@Test
	public void volleyPostsWholeValuesOrNoneAndClosesProgressOffline() throws Exception {
		Got got = new Got();
		// The token contains "=", which the form encoding must carry through. The server must
		// store it exactly as sent.
		new APIService_Volley(act, got, login("dG9rZW4="), false).execute("type=driver_login");
		assertTrue(await(got).ok);
		assertEquals("dG9rZW4=", server.state().getJSONArray("drivers").getJSONObject(0).getString("device_token"));
		Got plain = new Got();
		new APIService_VolleyWithOutProgress(act, plain, login("YWI="), false).execute("type=driver_login");
		assertTrue(await(plain).ok);
		assertEquals("YWI=", server.state().getJSONArray("drivers").getJSONObject(0).getString("device_token"));

		// a POST with no form fields
		Got bare = new Got();
		// The three-argument constructor sends a POST with no form fields, so the parameters
		// travel in the URL.
		new APIService_Volley(act, bare, false).execute("type=driver_profile&userid=101");
		assertEquals("Pune", city(await(bare)));
		Got barePlain = new Got();
		new APIService_VolleyWithOutProgress(act, barePlain, null, false).execute("type=driver_profile&userid=101");
		assertEquals("Pune", city(await(barePlain)));

		offline();
		Got failed = new Got();
		new APIService_Volley(act, failed, form, false).execute("type=driver_profile");
		assertFalse(await(failed).ok);
		// Idling runs the dismissal the helper posted after its offline failure.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The phone and password in this form match the first seeded driver.
	 */
	private static List<NameValuePair> login(String token) {
		return Arrays.<NameValuePair>asList(new BasicNameValuePair("phone", "9876543210"), new BasicNameValuePair("password", "drive123"),
				new BasicNameValuePair("device_token", token));
	}

	@Test
	public void httpJsonPostsObjectToFullUri() throws Exception {
		Got got = new Got();
		// This helper takes the full URI, including lang and type, and sends the JSONObject as the
		// request body.
		APIService_HTTP_JSON s = new APIService_HTTP_JSON(act, got, new JSONObject().put("userid", "101"), false,
				server.basePath() + "lang=en&type=driver_profile");
		s.execute();
		assertTrue(s.mProgressdialog.isShowing());
		assertEquals("Pune", city(await(got)));
		assertFalse(s.mProgressdialog.isShowing());

		// a failed request leaves the result empty
		Got failed = new Got();
		new APIService_HTTP_JSON(act, failed, new JSONObject(), false, UNREACHABLE + "type=driver_profile").execute();
		// On failure the text is "" and ok is false.
		assertEquals("", await(failed).text);
		assertFalse(failed.ok);

		// A non-ASCII reason checks that the text reaches the server unchanged through the JSON
		// body.
		String reason = "यात्री नहीं मिला";
		// addBooking returns the id of the trip it creates. That trip is then refused.
		String trip = server.addBooking(new JSONObject());
		Got declined = new Got();
		new APIService_HTTP_JSON(act, declined, new JSONObject().put("trip_id", trip).put("driver_id", "101").put("reason", reason)
				.put("reject_type", "1"), false, server.basePath() + "lang=en&type=reject_trip").execute();
		await(declined);
		assertEquals(reason, server.refusals().getJSONObject(0).getString("reason"));
	}

	@Test
	public void sessionFilesAreSeparateAndClearOnlyEmptiesTheMainOne() {
		SessionSave.saveSession("Lang", "ta", app);
		SessionSave.setDistance(2.5f, app);
		SessionSave.setMatrixDistance(3.5f, app);
		SessionSave.setDistancearrived(1.5f, app);
		SessionSave.setWaitingTime(90L, app);
		// Each value lives in its own preference file: "KEY", "DIS", "MAX_DIS", "DIST" and "long"
		// each hold exactly one entry. The file name doubles as the assertion message.
		for (String file : new String[] {"KEY", "DIS", "MAX_DIS", "DIST", "long"}) {
			assertEquals(file, 1, app.getSharedPreferences(file, 0).getAll().size());
		}
		// clearSession empties only the file that holds "Lang". The distances and the waiting time
		// survive.
		SessionSave.clearSession(app);
		assertEquals("", SessionSave.getSession("Lang", app));
		assertEquals(2.5f, SessionSave.getDistance(app), 0);
		assertEquals(3.5f, SessionSave.getMatrixDistance(app), 0);
		assertEquals(1.5f, SessionSave.getDistancearrived(app), 0);
		assertEquals(90L, SessionSave.getWaitingTime(app));
	}

	@Test
	public void savedLanguageReachesTheResourcesConfiguration() {
		SessionSave.saveSession("Lang", "fr", app);
		// LocalizationContext builds its resources' locale from the saved "Lang".
		assertEquals(new Locale("fr"), new LocalizationContext(app).getResources().getConfiguration().locale);
		SessionSave.saveSession("Lang", "ta", app);
		// applyLocalizationContext returns the same application, but with the saved language now
		// in its configuration.
		assertEquals(app, LocalizationUtility.applyLocalizationContext(app));
		assertEquals(new Locale("ta"), LocalizationUtility.getLocaleFromConfiguration(app.getResources().getConfiguration()));
		// a screen's setLocale() (PayuncardAct calls it from setLayout)
		SessionSave.saveSession("Lang", "hi", app);
		// Built without extras. Only the locale chosen during setup is checked.
		PayuncardAct screen = Robolectric.buildActivity(PayuncardAct.class).setup().get();
		assertEquals(new Locale("hi"), screen.getResources().getConfiguration().locale);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roundRectCornersFromXmlShapeTheClip() {
		// Four corner radii are given as pixel attributes. One of them is negative.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.shape_roundRect_topLeftRadius, "40px")
				.addAttribute(R.attr.shape_roundRect_topRightRadius, "-5px")
				.addAttribute(R.attr.shape_roundRect_bottomLeftRadius, "20px")
				.addAttribute(R.attr.shape_roundRect_bottomRightRadius, "30px").build();
		RoundRectView v = new RoundRectView(act, attrs);
		// Each getter returns the pixel value given in XML, including -5.
		assertEquals(40, v.getTopLeftDiameter());
		assertEquals(-5, v.getTopRightDiameter());
		assertEquals(20, v.getBottomLeftDiameter());
		assertEquals(30, v.getBottomRightDiameter());
		View child = new View(act);
		child.setBackgroundColor(Color.RED);
		v.addView(child, new ViewGroup.LayoutParams(100, 100));
		// An exact 100 × 100 measure and layout makes the clip cover the whole bitmap.
		v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 100, 100);
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Real pixels need the native graphics mode set on this test.
		v.draw(new Canvas(bmp));
		assertEquals(Color.RED, bmp.getPixel(50, 50));
		// The top-right radius is negative, so that corner stays square and its pixel keeps the
		// child's red.
		assertEquals(Color.RED, bmp.getPixel(99, 0)); // negative: square corner
		// Pixels 2 px from the top-left, bottom-right and bottom-left corners fall outside the
		// curves set by 40, 30 and 20, so they are fully transparent.
		assertEquals(0, Color.alpha(bmp.getPixel(2, 2)));
		assertEquals(0, Color.alpha(bmp.getPixel(97, 97)));
		assertEquals(0, Color.alpha(bmp.getPixel(2, 97)));
		// the same spot off each corner: cut by the 40px curve, kept by the 20px one
		assertEquals(0, Color.alpha(bmp.getPixel(6, 6)));
		assertEquals(Color.RED, bmp.getPixel(6, 93));
	}
}
