/*
 * Shows the signed-in driver's earnings as a paged list, with an optional date-range filter,
 * inside a sliding-menu screen. Initialize binds the views, builds the menu, creates a "More..."
 * footer button and asks getEarningList for the first page. Each further page is keyed by the
 * payment id of the last loaded row, and getEarningList appends it to earnList. The date pickers
 * in showDateDialog fill date_start_str and date_end_str, and the OK button passes them to
 * Earningby_date, which replaces the list with the filtered rows. Both fetches rebuild the adapter
 * from the whole earnList and share the footer, the empty-state layout and the date header.
 */
package com.JallaTia.driver;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.adapter.EarnListAdapter;
import com.JallaTia.driver.bean1.EarnListBean;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarningListActivity extends MainActivity {
	static final int DATE_PICKER_ID = 1111;
	private SlidingMenu menu;
	private MenuSlider menuSlider;
	ArrayList<EarnListBean> earnList;
	EarnListAdapter earnListAdapter;
	ListView earning_listview;
	ImageView btnearning_back,date_cancel_btn,btnearn_search;
	RelativeLayout no_data_lyt,Select_date_lyt;
	Calendar myCalendar = Calendar.getInstance();
	TextView txtstart_date,txtend_date,txtbtnOk,txt_todayincm;
	DatePickerDialog fromdpd;
	Button btn_submit_date,btnLoadExtra;
	private String date_start_str="",date_end_str="";
	/**
	 * customyear, custommonth (0-based, as Calendar uses) and customday are the date the next
	 * picker dialog opens on; showDateDialog reads them before it builds a dialog and rewrites
	 * them afterwards.
	 */
	private int customday = 0;
	private int custommonth = 0,tempmonth;
	private int customyear;
	/**
	 * Static handle to the running instance, set in Initialize.
	 */
	public  static EarningListActivity EarningListAct;
	/**
	 * Last picked start date, with a 1-based month; showDateDialog uses it as the upper bound for
	 * the end date.
	 */
	int startYear = 0, startMonth = 0, startDayOfMonth = 0;
	/**
	 * Holds the literal "start_txt" or "end_txt", set by the two date label listeners, so
	 * onDateSet knows which string to fill.
	 */
	String select_btn;
	@Override
	public int setLayout() {
		// The locale is applied before the layout id is returned, so the layout is inflated under
		// the chosen language.
		setLocale();
		return R.layout.activity_earning_list;
	}

	@Override
	public void Initialize() {
		// Registers this activity in the shared static list and marks it as the current screen in
		// CommonData.
		CommonData.mActivitylist.add(this);

		CommonData.sContext = this;
		CommonData.current_act="EarningListAct";
		FontHelper.applyFont(this, findViewById(R.id.activity_earning_list));		
		btnearning_back=(ImageView)findViewById(R.id.earn_list_back_img);
		date_cancel_btn=(ImageView)findViewById(R.id.date_cancel_btn);
		txt_todayincm=(TextView)findViewById(R.id.txt_todayincm);
		btnearn_search = (ImageView) findViewById(R.id.btnearn_search);
		txtbtnOk=(TextView)findViewById(R.id.txtbtnOk);
		EarningListAct = this;
		txtstart_date=(TextView)findViewById(R.id.txtstart_date);
		txtend_date=(TextView)findViewById(R.id.txtend_date);
		Select_date_lyt = (RelativeLayout) findViewById(R.id.Select_date_lyt);

		menuSlider = new MenuSlider(this, menu);
		// The menu field is assigned from slidemenu's return value; the back button and
		// ClickMethod toggle this instance.
		menu = menuSlider.slidemenu(this);

		getIds();
		setClick();

		// The footer button is created in code, not in the layout, so getEarningList can add or
		// remove it depending on page size.
		btnLoadExtra = new Button(this);
		btnLoadExtra.setText("More...");
		btnLoadExtra.setBackgroundResource(R.drawable.bg_line_header);

		// "1" asks for the first page; getEarningList treats this literal as the signal to start a
		// new list.
		getEarningList("1");

		try {
			// Moving myCalendar back a year gives the lower bound for every picker, and customyear
			// makes the first dialog open in that year.
			myCalendar.add(myCalendar.YEAR, -1);
			customyear = myCalendar.get(myCalendar.YEAR);
		} catch (Exception e) {
		}


		date_cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing true clears the filter and reloads the unfiltered first page; the second
				// flag is then ignored.
				header_dateViewfunc(true,false);

			}
		});

		btnLoadExtra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The next page is keyed by the payment id of the last row shown; if the list is
				// empty, a fresh bean's payment id is sent instead.
				EarnListBean earnListBean=new EarnListBean();
				if(earnList.size()!=0){
					earnListBean=earnList.get(earnList.size()-1);
				}
				getEarningList(earnListBean.getpayment_id());
			}
		});

		txtbtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both dates must be picked before the filtered request is made; otherwise an
				// alert names the missing one.
				if(date_start_str.length()!=0 && !date_start_str.equalsIgnoreCase("")){
					
					if(date_end_str.length()!=0 && !date_end_str.equalsIgnoreCase("")){
					
						Earningby_date(date_start_str,date_end_str);
						
					}else{
						
						alert_view(EarningListActivity.this, ""
								+ getResources().getString(R.string.message), "Please Enter End date", ""
								+ getResources().getString(R.string.ok), "");
						
					}
					
				}else{
					
					alert_view(EarningListActivity.this, ""
							+ getResources().getString(R.string.message), "Please Enter From date", ""
							+ getResources().getString(R.string.ok), "");
					
				}
				

			}
		});

		btnearn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The search icon only shows or hides the date selection row.
				if (Select_date_lyt.getVisibility() == View.VISIBLE) {
					Select_date_lyt.setVisibility(View.GONE);
				} else {
					Select_date_lyt.setVisibility(View.VISIBLE);

				}

			}
		});
		txtstart_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Resetting month and day makes the start dialog open from customyear with those
				// reset values rather than from an earlier pick.
				custommonth=0;
				customday=0;
				select_btn="start_txt";
				txtbtnOk.setVisibility(View.VISIBLE);
				date_cancel_btn.setVisibility(View.GONE);
				// The start picker passes start_focus true, so its pick is stored as the end
				// date's upper bound.
				showDateDialog(txtstart_date, true,true);

			}
		});
		txtend_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				select_btn="end_txt";
				txtbtnOk.setVisibility(View.VISIBLE);
				date_cancel_btn.setVisibility(View.GONE);
				// start_focus false makes showDateDialog cap this picker at the chosen start date.
				showDateDialog(txtend_date, true,false);



			}
		});
		btnearning_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();
			}
		});
	}

	private void getIds() {

		earning_listview=(ListView)findViewById(R.id.earning_listview);
		no_data_lyt=(RelativeLayout)findViewById(R.id.no_data_lyt);
	}

	@SuppressWarnings("deprecation")
	private void header_dateViewfunc(Boolean DisWeek, Boolean dis_view) {
		if (DisWeek) {

			getEarningList("1");
			txtbtnOk.setVisibility(View.VISIBLE);
			date_cancel_btn.setVisibility(View.GONE);
			date_start_str="";
			date_end_str="";
			
			txtstart_date.setText("Start Date");
			txtend_date.setText("End Date");

		} else if (dis_view) {
			Select_date_lyt.setVisibility(View.VISIBLE);
			txtbtnOk.setVisibility(View.GONE);
			date_cancel_btn.setVisibility(View.VISIBLE);

		}
	}
	public void showDateDialog(TextView txtChooseDate, boolean showDate ,boolean start_focus) {

		// The dialog opens on the values left by the previous call; the updates to custommonth and
		// customday further down only affect the next dialog.
		int myYear = customyear;
		int myMonth = custommonth;
		int myDay = customday;
		fromdpd = new DatePickerDialog(EarningListActivity.this,R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {

				// DatePicker months are 0-based; adding 1 gives the calendar month, which is then
				// zero-padded, e.g. month index 2 and day 7 give "03" and "07".
				month = month + 1;
				String dte_Str = "";
				String month_str = "";
				String day_str = "";
				if (month < 10) {

					month_str = "0" + month;

				} else {
					month_str = String.valueOf(month);
				}
				if (day < 10) {

					day_str = "0" + day;

				} else {
					day_str = String.valueOf(day);
				}
				// showDate only adds the "Date: " prefix to the label; the stored strings are
				// always plain yyyy-MM-dd, as Earningby_date parses them.
				if(showDate){
				dte_Str = "Date: " + year +"-"+ month_str +"-"+ day_str;
				}else {
				dte_Str = year +"-"+ month_str +"-"+ day_str;
				};

                // Any value other than "end_txt" writes the start string.
                if(select_btn=="end_txt"){
				date_end_str = year +"-"+ month_str +"-"+ day_str;
				}else{
				date_start_str = year +"-"+ month_str +"-"+ day_str;
				}
				txtChooseDate.setText(dte_Str);

				// After a start pick, the next dialog opens on the chosen year and month, and the
				// end picker gets its upper bound.
				if (start_focus) {
					startYear = year;
					customyear = startYear;
					startMonth = month;
					custommonth=startMonth-1;
					startDayOfMonth = day;
				}


			}
		}, myYear, myMonth, myDay);
		// myCalendar holds one year before today, so no date older than a year can be picked.
		fromdpd.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
		if (!start_focus && date_start_str.length() != 0) {
			// the end date may not be later than the chosen start date
			myCalendar.set(Calendar.YEAR, startYear);
			myCalendar.set(Calendar.MONTH, startMonth - 1);

			myCalendar.set(Calendar.DAY_OF_MONTH, startDayOfMonth);
			fromdpd.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());

			// custommonth and customday are read back from the start date, so the next dialog
			// opens there.
			myCalendar.get(myCalendar.YEAR);
			custommonth = myCalendar.get(myCalendar.MONTH);
			customday = myCalendar.get(myCalendar.DAY_OF_MONTH);
			// myCalendar goes back to the lower bound for the next dialog.
			myCalendar.setTimeInMillis(fromdpd.getDatePicker().getMinDate());
		} else {
			// Without a start date (or for the start picker) the next dialog opens on the
			// one-year-back bound.
			custommonth = myCalendar.get(myCalendar.MONTH);
			customday = myCalendar.get(myCalendar.DAY_OF_MONTH);

		}

		fromdpd.setTitle("");
		fromdpd.show();

	}

	private void Earningby_date(String start_str,
			String end_str) {

		try {
			// The request goes ahead only when start is on or after end, matching the max date set
			// on the end picker. When start is earlier, both picks are cleared and an alert asks
			// for a valid interval. A ParseException is only printed, and the request is still
			// sent.
			Date strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(start_str);
			Date endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(end_str);
			System.out.println(strDate);
			System.out.println(endDate);
			if (strDate.compareTo(endDate) > 0) {
				System.out.println("start is after end");
			} else if (strDate.compareTo(endDate) < 0) {
				System.out.println("start is before end");
				date_start_str="";
				date_end_str="";
				
				txtstart_date.setText("Start Date");
				txtend_date.setText("End Date");
				alert_view(EarningListActivity.this, ""
						+ getResources().getString(R.string.message), "Please Enter Valid Date Interval", ""
						+ getResources().getString(R.string.ok), "");
				return;
			} else if (strDate.compareTo(endDate) == 0) {
				System.out.println("start is equal to end");
			} else {
				System.out.println("Something weird happened...");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// When offline nothing is requested and the current list stays.
		if (isOnline()) {
			@SuppressWarnings("deprecation")
			FetchData fd = new FetchData(this);
			fd.response = new FetchListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void fetchFinish(String result) {

					try {
						JSONObject jobj = new JSONObject(result);
						int status = jobj.getInt("status");

						// Any status other than 1 leaves the list and views unchanged.
						if (status == 1) {

							// A filtered result always replaces the whole list instead of
							// appending to it.
							earnList = new ArrayList<EarnListBean>();
							JSONArray jarr = jobj.getJSONArray("data");
							int arrsize = jarr.length();

							if (arrsize != 0) {

								// Rows were found, so the date row stays visible with the cancel
								// button, through which the user returns to the unfiltered list.
								header_dateViewfunc(false,true);
								
								try {
									// The date list is not paged, so the "More..." footer,
									// which pages the unfiltered list, is removed.
									if (earning_listview.getFooterViewsCount() >= 1) {
										earning_listview
												.removeFooterView(btnLoadExtra);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								no_data_lyt.setVisibility(View.GONE);
								earning_listview.setVisibility(View.VISIBLE);

								for (int index = 0; index < arrsize; index++) {
									try {
										JSONObject object = jarr
												.getJSONObject(index);
										EarnListBean bean = new EarnListBean();
										bean.setpayment_id(object
												.getString("payment_id"));
										bean.setride_fare(object
												.getString("ride_fare"));
										bean.setride_status(object
												.getString("ride_status"));
										bean.setpickup_loc(object
												.getString("pickup"));
										bean.setdrop_loc(object
												.getString("drop"));
										bean.setTotal_earn(object
												.getString("total_earn"));
										bean.setpaid_cash(object
												.getString("paid_cash"));
										bean.settravel_time(object
												.getString("travel_time"));
										bean.setdistance(object
												.getString("distance"));
										bean.setwallet_val(object
												.getString("wallet"));
										bean.setvacant_fare(object
												.getString("vacant_fare"));
										bean.setmeri_commision(object
												.getString("meri_commision"));
										bean.setdriver_ac(object
												.getString("driver_ac"));
										bean.setpayment_status(object
												.getString("payment_status"));
										bean.settransaction_id(object
												.getString("transaction_id"));
										bean.settransaction_date(object
												.getString("transaction_date"));
										bean.setridedate(object
												.getString("date"));
										// trip_type and company_id are optional here; a row
										// without them is still listed.
										if (object.has("trip_type")) {
											bean.setTripType(object
													.getString("trip_type"));
										}
										if (object.has("company_id")) {
											bean.setCompanyType(object
													.getString("company_id"));
										}

										earnList.add(bean);

									} catch (Exception e) {
										e.printStackTrace();
										// A bad row stops parsing, but rows read before it are
										// still shown.
										break;
									}
								}
								
							}else {
								
								
								// With no rows the picks are cleared and the empty-state layout
								// shown, while the date row stays open with the cancel button.
								date_start_str="";
								date_end_str="";
								Select_date_lyt.setVisibility(View.VISIBLE);
								txtbtnOk.setVisibility(View.GONE);
								date_cancel_btn.setVisibility(View.VISIBLE);
								no_data_lyt.setVisibility(View.VISIBLE);
								earning_listview.setVisibility(View.GONE);
								
                                try {
									
									  if (earning_listview.getFooterViewsCount() >= 1) {
										
										earning_listview.removeFooterView(btnLoadExtra);
								    }

									} catch (Exception e) {
										e.printStackTrace();
									}
								
								
							}

								// The adapter is rebuilt from the new list both when rows came
								// back and when none did.
								earnListAdapter = new EarnListAdapter(
										EarningListActivity.this, earnList);
								earning_listview.setAdapter(earnListAdapter);
								earnListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {

						Toast.makeText(EarningListActivity.this,
								"Could not fetch data" + e,
								Toast.LENGTH_LONG).show();
					}

				}
			};

			// the later (end) date is sent as from_date, the earlier (start) date as end_date
			fd.execute(CommonData.BasePath_all
					+ "billing_driver_date.php?driver_id="
					+ SessionSave.getSession("Id", EarningListActivity.this)
					+ "&from_date="+end_str+"&end_date="+start_str);
		}

	}

	/**
	 * Requests one page from billing_driver.php keyed by trip_id. The literal "1" starts a new
	 * list; any other id appends to earnList.
	 */
	private void getEarningList(final String LastTrip_id_str) {
		
		

		if (isOnline()) {
			@SuppressWarnings("deprecation")
			FetchData fd = new FetchData(this);
			fd.response = new FetchListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void fetchFinish(String result) {
					Log.d("Activity", "fetch city_update finish -- " + result);

					try {

						JSONObject jobj = new JSONObject(result);
						int status = jobj.getInt("status");
						if (status == 1) {
							// This compares references: the literal "1" from Initialize and
							// header_dateViewfunc matches, while a payment id taken from the JSON
							// goes on to append.
							if (LastTrip_id_str == "1") {
								earnList = new ArrayList<EarnListBean>();
							}
							JSONArray jarr = jobj.getJSONArray("data");
							int arrsize = jarr.length();
							if (arrsize != 0) {
								no_data_lyt.setVisibility(View.GONE);
								earning_listview.setVisibility(View.VISIBLE);

								try {
									

									// The footer is removed when a page has at most 3 rows and
									// added when it has at least 5 and none is attached. A page of
									// exactly 4 leaves it unchanged, e.g. 4 rows after a page of 6
									// keeps "More..." visible.
									if (earning_listview
											.getFooterViewsCount() >= 1
											&& arrsize <= 3) {
										earning_listview
												.removeFooterView(btnLoadExtra);

									} else if (earning_listview
											.getFooterViewsCount() == 0
											&& arrsize >= 5) {
										earning_listview
												.addFooterView(btnLoadExtra);
									}
								} catch (Exception e) {

								}

								for (int index = 0; index < arrsize; index++) {
									try {
										JSONObject object = jarr
												.getJSONObject(index);
										
										// entries with payment_type 2 are not listed
										if(!object.getString("payment_type").equalsIgnoreCase("2"))
										{
										EarnListBean bean = new EarnListBean();
										bean.setpayment_id(object
												.getString("payment_id"));
										bean.setride_fare(object
												.getString("ride_fare"));
										bean.setride_status(object
												.getString("ride_status"));
										bean.setpickup_loc(object
												.getString("pickup"));
										bean.setdrop_loc(object
												.getString("drop"));
										bean.setTotal_earn(object
												.getString("total_earn"));
										bean.setpaid_cash(object
												.getString("paid_cash"));
										bean.settravel_time(object
												.getString("travel_time"));
										bean.setdistance(object
												.getString("distance"));
										bean.setwallet_val(object
												.getString("wallet"));
										bean.setvacant_fare(object
												.getString("vacant_fare"));
										bean.setmeri_commision(object
												.getString("meri_commision"));
										bean.setdriver_ac(object
												.getString("driver_ac"));
										bean.setpayment_status(object
												.getString("payment_status"));
										bean.settransaction_id(object
												.getString("transaction_id"));
										bean.settransaction_date(object
												.getString("transaction_date"));
										bean.setridedate(object
												.getString("date"));
										// Unlike the filtered fetch, trip_type and company_id are
										// required here; a missing key throws, and the break stops
										// the rest of the page.
										bean.setTripType(object
												.getString("trip_type"));
										bean.setCompanyType(object
												.getString("company_id"));

										earnList.add(bean);
										}
									} catch (Exception e) {
										e.printStackTrace();
										break;
									}

								}
							} else {
								// An empty first page shows the empty-state layout; an empty later
								// page only drops the footer, since no further pages follow.
								if (LastTrip_id_str == "1") {
									no_data_lyt.setVisibility(View.VISIBLE);
									earning_listview.setVisibility(View.INVISIBLE);
								}
								try {
									if (earning_listview
											.getFooterViewsCount() >= 1) {
										earning_listview
												.removeFooterView(btnLoadExtra);
									}
								} catch (Exception e) {

								}
							}


							// The adapter is rebuilt over the whole accumulated list, so appended
							// pages show below the earlier ones.
							earnListAdapter = new EarnListAdapter(
									EarningListActivity.this, earnList);
							earning_listview.setAdapter(earnListAdapter);
							earnListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {

						Toast.makeText(EarningListActivity.this,
								"Could not fetch data" + e,
								Toast.LENGTH_LONG).show();
					}

				}
			};

			fd.execute(CommonData.BasePath_all
					+ "billing_driver.php?driver_id="
					+ SessionSave.getSession("Id", EarningListActivity.this)
					+ "&trip_id=" + LastTrip_id_str);
		}
	}
	@Override
	public void ClickMethod(View v) {
		// Handles taps on the sliding menu items. Home, invoices and rate card close this screen;
		// super drivers opens on top of it; the earnings item only closes the menu, since this
		// screen is already open.
		switch (v.getId()) {
		case R.id.menu_home:
			Intent home = new Intent(this, HomeActivity.class);
			startActivity(home);
			finish();
			
			break;
			
		case R.id.ll_super_drivers:
			Intent SuperDrivers = new Intent(this, SuperDriversActivity.class);
			startActivity(SuperDrivers);
			break;
			
		case R.id.Invoice_menu_lyt:
			Intent intl = new Intent(this, InvoiceListActivity.class);
			startActivity(intl);
			finish();
			break;
		case R.id.earn_menu_lyt:
			menu.toggle();
			break;

		case R.id.rate_card_menu:
			Intent it1 = new Intent(this, FareAct.class);
			startActivity(it1);
			finish();
			break;			

		default:
			break;
		}
	}

	@Override
	public void onAfterLocaleChanged() {

	}

	@Override
	public void onBeforeLocaleChanged() {

	}

	private void setClick() {

	}
}
