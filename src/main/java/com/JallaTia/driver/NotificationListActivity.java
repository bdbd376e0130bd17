/*
 * Shows the driver's notifications in a list with two tabs, offers and updates, each fetched from
 * the server by category. Initialize binds the views, resets the stored notification count,
 * registers the activity in the shared activity list and loads the updates tab first. Each tab
 * button restyles both buttons and fetches again, and each successful response rebuilds the list
 * and its adapter from scratch. Tapping a row opens a dialog with that row's title and message,
 * and onDestroy dismisses any open dialog and unregisters the activity.
 */
package com.JallaTia.driver;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.bean.NotificationListBean;
import com.JallaTia.driver.adapter.NotificationListAdapter;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends MainActivity implements
		View.OnClickListener {

	/**
	 * Set to the running instance in Initialize, so other code can reach this screen statically.
	 */
	public static Activity mNotification;
	ImageView back_image;
    TextView btnOffers,btnUpdates;
	private final boolean t_status = false;
	String cat_id = "";
	ListView notification_listView;
	/**
	 * Replaced with a new list on every successful response, and it is the same list the current
	 * adapter is built on.
	 */
	ArrayList<NotificationListBean> notificationList;
	NotificationListAdapter notificationAdapter;
	TextView txtempty;
	RelativeLayout no_data_lyt;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.activity_notification_list;
	}

	@Override
	public void Initialize() {

		cat_id = getIntent().getStringExtra("cat_id");

		// The unread count is cleared as soon as the screen opens, before any fetch succeeds.
		SessionSave.saveSession("notification_count", "0", this);

		mNotification = this;

		// Registered here and removed again in onDestroy.
		CommonData.sContext = this;
		CommonData.mActivitylist.add(this);

		FontHelper.applyFont(this,
				findViewById(R.id.id_notification), "DroidSans.ttf");

		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
        btnOffers=findViewById(R.id.btnOffers);
        btnOffers.setOnClickListener(this);
        btnUpdates=findViewById(R.id.btnUpdates);
        btnUpdates.setOnClickListener(this);
		notification_listView = (ListView) findViewById(R.id.notification_listView);
		txtempty = (TextView) findViewById(R.id.txtempty);
		no_data_lyt = (RelativeLayout) findViewById(R.id.no_data_lyt);
		// This starting style matches the updates branch of onClick, so the highlighted tab agrees
		// with the category fetched below.
		btnOffers.setBackgroundResource(0);
		btnUpdates.setBackgroundResource(R.drawable.draw_select_button);
		btnUpdates.setTextColor(getResources().getColor(R.color.white));
		btnOffers.setTextColor(getResources().getColor(R.color.black));
		// User type is always "2" here, and category "2" loads updates.
		getNotificationList(SessionSave.getSession("Id", this),"2","2");

		notification_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes the list the current adapter was built from, so the tapped
				// row and the bean match.
				NotificationListBean notificationListBean = notificationList.get(position);
				alert_view(NotificationListActivity.this,notificationListBean.getTitle(),notificationListBean.getMessage(),"OK","");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not stay attached to a
		// finished window.
		if (mshowDialog != null && mshowDialog.isShowing()) {
			mshowDialog.dismiss();
			mshowDialog = null;
		}
		CommonData.mActivitylist.remove(this);
		super.onDestroy();
	}

	// category "1" lists offers, "2" lists updates
	private void getNotificationList(String id,String user_type,String category){

		// When offline nothing is fetched and the previous list stays on screen.
		if (isOnline()) {
			FetchData fd = new FetchData(this);
			fd.response = new FetchListener() {
				@Override
				public void fetchFinish(String result) {
					Log.d("Activity", "fetch city_update finish -- " + result);


					try {
						JSONObject mjsonobject = new JSONObject(result);
						int status_code = mjsonobject.getInt("status");

						if (status_code == 1) {
							notificationList = new ArrayList<>();

							JSONArray mjsonarray = mjsonobject.getJSONArray("info");


							int l = mjsonarray.length();
							// An empty info array still reaches the adapter step below, which then
							// sets an empty adapter.
							if (l == 0) {
								no_data_lyt.setVisibility(View.VISIBLE);
								notification_listView.setVisibility(View.INVISIBLE);
							} else {
								no_data_lyt.setVisibility(View.GONE);
								notification_listView.setVisibility(View.VISIBLE);
								for (int i = 0; i < l; i++) {
									JSONObject obj = mjsonarray.getJSONObject(i);
									NotificationListBean applyinfo = new NotificationListBean();
									applyinfo.setTitle(obj.getString("title"));
									applyinfo.setMessage(obj.getString("message"));

									notificationList.add(applyinfo);
								}
							}

							// A new adapter is created on each fetch instead of updating the old
							// one.
							notificationAdapter = new NotificationListAdapter(NotificationListActivity.this, notificationList);
							notification_listView.setAdapter(notificationAdapter);
							notificationAdapter.notifyDataSetChanged();

						} else {
							// Any status other than 1 hides the list but leaves its old adapter in
							// place; INVISIBLE keeps the list's space in the layout.
							no_data_lyt.setVisibility(View.VISIBLE);
							notification_listView.setVisibility(View.INVISIBLE);
						}

					} catch (JSONException je) {
						// A malformed body, or any item without "title" or "message", ends parsing
						// here, so no adapter is set for that response.
						Toast.makeText(NotificationListActivity.this, "Could not fetch data", Toast.LENGTH_LONG).show();
					}
				}

			};


			// For example, id "15" on the offers tab appends
			// push_notification.php?user_id=15&user_type=2&category_id=1 to BasePath_all.
			fd.execute(CommonData.BasePath_all + "push_notification.php?user_id="+id+"&user_type="+user_type+"&category_id="+category+"");

		}
	}


	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity against the fields bound in Initialize.
		if (v==btnOffers){
			btnOffers.setBackgroundResource(R.drawable.draw_select_button);
			btnOffers.setTextColor(getResources().getColor(R.color.white));
			btnUpdates.setTextColor(getResources().getColor(R.color.black));
			btnUpdates.setBackgroundResource(0);
			getNotificationList(SessionSave.getSession("Id", this),"2","1");
		} else if (v==btnUpdates) {
			btnOffers.setBackgroundResource(0);
			btnUpdates.setBackgroundResource(R.drawable.draw_select_button);
			btnUpdates.setTextColor(getResources().getColor(R.color.white));
			btnOffers.setTextColor(getResources().getColor(R.color.black));
			getNotificationList(SessionSave.getSession("Id", this),"2","2");
		} else if (v == back_image) {
			// Finishing leads to onDestroy, which handles the cleanup.
			finish();
		}
	}
}
