/*
 * Drives the earnings list and detail screens against the local test server for driver 101,
 * reading the activities' fields directly. It covers paging through the More footer, the
 * date-range filter and its cancel, the detail screen with a complaint, the date pickers' limits
 * and adapter rows that are reused. open() waits until the first page of four rows has loaded,
 * which every test needs before it touches the list.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EarningListTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, and driver id 101 is saved before any activity is built.
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		SessionSave.saveSession("Id", "101", app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static EarningListActivity open() {
		EarningListActivity a = Robolectric.buildActivity(EarningListActivity.class).setup().get();
		// Waiting for the four rows of the first page keeps later clicks from racing the first
		// load.
		TestServer.waitFor(() -> ids(a).size() == 4);
		return a;
	}

	/** payment_ids of the listed rows. */
	private static List<String> ids(EarningListActivity a) {
		List<String> ids = new ArrayList<>();
		// The adapter is null until the first response arrives, so the loop returns an empty list
		// instead of throwing; earnList is read by index for each counted row.
		for (int i = 0; a.earnListAdapter != null && i < a.earnListAdapter.getCount(); i++) {
			ids.add(a.earnList.get(i).getpayment_id());
		}
		return ids;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void pick(TextView field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calls the date-set callback directly instead of pressing the picker's buttons, so the
		// field gets exactly the given year, zero-based month and day.
		shadowOf(d).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(), year, month, day);
	}

	@Test
	public void pagesAppendWithoutPromotions() {
		EarningListActivity a = open();
		// 9009 (payment_type 2) is left out of the first page
		assertEquals(Arrays.asList("9012", "9011", "9010", "9008"), ids(a));
		View row = a.earnListAdapter.getView(0, null, a.earning_listview);
		assertEquals("₹ 91.80", text(row, R.id.earning_value));
		// The date text pairs a short weekday with day/month and a 12-hour time.
		assertEquals("Tue,15/12 09:25 AM", text(row, R.id.earning_date));
		// A single footer, the More row, is present while further pages remain.
		assertEquals(1, a.earning_listview.getFooterViewsCount());
		// On this screen, the earnings row of the slide menu has the selected background.
		assertEquals(R.drawable.draw_menu_select, shadowOf(a.findViewById(R.id.earn_menu_lyt).getBackground()).getCreatedFromResId());
		a.btnearning_back.performClick();
		// The back button opens the slide menu.
		assertTrue(SlideMenuTest.menuOf(a).isMenuShowing());

		// Each tap fetches the next page and appends it: 4 rows, then 8, then 10.
		a.btnLoadExtra.performClick();
		TestServer.waitFor(() -> ids(a).size() == 8);
		a.btnLoadExtra.performClick();
		TestServer.waitFor(() -> ids(a).size() == 10);
		assertEquals(Arrays.asList("9012", "9011", "9010", "9008", "9007", "9006", "9005", "9004", "9002", "9001"), ids(a));
		// After the last page, which added only two rows, the footer is gone.
		assertEquals(0, a.earning_listview.getFooterViewsCount());
	}

	@Test
	public void dateFilterListsRangeCancelRestoresAndEmptyShowsNoData() {
		EarningListActivity a = open();
		a.btnearn_search.performClick();
		// The search button reveals the date selection panel.
		assertEquals(View.VISIBLE, a.Select_date_lyt.getVisibility());
		pick(a.txtstart_date, 2026, 11, 14);
		// The end day picked is one before the start day, and the search still lists two rows.
		pick(a.txtend_date, 2026, 11, 13);
		a.txtbtnOk.performClick();
		// Waits for the cancel button, which the filtered result makes visible.
		TestServer.waitFor(() -> a.date_cancel_btn.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("9011", "9010"), ids(a));
		assertEquals("₹ 115.00", text(a.earnListAdapter.getView(0, null, a.earning_listview), R.id.earning_value));

		// Cancel restores the undated first page of four rows, and the start field shows its hint
		// text again.
		a.date_cancel_btn.performClick();
		TestServer.waitFor(() -> ids(a).size() == 4);
		assertEquals("Start Date", a.txtstart_date.getText().toString());

		// A range with no earnings shows the no-data panel and hides the list with GONE.
		pick(a.txtstart_date, 2026, 10, 2);
		pick(a.txtend_date, 2026, 10, 1);
		a.txtbtnOk.performClick();
		TestServer.waitFor(() -> a.no_data_lyt.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.earning_listview.getVisibility());
	}

	@Test
	public void rowOpensDetailWhichShowsBreakdownAndFilesComplaint() {
		EarningListActivity a = open();
		// 9008: a ride cancelled with ride_status 8, the driver paid Rs 4 vacant fare
		a.earnListAdapter.getView(3, null, a.earning_listview).findViewById(R.id.paycell_lyt).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds the
		// detail activity from that intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(EarnDetailActivity.class.getName(), intent.getComponent().getClassName());
		EarnDetailActivity d = Robolectric.buildActivity(EarnDetailActivity.class, intent).setup().get();
		// For this cancelled ride, the fare, the income and the vacant fare all show the same
		// 4.00.
		assertEquals("₹ 4.00", d.textView3.getText().toString());
		assertEquals("₹ 4.00", d.income_value_text.getText().toString());
		assertEquals("₹ 4.00", d.txt_vacnt_value.getText().toString());
		assertEquals("Id: TXN5007", d.earn_trans_id.getText().toString());
		assertEquals("Shivajinagar, Pune", d.txt_picku_adrs.getText().toString());
		assertEquals("Hadapsar, Pune", d.txt_drop_adrs.getText().toString());
		// A cancelled ride shows the trip status title, and its text names the cancellation.
		assertEquals(View.VISIBLE, d.tripstatus_title.getVisibility());
		assertTrue(d.tripstatus_title.getText().toString().contains("Cancelled"));

		// The complaint is sent to the server and its reply is shown in an alert; the server then
		// holds exactly one complaint.
		d.btn_complaint.performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Complaint C1 registered for ride 9008; our team will contact you",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_text));
		assertEquals(1, server.complaints().length());

		// a completed ride shows no trip status; its wallet row holds the wallet amount
		a.earnListAdapter.getView(0, null, a.earning_listview).findViewById(R.id.paycell_lyt).performClick();
		EarnDetailActivity done = Robolectric.buildActivity(EarnDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, done.tripstatus_title.getVisibility());
		assertEquals("₹ 0.00", done.txt_walet_value.getText().toString());
		assertEquals("₹ 91.80", done.earn_detail_amount.getText().toString());
	}

	private static DatePicker latestPicker() {
		// Returns the picker of the date dialog shown most recently.
		return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
	}

	@Test
	public void wideDateSearchIsNotPagedAndPickersKeepThePastYear() {
		EarningListActivity a = open();
		a.btnearn_search.performClick();
		// the end picker opened before any start date still offers dates
		a.txtend_date.performClick();
		// The minimum is kept so that the second search can be checked against it.
		long yearBack = latestPicker().getMinDate();
		// A maximum above the minimum means the picker offers a non-empty range even with no start
		// date.
		assertTrue(latestPicker().getMaxDate() > yearBack);

		pick(a.txtstart_date, 2026, 11, 15);
		pick(a.txtend_date, 2026, 11, 1);
		a.txtbtnOk.performClick();
		TestServer.waitFor(() -> a.date_cancel_btn.getVisibility() == View.VISIBLE);
		// This range returns twelve rows in one response, three times the first page.
		assertEquals(12, ids(a).size());
		// the date list has no "More..." footer that would append undated pages
		assertEquals(0, a.earning_listview.getFooterViewsCount());

		// a second search may start anywhere in the past year again
		a.txtstart_date.performClick();
		// The start picker's minimum is the same as before the first search.
		assertEquals(yearBack, latestPicker().getMinDate());
	}

	@Test
	public void recycledRowShowsItsOwnStatusArrowAndTap() {
		EarningListActivity a = open();
		// Changes to the loaded beans take effect on the next getView, so the test sets the status
		// and trip type directly.
		a.earnList.get(1).setride_status("9");
		a.earnList.get(2).setTripType("2");
		a.earnList.get(2).setCompanyType("3");
		View row = a.earnListAdapter.getView(1, null, a.earning_listview);
		// With ride_status "9", the payment status label is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.txtpaymentstatus).getVisibility());
		// Rebinding the same row view to another item must reset what the previous item set: trip
		// type 2 with company type 3 hides the arrow and disables the tap.
		a.earnListAdapter.getView(2, row, a.earning_listview);
		assertEquals(View.GONE, row.findViewById(R.id.right_arrow_image).getVisibility());
		assertFalse(row.findViewById(R.id.paycell_lyt).isEnabled());
		// the same view bound to a completed normal trip
		a.earnListAdapter.getView(0, row, a.earning_listview);
		// Bound to a completed trip again, the row shows its label and arrow and takes taps, so
		// getView sets each state both ways.
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtpaymentstatus).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.right_arrow_image).getVisibility());
		assertTrue(row.findViewById(R.id.paycell_lyt).isEnabled());
	}
}
