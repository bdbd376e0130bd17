/*
 * Fetches the signed-in driver's billing invoices from the server and shows them in an expandable
 * list, with one group per invoice and its rides as children. Initialize sets the shared
 * CommonData statics, builds the sliding menu, binds the list and starts the fetch. The fetch
 * callback parses each invoice and its nested rides into InvoiceListBean and EarnListBean objects,
 * stores them in InvoiceListArr, and builds a fresh Invoiceexpand_list adapter over them. The
 * child-click listener reads InvoiceListArr by group and child position, so that list must be the
 * one the adapter was built on. ClickMethod handles the sliding menu's entries by opening other
 * screens.
 */
package com.JallaTia.driver;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.adapter.InvoiceListAdaptor;
import com.JallaTia.driver.bean1.EarnListBean;
import com.JallaTia.driver.bean1.InvoiceListBean;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.Invoiceexpand_list;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the driver's billing invoices, each expandable into its rides.
 */
public class InvoiceListActivity extends MainActivity {
		private MenuSlider menuSlider;
		private SlidingMenu menu;
		ImageView btninvoice_menu;
		InvoiceListAdaptor InvoiceListAdapter;
		Invoiceexpand_list Expqand_InvoiceListAdapter;
		ArrayList<InvoiceListBean> InvoiceListArr;
		
		/**
		 * Static handle to the live instance, assigned in Initialize; it keeps pointing at this
		 * activity until another instance overwrites it.
		 */
		public static InvoiceListActivity invoiceListAct;
		ExpandableListView invoice_listview;
		RelativeLayout no_data_lyt;
		
		static final int DATE_PICKER_ID = 1111; 
			
		
		TextView fromtxt_date,endtxt_date;
		
