/*
 * Checks the invoice screens against the local test server. Invoices are the groups of an
 * expandable list and their rides are its children. A promotion child opens an alert, and a ride
 * child opens the earnings detail, whose intent also feeds the invoice detail screen. setUp saves
 * driver 101; the empty-result test switches to 999, which has no invoices, and a further test
 * binds invoice rows through a separate InvoiceListAdaptor.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.JallaTia.driver.adapter.InvoiceListAdaptor;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		SessionSave.saveSession("Id", "101", app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void invoicesExpandIntoRidesThatOpenDetailOrPromotionAlert() {
		InvoiceListActivity a = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		// The expandable adapter is set once the invoices have loaded, so the checks below wait on
		// it.
		TestServer.waitFor(() -> a.Expqand_InvoiceListAdapter != null);
		ExpandableListView list = a.invoice_listview;
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// There are two invoices, and the first has four children.
		assertEquals(2, adapter.getGroupCount());
		View group = adapter.getGroupView(0, false, null, list);
		assertEquals("₹ 310.00", text(group, R.id.invoice_amount));
		assertEquals("SETTLE-1202", text(group, R.id.invoice_trans_id));
		assertEquals(4, adapter.getChildrenCount(0));
		assertEquals("₹ 182.00", text(adapter.getChildView(0, 0, false, null, list), R.id.ride_fare));

		// Child rows get flat positions only once their group is expanded, counting the group row
		// as position 0.
		list.expandGroup(0);
		// flat position 4 = group 0, child 3: the promotion 9009
		list.performItemClick(null, 4, 0);
		// The alert shows the promotion id, with a trailing space, as its title and the detail as
		// its message.
		View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Promotion id: 9009 ", text(alert, R.id.title_text));
		assertEquals("Detail: Peak-hour promotion: 5 evening rides", text(alert, R.id.message_text));
		// No intent was started, so tapping a promotion opens no screen.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// flat position 1 = group 0, child 0: the ride of payment 9006
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(EarnDetailActivity.class.getName(), detail.getComponent().getClassName());
		EarnDetailActivity d = Robolectric.buildActivity(EarnDetailActivity.class, detail).setup().get();
		assertEquals("₹ 182.00", d.textView3.getText().toString());
		assertEquals("₹ 157.20", d.income_value_text.getText().toString());
		assertEquals("Viman Nagar, Pune", d.txt_picku_adrs.getText().toString());
		assertEquals("₹ 0.00", d.valuepaid_txt.getText().toString());

		// the invoice detail screen, opened by intent with the same ride
		InvoiceDetailActivity inv = Robolectric.buildActivity(InvoiceDetailActivity.class,
				new Intent(detail).setClass(app, InvoiceDetailActivity.class)).setup().get();
		// Built from the ride's intent with only the class changed, the invoice detail reads the
		// same extras and shows the same fare and paid amount.
		assertEquals("₹ 182.00", inv.invoice_detail_amount.getText().toString());
		assertEquals("₹ 0.00", inv.textView5.getText().toString());
		// its commission and payment type rows show their labels and values
		for (TextView t : new TextView[] {inv.textView6, inv.textView7, inv.textView10, inv.textView11})
			assertTrue(t.isShown());
		// The four views are joined with spaces, so one assertion checks each label and value in
		// order.
		assertEquals("Commission ₹ 16.80 Payment type 1", inv.textView6.getText() + " " + inv.textView7.getText()
				+ " " + inv.textView10.getText() + " " + inv.textView11.getText());
		assertEquals("₹ 157.20", inv.income_value_text.getText().toString());
		assertEquals("Id: TXN5005", inv.earn_trans_id.getText().toString());
	}

	@Test
	public void noInvoicesShowsNoDataAndMessage() {
		// Driver 999 has no invoices on the server, so the list is hidden as INVISIBLE, the
		// no-data panel shows and a toast appears.
		SessionSave.saveSession("Id", "999", app);
		InvoiceListActivity a = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		TestServer.waitFor(() -> a.no_data_lyt.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, a.invoice_listview.getVisibility());
		assertEquals("No invoices yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invoiceRowShowsItsOwnValuesAndOpensItsDetail() {
		InvoiceListActivity a = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		TestServer.waitFor(() -> a.InvoiceListArr != null);
		// A separate InvoiceListAdaptor over the loaded invoices tests the plain row view apart
		// from the expandable list.
		InvoiceListAdaptor adaptor = new InvoiceListAdaptor(a, a.InvoiceListArr);
		View row = adaptor.getView(0, null, a.invoice_listview);
		// Tapping the row opens the earnings detail with the invoice's amount and settlement id.
		row.findViewById(R.id.paycell_lyt).performClick();
		EarnDetailActivity d = Robolectric.buildActivity(EarnDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("₹ 310.00", d.income_value_text.getText().toString());
		assertEquals("Id: SETTLE-1202", d.earn_trans_id.getText().toString());

		// an invoice not yet updated, bound to the first one's row
		a.InvoiceListArr.get(1).setPayupdate_date(null);
		// Rebinding the first row's view: a null update date leaves the date text empty instead of
		// the old date, and the amount is the bean's own.
		adaptor.getView(1, row, a.invoice_listview);
		assertEquals("", text(row, R.id.earning_date));
		assertEquals("₹ " + a.InvoiceListArr.get(1).getInvoiceamount(), text(row, R.id.earning_value));
	}
}
