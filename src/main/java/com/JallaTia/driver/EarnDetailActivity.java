/*
 * Displays the breakdown of one earning or ride record that arrives entirely through the launching
 * intent's extras. Initialize registers the activity in the shared CommonData state, binds the
 * views, wires the click handlers and then fills the views in setEarnData. Amounts get a "₹ "
 * prefix, and rows whose values are absent, empty or the literal text "null" are hidden. The
 * complaint button sends the session's driver Id and the extra "payment_id" to a billing complaint
 * endpoint through FetchData, then shows the server's msg in an alert.
 */
package com.JallaTia.driver;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnDetailActivity extends MainActivity implements View.OnClickListener {

    /**
     * getIds binds these views, except earn_detail_back_txt, which Initialize binds itself.
     */
    TextView earn_detail_date,earn_detail_amount,earn_detail_back_txt,valuepaid_txt,textView2,textView3,textView4,txt_vacnt_value,textView9,textView10,
            txt_driver_acnt_value,textView12,textView13 ,textView15,earn_trans_id,total_income_text,income_value_text,
            item1_text,item2_text,item3_text,item1_value_text,item2_value_text,item3_value_text,txt_cash_colect,txtcash_colct_tilte,txt_drop_adrs,txt_picku_adrs;
    TextView textView14,txt_pay_wlt_title,tripstatus_title, txt_no_distance,txt_walet_value,txt_no_rides;
    Button btn_complaint;
    LinearLayout pick_adrs_lyt,drop_adrs_lyt;
    /**
     * item1, item2 and item3 are bound in getIds but are not touched again in this class.
     */
    RelativeLayout trip_list_lyt,ride_detai_km,item1,item2,item3,pik_drop_lyt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_earn_detail;
    }

    @Override
    public void Initialize() {

        // Adds this activity to the static activity list and sets the shared context and
        // current_act tag, so other code reading CommonData sees this screen as the active one.
        CommonData.mActivitylist.add(this);
        CommonData.sContext = this;
        CommonData.current_act ="EarningDetailAct";
        FontHelper.applyFont(this, findViewById(R.id.activity_earn_detail));
        // getIds must run before setClick and setEarnData because both dereference the fields it
        // assigns; in the other order they would be null.
        getIds();
        setClick();

        earn_detail_back_txt = (TextView)findViewById(R.id.earn_detail_back_txt);
        // Tapping the back text only finishes this activity and returns to the previous screen.
        earn_detail_back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last, once every view field is bound and the listeners are attached.
        setEarnData();
        
    }

    /**
     * Casts each looked-up view to its field type; an id that is missing from the inflated layout
     * leaves that field null.
     */
    private void getIds() {
        earn_detail_date = (TextView)findViewById(R.id.earn_detail_date);
        earn_detail_amount = (TextView)findViewById(R.id.earn_detail_amount);
        valuepaid_txt = (TextView)findViewById(R.id.valuepaid_txt);
        textView2 = (TextView)findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView4 = (TextView)findViewById(R.id.textView4);
        txt_vacnt_value = (TextView)findViewById(R.id.txt_vacnt_value);
        txtcash_colct_tilte = (TextView)findViewById(R.id.txtcash_colct_tilte);
        txt_cash_colect = (TextView)findViewById(R.id.txt_cash_colect);
        txt_picku_adrs = (TextView)findViewById(R.id.txt_picku_adrs);
        drop_adrs_lyt = (LinearLayout)findViewById(R.id.drop_adrs_lyt);
        pick_adrs_lyt = (LinearLayout)findViewById(R.id.pick_adrs_lyt);
        txt_pay_wlt_title = (TextView)findViewById(R.id.txt_pay_wlt_title);
        textView9 = (TextView)findViewById(R.id.textView9);
        tripstatus_title = (TextView)findViewById(R.id.tripstatus_title);
        txt_drop_adrs  = (TextView)findViewById(R.id.txt_drop_adrs);
        txt_no_distance  = (TextView)findViewById(R.id.txt_no_distance);
        txt_no_rides  = (TextView)findViewById(R.id.txt_no_rides);
        txt_walet_value = (TextView)findViewById(R.id.txt_walet_value);
        textView10= (TextView)findViewById(R.id.textView10);
        txt_driver_acnt_value= (TextView)findViewById(R.id.txt_driver_acnt_value);
        textView12= (TextView)findViewById(R.id.textView12);
        textView13= (TextView)findViewById(R.id.textView13);
        textView14= (TextView)findViewById(R.id.textView14);
        textView15= (TextView)findViewById(R.id.textView15);
        earn_trans_id = (TextView)findViewById(R.id.earn_trans_id);
        btn_complaint = (Button)findViewById(R.id.btn_complaint);
        total_income_text= (TextView)findViewById(R.id.total_income_text);
        income_value_text = (TextView)findViewById(R.id.income_value_text);
        item1_text = (TextView)findViewById(R.id.item1_text);
        item2_text = (TextView)findViewById(R.id.item2_text);
        item3_text = (TextView)findViewById(R.id.item3_text);
        item1_value_text= (TextView)findViewById(R.id.item1_value_text);
        item2_value_text= (TextView)findViewById(R.id.item2_value_text);
        item3_value_text = (TextView)findViewById(R.id.item3_value_text);
        trip_list_lyt = (RelativeLayout)findViewById(R.id.trip_list_lyt);
        ride_detai_km = (RelativeLayout)findViewById(R.id.ride_detai_km);
        pik_drop_lyt = (RelativeLayout)findViewById(R.id.pik_drop_lyt);
        item1 = (RelativeLayout)findViewById(R.id.item1);
        item2 = (RelativeLayout)findViewById(R.id.item2);
        item3 = (RelativeLayout)findViewById(R.id.item3);

    }

    /**
     * Both views report to this activity's onClick, which acts only on the btn_complaint id.
     */
    private void setClick() {
        trip_list_lyt.setOnClickListener(this);
        btn_complaint.setOnClickListener(this);
    }

    /**
     * Empty bodies that satisfy MainActivity's locale hooks; this screen does nothing extra around
     * a locale change.
     */
    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    /**
     * Every step sits inside one try, so the first exception (no extras, an unparsable date, a
     * null passed to equalsIgnoreCase or length) stops filling at that point. The remaining views
     * keep their layout state and only a stack trace is printed.
     */
    private void setEarnData() {
        try {
            Bundle extras = getIntent().getExtras();

            // The input is a 24-hour date-time. The output is an abbreviated weekday, a comma,
            // then day/month/year. Both formatters use the default locale.
            String inputPattern = "yyyy-MM-dd HH:mm:ss";
            String outputPattern = "E,dd/MM/yyyy";
            Date date;
            String ride_date = extras.getString("ride_date");
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            // Throws ParseException when ride_date does not match the input pattern, and fails on
            // a null ride_date; either way nothing below this line is filled.
            date = inputFormat.parse(ride_date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            ride_date = outputFormat.format(date);

            earn_detail_date.setText(ride_date);
            
            textView3.setText("₹ " + extras.getString("Ride_fare"));

            // This condition guards only the next statement, so every line from the paid_cash text
            // onward runs whatever total_earn holds.
            if ((extras.getString("total_earn") != null && !extras.getString("total_earn").equalsIgnoreCase("null")) && extras.getString("total_earn").length() > 0)
                earn_detail_amount.setText("₹ " + extras.getString("total_earn"));

                // Bundle.getString returns null for a missing key, so an absent paid_cash shows as
                // "₹ null" here.
                valuepaid_txt.setText("₹ " + extras.getString("paid_cash"));

                // The transaction id is cleared and hidden, then made visible again below even
                // without transaction_id, in which case it shows empty text. earn_detail_date
                // stays GONE for the rest of this method, and the transaction_date branch only
                // replaces its text.
                earn_trans_id.setText("");
                earn_trans_id.setVisibility(View.GONE);
                earn_detail_date.setVisibility(View.GONE);

                if (extras.containsKey("transaction_id")) {
                    earn_trans_id.setText("Id: " + extras.getString("transaction_id"));
                }
                earn_trans_id.setVisibility(View.VISIBLE);

                if (extras.containsKey("transaction_date")) {
                    earn_detail_date.setText(extras.getString("transaction_date"));
                }
            
            // True only when the key is absent, since getString then returns null. A key present
            // with a null value takes the else branch and shows "₹ null".
            if( !extras.containsKey("paid_cash") && extras.getString("paid_cash") == null)
            {
                txt_cash_colect.setVisibility(View.GONE);
                txtcash_colct_tilte.setVisibility(View.GONE);
            }else{
                txt_cash_colect.setVisibility(View.VISIBLE);
                txtcash_colct_tilte.setVisibility(View.VISIBLE);

                txt_cash_colect.setText("₹ "+extras.getString("paid_cash"));
            }
                txt_vacnt_value.setText("₹ "+extras.getString("vacant_fare"));
                txt_driver_acnt_value.setText("₹ "+extras.getString("driver_ac"));

            // The literal string "null" counts as no earnings and shows "₹ 0". A missing key does
            // the same.
            if (extras.containsKey("total_earn") && !extras.getString("total_earn").equalsIgnoreCase("null")) {
                income_value_text.setText("₹ "+extras.getString("total_earn"));
            } else {
                income_value_text.setText("₹ 0");
            }

                // The wallet row appears only when the key exists and its value is neither null
                // nor the text "null"; in every other case both its title and value are hidden.
                if (extras.containsKey("wallet")) {
                    if(extras.getString("wallet") == null || extras.getString("wallet").equalsIgnoreCase("null"))
                    {
                        txt_walet_value.setVisibility(View.GONE);
                        txt_pay_wlt_title.setVisibility(View.GONE);
                    }else{
                        txt_walet_value.setText("₹ "+extras.getString("wallet"));
                        txt_walet_value.setVisibility(View.VISIBLE);
                        txt_pay_wlt_title.setVisibility(View.VISIBLE);
                    }

                } else {
                    txt_walet_value.setVisibility(View.GONE);
                    txt_pay_wlt_title.setVisibility(View.GONE);
                }

            // statuses 4 and 8 are shown as cancelled
            if(extras.getString("ride_status").equalsIgnoreCase("4") || extras.getString("ride_status").equalsIgnoreCase("8")){
                // Reached for ride_status "4" or "8". Html.fromHtml colours the label black and
                // the word Cancelled red. A missing ride_status throws inside the condition, so
                // the address, time and distance rows are never updated.
                tripstatus_title.setVisibility(View.VISIBLE);
                tripstatus_title.setText(Html.fromHtml("<font color='black'>✯TRIP STATUS :</font>" + "<font color='red'> Cancelled</font>"), TextView.BufferType.SPANNABLE);
            }else {
                tripstatus_title.setVisibility(View.GONE);
            }

            // When drop_loc is null, the drop row keeps its layout visibility; only an empty
            // string hides it explicitly.
            if(extras.getString("drop_loc") != null)
            {
                if(extras.getString("drop_loc").length() != 0)
                {
                    drop_adrs_lyt.setVisibility(View.VISIBLE);
                    txt_drop_adrs.setVisibility(View.VISIBLE);
                    txt_drop_adrs.setText(extras.getString("drop_loc"));
                }else{
                    drop_adrs_lyt.setVisibility(View.GONE);
                    txt_drop_adrs.setVisibility(View.GONE);
                }

            }

            // Same rule as the drop address, with an extra containsKey check before reading
            // pickup_loc.
            if(extras.containsKey("pickup_loc") && extras.getString("pickup_loc") != null)
            {
                if(extras.getString("pickup_loc").length() != 0)
                {
                    txt_picku_adrs.setVisibility(View.VISIBLE);
                    pick_adrs_lyt.setVisibility(View.VISIBLE);
                    txt_picku_adrs.setText(extras.getString("pickup_loc"));
                }else{
                    pick_adrs_lyt.setVisibility(View.GONE);
                    txt_picku_adrs.setVisibility(View.GONE);
                }
            }

            // Hidden first, so the travel time is shown only when the key holds a non-empty value
            // other than "null".
            txt_no_rides.setVisibility(View.GONE);
            if (extras.containsKey("travel_time") && !extras.getString("travel_time").equalsIgnoreCase("null")) {

                if(extras.getString("travel_time").length() != 0)
                {
                    txt_no_rides.setVisibility(View.VISIBLE);
                }
                // "0" and "1" take the singular, e.g. "1" gives "Travel Time \n1 min", while "12"
                // gives "Travel Time \n12 mins".
                if ( extras.getString("travel_time").equalsIgnoreCase("1") || extras.getString("travel_time").equalsIgnoreCase("0")){
                    txt_no_rides.setText("Travel Time \n"+extras.getString("travel_time")+" min");
                }else{
                    txt_no_rides.setText("Travel Time \n"+extras.getString("travel_time")+" mins");
                }
            }
            // Follows the travel time rule: hidden unless total_dis is present, non-empty and not
            // "null", then shown with a " KM" suffix.
            txt_no_distance.setVisibility(View.GONE);

            if (extras.containsKey("total_dis") && !extras.getString("total_dis").equalsIgnoreCase("null")) {
                if(extras.getString("total_dis").length() != 0) {
                        txt_no_distance.setVisibility(View.VISIBLE);
                        txt_no_distance.setText("Total Distance \n"+extras.getString("total_dis")+" KM");
                }
            }
            ride_detai_km.setVisibility(View.GONE);
            // The distance section appears only when both values are non-empty. If either key is
            // absent, length() on null throws, the catch absorbs it and the section stays GONE
            // from the line above.
            if(extras.getString("travel_time").length() != 0 && extras.getString("total_dis").length() != 0 )
            {
                ride_detai_km.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing and shows no message when isOnline reports no connection.
     */
    private void func_Complain_Issue() {
        if (isOnline()) {
            FetchData fetch = new FetchData(this);
            fetch.response = new FetchListener() {
                @Override
                public void fetchFinish(String res) {
                    Log.d("Activity", "fetch city_update finish -- " + res);
                    try {
                        JSONObject object = new JSONObject(res);
                        // Either status shows the server's msg in the same alert. A reply that is
                        // not JSON, or that lacks status or msg, raises JSONException and shows
                        // the toast instead.
                        if (object.getInt("status") == 1) {
                            alert_view(EarnDetailActivity.this, getResources().getString(R.string.message), object.getString("msg"), getResources().getString(R.string.ok), "");
                        } else {
                            alert_view(EarnDetailActivity.this, getResources().getString(R.string.message), object.getString("msg"), getResources().getString(R.string.ok), "");
                        }
                    } catch (JSONException e) {
                        Toast.makeText(EarnDetailActivity.this, "Could not fetch data", Toast.LENGTH_LONG).show();
                    }
                }
            };

            Bundle extras = getIntent().getExtras();
            // The query string is built by concatenation; a missing payment_id extra is sent as
            // the text "null" for trip_id.
            fetch.execute(CommonData.BasePath_all + "billing_complain.php?driver_id=" + SessionSave.getSession("Id", EarnDetailActivity.this) + "&trip_id=" + extras.getString("payment_id"));
        }
    }

    @Override
    public void onClick(View v) {

        // Taps on trip_list_lyt also arrive here but fall through, since only the complaint
        // button's id is matched.
        if (v.getId() == R.id.btn_complaint) {
            func_Complain_Issue();
        }
    }
}