		@Override
		public void Initialize() {
			CommonData.mActivitylist.add(this);
			CommonData.sContext=this;
			CommonData.current_act="EarningListAct";
			
			FontHelper.applyFont(this, findViewById(R.id.invoice_listview));
			
			btninvoice_menu=(ImageView) findViewById(R.id.invoice_list_back_img);
			invoiceListAct = this;
			 menuSlider = new MenuSlider(InvoiceListActivity.this, menu);
							 // menu receives the sliding menu built by menuSlider; the header
							 // image and ClickMethod both toggle this object, so they depend on
							 // this assignment.
							 menu = menuSlider.slidemenu(this);
			
			getIds();
			setClick();
			
			/******************************
			 * Call Invoice List API.... *
			 ******************************/
			
			getInvoiceList("1");
			
			// The header image with the invoice_list_back_img id opens and closes the sliding menu
			// rather than leaving the screen.
			btninvoice_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menu.toggle();
				}
			});

		}

		private void setClick() {
	
	}

	/**
	 * Binds the list and empty-state views and attaches the child-click listener; any exception
	 * from attaching it is ignored. The listener is attached again after each successful fetch.
	 */
	private void getIds(){
		
		invoice_listview=(ExpandableListView) findViewById(R.id.invoice_listview);
		no_data_lyt = (RelativeLayout) findViewById(R.id.invoice_no_data_lyt);
		try {
			invoice_listview.setOnChildClickListener(myListItemClicked);
		} catch (Exception e) {
		}
	
	}
	
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.activity_invoice_list;
	};
	
	
	/**
	 * Requests billing_invoice.php for the driver id stored in the session under "Id" and the
	 * given trip id, then rebuilds the list from the reply; Initialize passes "1". When offline,
	 * nothing is requested and the screen keeps its current state.
	 */
	private void getInvoiceList(String tripid) {
		if (isOnline()) {

			final FetchData fetchData = new FetchData(
					InvoiceListActivity.this);
			fetchData.response = new FetchListener() {

				@Override
				public void fetchFinish(String result) {
					Log.d("Activity",
							"fetch city_update finish -- " + result);
					try {
						JSONObject obj = new JSONObject(result);	
						
						// Only status 1 counts as success; InvoiceListArr is replaced before
						// parsing, so a new fetch never appends to older results.
						if (obj.getInt("status") ==1) {
							InvoiceListArr = new ArrayList<InvoiceListBean>();
							
							JSONArray jArray = obj.getJSONArray("data");
							int keyLen = jArray.length();

							// An empty data array shows the no-data layout, yet the adapter below
							// is still built over the empty list.
							if (keyLen != 0) {
								no_data_lyt.setVisibility(View.GONE);
								invoice_listview.setVisibility(View.VISIBLE);
								for (int i = 0; i < keyLen; i++) {
									// A malformed invoice stops the parsing; the ones read so far are still shown
									try {

										JSONObject getObj = jArray.getJSONObject(i);
										InvoiceListBean ilst=new InvoiceListBean();
										
										// amount and payment_trans_id are optional: when a key is
										// absent, the bean's field is simply left untouched.
										if (getObj.has("amount")) 
										{ilst.setInvoiceamount(getObj.getString("amount"));}
										
										if (getObj.has("payment_trans_id")) 
										{ilst.setpayment_trans_id(getObj.getString("payment_trans_id"));}
										
									JSONArray rideDetailArray;
									
										// Rides sit one level down: the invoice holds a
										// ride_details object whose data array lists the rides, so
										// {"ride_details":{"data":[{...},{...}]}} yields two
										// children. A ride_details object with no data array
										// throws, which counts as a malformed invoice.
										if (getObj.has("ride_details")){
											
											JSONObject rideObj=getObj.getJSONObject("ride_details");
											rideDetailArray=rideObj.getJSONArray("data");
											
										}else {
											rideDetailArray=null;
										}
										
									
										// An invoice without ride_details still gets an empty,
										// non-null ride list, so the adapter and the click
										// listener can always ask for its size.
										ArrayList<EarnListBean> mRideDetailArr = new ArrayList<>();
										
											if (rideDetailArray != null) {

												for(int j=0;j<rideDetailArray.length();j++){
													EarnListBean rlst=new EarnListBean();
													JSONObject obRide=rideDetailArray.getJSONObject(j);
													
													if (obRide.has("payment_id")) 
													{rlst.setpayment_id(obRide.getString("payment_id"));}
													if (obRide.has("ride_fare")) 
													{rlst.setride_fare(obRide.getString("ride_fare"));}
													if (obRide.has("ride_status")) 
													{rlst.setride_status(obRide.getString("ride_status"));}
													if (obRide.has("pickup")) 
													{rlst.setpickup_loc(obRide.getString("pickup"));}
													if (obRide.has("drop")) 
													{rlst.setdrop_loc(obRide.getString("drop"));}
													if (obRide.has("paid_cash")) 
													{rlst.setpaid_cash(obRide.getString("paid_cash"));}
													if (obRide.has("wallet")) 
													{rlst.setwallet_val(obRide.getString("wallet"));}
													if (obRide.has("vacant_fare"))
													{rlst.setvacant_fare(obRide.getString("vacant_fare"));}
													if (obRide.has("total_earn"))
													{rlst.setTotal_earn(obRide.getString("total_earn")); }
													if (obRide.has("meri_commision"))
													{rlst.setmeri_commision(obRide.getString("meri_commision"));}
													if (obRide.has("driver_ac")) 
													{rlst.setdriver_ac(obRide.getString("driver_ac"));}
													if (obRide.has("payment_type")) 
													{rlst.setpayment_type(obRide.getString("payment_type"));}
													if (obRide.has("payment_status"))
													{rlst.setpayment_status(obRide.getString("payment_status"));}
													if (obRide.has("transaction_id")) 
													{rlst.settransaction_id(obRide.getString("transaction_id"));}
													if (obRide.has("transaction_date")) 
													{rlst.settransaction_date(obRide.getString("transaction_date"));}
													// The payment_detail value is stored as the
													// promotion detail, which the click listener shows
													// for promotion rows.
													if (obRide.has("payment_detail")) 
													{rlst.setpromotion_detail(obRide.getString("payment_detail"));}
													if (obRide.has("date")) 
													{rlst.setridedate(obRide.getString("date"));}
													
													mRideDetailArr.add(rlst);
													
												}
									
											}
											
										ilst.set_rideDetial_Arr(mRideDetailArr);
										
										
										// Unlike the fields above, transaction_id,
										// transaction_date and update_date are required: getString
										// throws when one is missing, so this invoice is not
										// added.
										ilst.settransaction_id(getObj.getString("transaction_id"));
										
										ilst.settransaction_date(getObj.getString("transaction_date"));
										
										ilst.setPayupdate_date(getObj.getString("update_date"));
										
										InvoiceListArr.add(ilst);
									} catch (Exception e) {
										e.printStackTrace();
										break;
									}
								}

							} else {
								no_data_lyt.setVisibility(View.VISIBLE);
								invoice_listview.setVisibility(View.INVISIBLE);
							}
									
							// A new adapter is built on every successful fetch rather than
							// updating an old one, so the list always mirrors the current
							// InvoiceListArr.
							Expqand_InvoiceListAdapter = new Invoiceexpand_list(
									InvoiceListActivity.this,InvoiceListArr);
							invoice_listview.setAdapter(Expqand_InvoiceListAdapter);									
							Expqand_InvoiceListAdapter.notifyDataSetChanged();
							try {
								invoice_listview.setOnChildClickListener(myListItemClicked);
							} catch (Exception e) {
							}						
						
						} else {
							
							// A failing status hides the list and shows the server's msg. A reply
							// that is not JSON, or that lacks status or data, reaches the catch
							// instead: the toast shows the exception text and the views keep their
							// current visibility.
							no_data_lyt.setVisibility(View.VISIBLE);
							invoice_listview.setVisibility(View.INVISIBLE);
							Toast.makeText(InvoiceListActivity.this,
									obj.getString("msg"), Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						Toast.makeText(InvoiceListActivity.this,
								"Could not fetch data"+e, Toast.LENGTH_LONG).show();
					}

				}

			};

			fetchData
					.execute(CommonData.BasePath_all
							+ "billing_invoice.php?driver_id="+ SessionSave.getSession("Id", InvoiceListActivity.this)+"&trip_id="+tripid);
		}
	}
	
	@Override
	public void onBeforeLocaleChanged() {

	}

	@Override
	public void onAfterLocaleChanged() {

	}
	
	
	
	 /**
	  * Receives the date picked in a DatePickerDialog and writes it into fromtxt_date as
	  * day/month/year text.
	  */
	 private DatePickerDialog.OnDateSetListener datePickerListener 
     = new DatePickerDialog.OnDateSetListener() {

 // when dialog box is closed, below method will be called.
   public void onDateSet(DatePicker view, int selectedYear,
           int selectedMonth, int selectedDay) {
      fromtxt_date.setText(""+selectedDay+"/"+(selectedMonth-1)+"/"+selectedYear);

   }
};
  
   /**
    * Builds a US-locale formatter for a month/day/two-digit-year pattern.
    */
   private  void updateLabel() {
 	  String myFormat = "MM/dd/yy";
 	   SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
   }
   
 @Override
   
   public void ClickMethod(View view) {
	   // Every menu entry that opens another screen, except the super-drivers one, also finishes
	   // this activity, so Back returns here only from the super-drivers screen.
	   switch (view.getId()) {
	   
		case R.id.Invoice_menu_lyt:
			// Menu Slider
			menu.toggle();
		   break;
	   case R.id.menu_home:
		   //Home Act
		    startActivity(new Intent(InvoiceListActivity.this, HomeActivity.class));
			finish();
		   break;
		   case R.id.ll_super_drivers:
			   //Super Drivers Act
			    startActivity(new Intent(InvoiceListActivity.this, SuperDriversActivity.class));
				break;
	   case R.id.earn_menu_lyt:
		   //Earning Act
		   startActivity(new Intent(InvoiceListActivity.this, EarningListActivity.class));
		   finish();
		   break;
		   case R.id.rate_card_menu:
		   //Rate Card Act
		   startActivity(new Intent(InvoiceListActivity.this, FareAct.class));
		   finish();
		   break;
		   
		   
		   case R.id.ll_logs:
			   
			   startActivity(new Intent(InvoiceListActivity.this, AttendanceLogsActivity.class));
			   finish();
			   break;
		   default:
			   break;
	   }
}
 

 //*Invoice List click event*//
 private ExpandableListView.OnChildClickListener myListItemClicked =  new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			
			// Group and child positions come from the adapter, so they index the same
			// InvoiceListArr the adapter was built on.
			EarnListBean getListObject = InvoiceListArr.get(groupPosition).Get_rideDetial_Arr().get(childPosition);
			try
			{
				// A payment type of "2", compared ignoring case, marks a promotion: instead of
				// opening a detail screen, an alert shows the payment id and the stored
				// payment_detail text.
				if(getListObject.getpayment_type().equalsIgnoreCase("2")){
					
					alert_view(InvoiceListActivity.this,"Promotion id: "+getListObject.getpayment_id() + " ", "Detail: "+getListObject.getpromotion_detail(),""+getResources().getString(R.string.ok),"");
					
				}else{
					Intent earningdetail_intent = new Intent(InvoiceListActivity.this,EarnDetailActivity.class);
					Bundle bundle = new Bundle();
					
					// Location, distance and travel time are added only when present. The values
					// below are added unconditionally, so a missing one arrives as the text "null"
					// through the string concatenation.
					if (getListObject.getpickup_loc() != null)	
				    bundle.putString("pickup_loc", "" + getListObject.getpickup_loc());
				  
				    if (getListObject.getdrop_loc() != null) 
					bundle.putString("drop_loc", "" + getListObject.getdrop_loc());
					
				    if (getListObject.getdistance() != null)
					bundle.putString("total_dis", "" + getListObject.getdistance());
					
				    if (getListObject.gettravel_time() != null) 
					bundle.putString("travel_time", "" + getListObject.gettravel_time());
					
				    bundle.putString("Ride_fare", "" + getListObject.getride_fare());
				    bundle.putString("vacant_fare", "" + getListObject.getvacant_fare());
				    bundle.putString("ride_date", "" + getListObject.getridedate());
				    bundle.putString("meri_commision", "" + getListObject.getmeri_commision());
				    bundle.putString("wallet", "" + getListObject.getwallet_val());
				    bundle.putString("paid_cash", "" + getListObject.getpaid_cash());
				    bundle.putString("total_earn", "" + getListObject.getTotal_earn());
				    bundle.putString("ride_status", "" + getListObject.getride_status());
					bundle.putString("driver_ac", "" + getListObject.getdriver_ac());
					bundle.putString("payment_type", "" + getListObject.getpayment_type());
					bundle.putString("payment_id", "" + getListObject.getpayment_id());
					bundle.putString("payment_status", ""+getListObject.getpayment_status());
					// Marks this launch as coming from the invoice list.
					bundle.putString("from_activity","invoice");
					
					// The transaction keys are added only when the ride has values for them, so
					// their presence in the extras tells the receiver whether those values exist.
					if(getListObject.gettransaction_id() != null){
						bundle.putString("transaction_id", ""+getListObject.gettransaction_id());
					}
					if(getListObject.gettransaction_date() != null){
			    	bundle.putString("transaction_date", ""+getListObject.gettransaction_date());
					}
					
					earningdetail_intent.putExtras(bundle);
					startActivity(earningdetail_intent);
				}	
			}catch(Exception e){
				// Any exception while building the alert or the intent is printed, and the click
				// is still reported as handled because true is returned.
				e.printStackTrace();
			}
			
			return true;
		}

};
}
