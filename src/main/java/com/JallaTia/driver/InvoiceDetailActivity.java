/*
 * Displays the fare breakdown of one ride using the values in the launching intent's extras,
 * without a server call on that path. Initialize registers the screen in the shared CommonData
 * statics, applies the font, binds every view through getIds, and wires the back arrow and the
 * trip layout. It then fills the views through setEarnData. setEarnData reads only string extras,
 * puts a rupee prefix on the amounts, and catches any failure, so the screen still opens with
 * whatever text was set before the failure. getEarningDetail sends a separate network request when
 * online and reports a non-success status or an unreadable reply in a toast.
 */
package com.JallaTia.driver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the fare breakdown of a single invoiced ride passed in through the intent extras.
 */
public class InvoiceDetailActivity extends MainActivity implements View.OnClickListener{
	
	TextView invoice_detail_date,invoice_detail_amount,textView2,textView3,textView4,textView5,
	        textView6,textView7,textView8,textView9,textView10,textView11,textView12,textView13,
	        textView14,textView15,valuepaid_txt,earn_trans_id,total_income_text,income_value_text,
	        item1_text,item2_text,item3_text,item1_value_text,item2_value_text,item3_value_text;
	
	ImageView invoice_detail_back_img;
	
	RelativeLayout trip_list_lyt,item1,item2,item3;
	
	@Override
	public void Initialize() {
		// Adds this screen to the shared activity list and makes it the shared context, so other
		// code that reads CommonData sees it as the current screen under the label set below.
		CommonData.mActivitylist.add(this);
		CommonData.sContext=this;
		CommonData.current_act="EarningDetailAct";
		
		FontHelper.applyFont(this, findViewById(R.id.activity_earn_detail));
		
		// getIds must run before setClick, because setClick registers a listener on trip_list_lyt,
		// which stays null until getIds looks it up.
		getIds();
		setClick();
		
		invoice_detail_back_img=(ImageView) findViewById(R.id.earn_detail_back_img);
		
		invoice_detail_back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow only finishes this activity, which returns to whichever screen
				// started it.
				InvoiceDetailActivity.this.finish();
			}
		});
		
		//Set earning Data
		setEarnData();
	}

	private void setClick(){
		trip_list_lyt.setOnClickListener(this);

	}
	
	/**
	 * Looks up each view once; setEarnData and setClick assume these fields are already set, so
	 * this must run before either of them.
	 */
	private void getIds(){
		invoice_detail_date=(TextView) findViewById(R.id.earn_detail_date);
		invoice_detail_amount=(TextView) findViewById(R.id.earn_detail_amount);
		valuepaid_txt=(TextView) findViewById(R.id.valuepaid_txt);
		textView2=(TextView) findViewById(R.id.textView2);
		textView3=(TextView) findViewById(R.id.textView3);
		textView4=(TextView) findViewById(R.id.textView4);
		textView5=(TextView) findViewById(R.id.textView5);
		textView6=(TextView) findViewById(R.id.textView6);
		textView7=(TextView) findViewById(R.id.textView7);
		textView8=(TextView) findViewById(R.id.textView8);
		textView9=(TextView) findViewById(R.id.textView9);
		textView10=(TextView) findViewById(R.id.textView10);
		textView11=(TextView) findViewById(R.id.textView11);
		textView12=(TextView) findViewById(R.id.textView12);
		textView13=(TextView) findViewById(R.id.textView13);
		textView14=(TextView) findViewById(R.id.textView14);
		textView15=(TextView) findViewById(R.id.textView15);
		earn_trans_id=(TextView) findViewById(R.id.earn_trans_id);
		total_income_text=(TextView) findViewById(R.id.total_income_text);
		income_value_text=(TextView) findViewById(R.id.income_value_text);
		item1_text=(TextView) findViewById(R.id.item1_text);
		item2_text=(TextView) findViewById(R.id.item2_text);
		item3_text=(TextView) findViewById(R.id.item3_text);
		item1_value_text=(TextView) findViewById(R.id.item1_value_text);
		item2_value_text=(TextView) findViewById(R.id.item2_value_text);
		item3_value_text=(TextView) findViewById(R.id.item3_value_text);
		
		
		trip_list_lyt=(RelativeLayout) findViewById(R.id.trip_list_lyt);
		
		item1=(RelativeLayout) findViewById(R.id.item1);
		item2=(RelativeLayout) findViewById(R.id.item2);
		item3=(RelativeLayout) findViewById(R.id.item3);
	}
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.activity_earn_detail;
	}

	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}
	
	private void setEarnData(){
		Bundle extras = getIntent().getExtras();
		
		// textView9 is hidden before any data is written and nothing here shows it again, so
		// driver_ac reaches the user through income_value_text instead.
		textView9.setVisibility(View.GONE);
		
		try {

			// If the intent carries no extras, this call throws, the outer catch prints it, and
			// every view keeps its layout default.
			String rideDateText = extras.getString("ride_date");
			// Reformats the stored timestamp from the "yyyy-MM-dd HH:mm:ss" pattern into a short
			// weekday followed by day/month/year; a value that does not match throws
			// ParseException, which skips every line below.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date rideDate = formatter.parse(rideDateText);
			SimpleDateFormat ftf = new SimpleDateFormat("E,dd/MM/yyyy");
			String modifiedDate = ftf.format(rideDate);
			
			invoice_detail_date.setText(modifiedDate);
			// textView3 gets the bare fare, while the amount header gets the same value with the
			// rupee sign.
			textView3.setText(extras.getString("Ride_fare"));
			invoice_detail_amount.setText("₹ " + extras.getString("Ride_fare"));
			valuepaid_txt.setText("₹ " + extras.getString("paid_cash"));
			earn_trans_id.setText("");
			earn_trans_id.setVisibility(View.GONE);
				try {
					// The date view is hidden here, so neither the reformatted ride date nor any
					// transaction_date written below is shown.
					invoice_detail_date.setVisibility(View.GONE);
					if(extras.containsKey("transaction_id")){
						earn_trans_id.setText("Id: " + extras.getString("transaction_id"));
					}
					// The id view is shown even when there is no transaction_id extra; in that
					// case it displays the empty text set above.
					earn_trans_id.setVisibility(View.VISIBLE);
					
					if(extras.containsKey("transaction_date")){
						invoice_detail_date.setText(extras.getString("transaction_date"));
					}
				
					// Bundle.getString returns null for an absent key, and the concatenation then
					// renders the amount as the rupee sign followed by "null".
					textView5.setText("₹ " + extras.getString("vacant_fare"));
					textView7.setText("₹ " + extras.getString("meri_commision"));
					textView9.setText(extras.getString("driver_ac"));
					textView11.setText(extras.getString("payment_type"));
					income_value_text.setText("₹ " + extras.getString("driver_ac"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		
		case R.id.trip_list_lyt:
			// Trip List
			
			
			
			break;
		}
	}
	
	
	//Get Invoice Detail
	private void getEarningDetail(){
		// When the device is offline, nothing is sent and no message is shown.
		if(isOnline()){
			final FetchData data = new FetchData(InvoiceDetailActivity.this);
			data.response = new FetchListener() {

				@Override
				public void fetchFinish(String result) {
					Log.d("Activity",
							"fetch city_update finish -- " + result);

					try {
						JSONObject resultobj = new JSONObject(result);
						 if(resultobj.getInt("status")==1){
							 
							 
							 
								
						 }else {
							 // A status other than 1 shows the server's msg field; a reply that is
							 // not JSON, or that lacks status, falls to the catch and shows a
							 // generic message.
							 Toast.makeText(InvoiceDetailActivity.this, resultobj.getString("msg"), Toast.LENGTH_SHORT).show();
						     }
						
					} catch (JSONException e) {
						Toast.makeText(InvoiceDetailActivity.this, "Could not fetch data", Toast.LENGTH_LONG).show();
					}
				}
			};
			data.execute("http://www.cabservice.example/api/push_notification.php?user_id=1&user_type=A&category_id=1");
		}
		
	}
}
