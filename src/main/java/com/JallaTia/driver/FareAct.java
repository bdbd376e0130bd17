/*
 * Shows a driver's rate card: the fares of one vehicle model and, for cabs, a list of ride-count
 * plans. Initialize binds the views and requests the driver profile. GetProfileData's reply
 * supplies the city name, which FareUpdate sends to fetch per-model fares. FareUpdate stores the
 * model list in the session under "model_details_update" and keeps free waiting time and service
 * tax in static fields. It then calls select_defaultmodel, which picks a model by the session's
 * vehicle type and has select_model fill or hide each fare row, so the order is profile, fares,
 * model choice, rendering, then the plan list when the type is CAB.
 */
package com.JallaTia.driver;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides setLayout, Initialize and ClickMethod from MainActivity. While alive it is registered
 * in CommonData.mActivitylist and reachable through the static mfare.
 */
public class FareAct extends MainActivity {
    
    private TextView leftIcon;
    /**
     * Each fare row is hidden together with its divider in select_model: base with view1, min with
     * view2, below with view3, above with view4, per-minute with view5, cancellation with view6,
     * evening with view7, surge with view8, convenience with view9, service tax with view10,
     * vacant with view12. The waiting row has no paired divider.
     */
    private LinearLayout base_fare_lyt,min_fare_lyt,below_fare_lyt,above_fare_lyt,cancellation_fees_lyt,evening_charges_lyt,surge_charges_lyt,convenience_charge_lyt,service_tax_lyt,free_wait_lyt   ,per_minute_fare_lyt,vacant_fare_lyt,waiting_fare_lyt ;
    private LinearLayout farecontain;
    private SlidingMenu menu;
    private TextView basekm, minkm, belowkm, abovekm,minuteFareTxt;
    private TextView basefareTxt, minfareTxt, belowfareTxt, abovefareTxt,vacant_fare_txt,
            nightfareTxt, cancelfareTxt, evefareTxt, evefare, nighttime,freewaittimeTxt;
    private TextView citynameTxt;
    /**
     * Static handle to the live instance, set in Initialize and set back to null in onDestroy so
     * it does not outlive the activity.
     */
    public static FareAct mfare;
    /**
     * Model id that select_model looks up. It starts as "1", is replaced by setcarModel when
     * "model_details" holds exactly one model, and is then overridden by the type-based pick in
     * select_defaultmodel.
     */
    private String carModel = "1";
    private View view1, view2, view3, view4, view5, view6, view7, view8, view9, view10;
    private View view12;
    View view14, view15, view16;
    private TextView conveniencechargeTxt, servicetaxTxt ;

    private TextView back_text;

    /**
     * Static so values set by FareUpdate persist across instances. select_model reads service_tax
     * to show or hide the tax row and uses freewaitingtime only as label text. Both start empty,
     * so the tax row is hidden until a fare reply sets a non-zero tax.
     */
    private static String service_tax = "";
    private static String freewaitingtime = "";
    private MenuSlider menuSlider;
    /**
     * Up to three plan rows: ride1..3 and amount1..3 sit in ride1_lyt..ride3_lyt. view15 and
     * view16 are the dividers hidden with rows 2 and 3; view14 is never hidden.
     */
    TextView ride1,ride2,ride3,amount1,amount2,amount3;
    LinearLayout ride1_lyt,ride2_lyt,ride3_lyt;
    TextView mbg_plan_text;
    LinearLayout mbg_plan_contain_lyt;

    ImageView back_image;
    private TextView waiting_fare_txt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.fare_lay2;
    }

    @Override
    public void Initialize() {
        // This registration is paired with the removal in onDestroy. CommonData also records this
        // instance as the current context and activity name.
        CommonData.mActivitylist.add(this);
        mfare = this;
        CommonData.sContext=FareAct.this;
        CommonData.current_act="FareAct";
        // MenuSlider receives menu while it is still null. The slide menu it builds is then
        // assigned to menu, which back_image and the rate-card menu item toggle.
        menuSlider=  new MenuSlider(FareAct.this,menu);
        menu=menuSlider.slidemenu(FareAct.this);
        FontHelper.applyFont(this, findViewById(R.id.farecontain));


        ride1_lyt=(LinearLayout)findViewById(R.id.ride1_lyt);
        ride2_lyt=(LinearLayout)findViewById(R.id.ride2_lyt);
        ride3_lyt=(LinearLayout)findViewById(R.id.ride3_lyt);

        view14=findViewById(R.id.view14);
        view15=findViewById(R.id.view15);
        view16=findViewById(R.id.view16);


        base_fare_lyt=(LinearLayout)findViewById(R.id.base_fare_lyt);
        min_fare_lyt=(LinearLayout)findViewById(R.id.min_fare_lyt);
        below_fare_lyt=(LinearLayout)findViewById(R.id.below_fare_lyt);
        above_fare_lyt=(LinearLayout)findViewById(R.id.above_fare_lyt);
        cancellation_fees_lyt=(LinearLayout)findViewById(R.id.cancellation_fees_lyt);
        evening_charges_lyt=(LinearLayout)findViewById(R.id.evening_charges_lyt);
        surge_charges_lyt=(LinearLayout)findViewById(R.id.surge_charges_lyt);
        convenience_charge_lyt=(LinearLayout)findViewById(R.id.convenience_charge_lyt);
        service_tax_lyt=(LinearLayout)findViewById(R.id.service_tax_lyt);
        free_wait_lyt=(LinearLayout)findViewById(R.id.free_wait_lyt);
        per_minute_fare_lyt=(LinearLayout)findViewById(R.id.per_minute_fare_lyt);
        vacant_fare_lyt=(LinearLayout)findViewById(R.id.vacant_fare_lyt);
        waiting_fare_lyt=(LinearLayout)findViewById(R.id.waiting_fare_lyt);


        mbg_plan_text=(TextView) findViewById(R.id.mbg_plan_text);
        mbg_plan_contain_lyt=(LinearLayout)findViewById(R.id.mbg_plan_contain_lyt);

        back_image=(ImageView)findViewById(R.id.back_image);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.toggle();

            }
        });


        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);
        view4=findViewById(R.id.view4);
        view5=findViewById(R.id.view5);
        view6=findViewById(R.id.view6);
        view7=findViewById(R.id.view7);
        view8=findViewById(R.id.view8);
        view9=findViewById(R.id.view9);
        view10=findViewById(R.id.view10);
        view12=findViewById(R.id.view12);


        ride1 = (TextView) findViewById(R.id.ride1);
        ride2 = (TextView) findViewById(R.id.ride2);
        ride3 = (TextView) findViewById(R.id.ride3);
        amount1 = (TextView) findViewById(R.id.amount1);
        amount2 = (TextView) findViewById(R.id.amount2);
        amount3 = (TextView) findViewById(R.id.amount3);


        basefareTxt = (TextView) findViewById(R.id.basefareTxt);
        minfareTxt = (TextView) findViewById(R.id.minfareTxt);
        belowfareTxt = (TextView) findViewById(R.id.belowfareTxt);
        abovefareTxt = (TextView) findViewById(R.id.abovefareTxt);
        vacant_fare_txt = (TextView) findViewById(R.id.vacant_fare_txt);
        nightfareTxt = (TextView) findViewById(R.id.nightfareTxt);
        cancelfareTxt = (TextView) findViewById(R.id.cancelfareTxt);
        evefareTxt = (TextView) findViewById(R.id.evefareTxt);
        evefare = (TextView) findViewById(R.id.evefare);
        basekm = (TextView) findViewById(R.id.basekm);
        minkm = (TextView) findViewById(R.id.minkm);
        belowkm = (TextView) findViewById(R.id.belowkm);
        abovekm = (TextView) findViewById(R.id.abovekm);
        minuteFareTxt = (TextView) findViewById(R.id.minuteFareTxt);
        nighttime = (TextView) findViewById(R.id.nightchrgtime);
        freewaittimeTxt = (TextView) findViewById(R.id.freewaittimeTxt);
        citynameTxt = (TextView) findViewById(R.id.citynameTxt);

        conveniencechargeTxt = (TextView) findViewById(R.id.conveniencechargeTxt);
        servicetaxTxt = (TextView) findViewById(R.id.servicetaxTxt);
        waiting_fare_txt=(TextView)findViewById(R.id.waiting_fare_txt);

        farecontain = (LinearLayout) findViewById(R.id.farecontain);

        // The city label uses whatever the session held when the screen opened.
        // OngetCurrentAddress later saves a new locality under the same key but does not update
        // this label, so a changed city shows only on the next open.
        citynameTxt.setText(SessionSave.getSession("current_city_for_fare",FareAct.this));
        try {
            JSONObject jobj = new JSONObject();
            // Starts the request chain: the profile reply leads to the fare request and then to
            // rendering. A failure while building the request is only printed, and the card stays
            // hidden.
            jobj.put("userid", SessionSave.getSession("Id",FareAct.this));
            new GetProfileData("type=driver_profile", jobj);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse-geocodes the given coordinates with the device locale and saves the first result's
     * locality under "current_city_for_fare". The lookup blocks the calling thread. If no address
     * comes back or the geocoder throws, the exception is caught and nothing is saved.
     */
    public void OngetCurrentAddress(double laty, double lngy) {

        Geocoder geoCoder = new Geocoder(FareAct.this, Locale.getDefault());
        try {

            List<Address> address_list = geoCoder.getFromLocation(laty, lngy, 1);

            address_list.get(0).getAddressLine(0);
            address_list.get(0).getAddressLine(1);
            address_list.get(0).getAddressLine(2);
            SessionSave.saveSession("current_city_for_fare",address_list.get(0).getLocality(),FareAct.this);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error here location saved here for shared");
            if (e.getMessage().equalsIgnoreCase("Service not Available")) {
            } else if (e.getMessage().equalsIgnoreCase("grpc failed")) {
            }
        }


    }

    /**
     * Renders the fares of the entry in "model_details_update" whose model_id matches model_id,
     * ignoring case. A row is hidden when its value is empty or a zero written as "0", "0.0" or
     * "0.00". Any other value is parsed as a float and shown with the session currency and two
     * decimals. Rows are only ever set to GONE here, never back to VISIBLE, so a row hidden for
     * one model stays hidden. When the vehicle type is CAB the plan list is fetched afterwards,
     * whether or not a model matched.
     */
    private void select_model(String model_id) {
        String base_fare_show = "";
        String per_km_fare = "", below_km_fare = "", below_above_km = "";
        String night_fare = "", night_time_from = "", night_time_to = "", cancellation_fare = "", evening_fare = "",
                evening_timing_from = "", evening_timing_to = "",
                waiting_charge_per_min = "", min_fare = "", min_km = "", conveyance_charge = "";
        // The whole card stays hidden unless the saved array parses; an exception from the
        // JSONArray constructor leaves it GONE.
        farecontain.setVisibility(View.GONE);
        try {
            String model_details = SessionSave.getSession("model_details_update", FareAct.this);
            System.out.println("model_details" + model_details);
            JSONArray mjsonarr = new JSONArray(model_details);
            if (model_details != null) {

                farecontain.setVisibility(View.VISIBLE);

                // The loop has no break, so every matching entry is rendered; with duplicate ids
                // the last one decides the texts.
                for (int i = 0; i < mjsonarr.length(); i++) {

                    if (model_id.equalsIgnoreCase(mjsonarr.getJSONObject(i).getString("model_id"))) {

                        mjsonarr.getJSONObject(i).getString("model_name");

                        base_fare_show = mjsonarr.getJSONObject(i).getString("base_fare");
                        Log.d("act","Fare Update base_fare"+base_fare_show);
                        min_fare = mjsonarr.getJSONObject(i).getString("min_fare");
                        min_km = mjsonarr.getJSONObject(i).getString("min_km");

                        // below_above_km is the distance threshold in the below-km label. For
                        // example, "3" with a Metric session value of "km" gives the per-km label
                        // followed by " <= 3 km".
                        below_above_km = mjsonarr.getJSONObject(i).getString("below_above_km");

                        below_km_fare = mjsonarr.getJSONObject(i).getString("below_km");

                        mjsonarr.getJSONObject(i).getString("above_km");


                        String vacant_charge = "";
                        try {
                            // vacant_charge and minutes_fare are optional keys; when absent or
                            // unreadable they stay empty, which hides their rows below. The other
                            // keys use getString, which throws when a key is missing and ends
                            // rendering through the outer catch.
                            if (mjsonarr.getJSONObject(i).has("vacant_charge")) {
                                vacant_charge = mjsonarr.getJSONObject(i).getString("vacant_charge");
                            }
                        } catch (Exception e) {

                        }
                        String minutes_fare = "";
                        try {
                            if (mjsonarr.getJSONObject(i).has("minutes_fare")) {
                                minutes_fare = mjsonarr.getJSONObject(i).getString("minutes_fare");
                            }
                        } catch (Exception e) {

                        }

                        // The per-km fare column depends on the vehicle type: AUTO reads
                        // fare_driver_B, CAB reads fare_driver_A and BIKE reads fare_driver_C. Any
                        // other type leaves it empty, which hides the above-km row.
                        if (SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("AUTO")) {
                            per_km_fare = mjsonarr.getJSONObject(i).getString("fare_driver_B");
                        } else if (SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("CAB")) {
                            per_km_fare = mjsonarr.getJSONObject(i).getString("fare_driver_A");
                        } else if (SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("BIKE")) {
                            per_km_fare = mjsonarr.getJSONObject(i).getString("fare_driver_C");

                        }
                        Log.d("FareAct", per_km_fare);

                        night_fare = mjsonarr.getJSONObject(i).getString("night_fare");

                        night_time_from = mjsonarr.getJSONObject(i).getString("night_timing_from");

                        night_time_to = mjsonarr.getJSONObject(i).getString("night_timing_to");

                        cancellation_fare = mjsonarr.getJSONObject(i).getString("cancellation_fare");

                        evening_fare = mjsonarr.getJSONObject(i).getString("evening_fare");

                        evening_timing_from = mjsonarr.getJSONObject(i).getString("evening_timing_from");

                        evening_timing_to = mjsonarr.getJSONObject(i).getString("evening_timing_to");

                        waiting_charge_per_min = mjsonarr.getJSONObject(i).getString("waiting_charge_per_min");

                        conveyance_charge = mjsonarr.getJSONObject(i).getString("conveyance_charge");

                        // Hide every row whose charge is empty or zero
                        if (vacant_charge.equalsIgnoreCase("") || vacant_charge.equalsIgnoreCase("0") || vacant_charge.equalsIgnoreCase("0.0") || vacant_charge.equalsIgnoreCase("0.00")) {
                            vacant_fare_lyt.setVisibility(View.GONE);
                            view12.setVisibility(View.GONE);
                        }

                        if (base_fare_show.equalsIgnoreCase("") || base_fare_show.equalsIgnoreCase("0") || base_fare_show.equalsIgnoreCase("0.0") || base_fare_show.equalsIgnoreCase("0.00")) {
                            base_fare_lyt.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                        }
                        Log.d("act", "min_fare=" + min_fare+";below_km="+below_km_fare);

                        // The minimum-fare row also hides when its text equals the below-km fare.
                        // The two are compared as raw strings before formatting, so "50" and
                        // "50.00" count as different.
                        if (min_fare.equalsIgnoreCase("") || min_fare.equalsIgnoreCase("0") || min_fare.equalsIgnoreCase("0.0") || min_fare.equalsIgnoreCase("0.00")
                                ||min_fare.equalsIgnoreCase(below_km_fare) ) {
                            min_fare_lyt.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                        }

                        if (below_km_fare.equalsIgnoreCase("") || below_km_fare.equalsIgnoreCase("0") || below_km_fare.equalsIgnoreCase("0.0") || below_km_fare.equalsIgnoreCase("0.00")) {
                            below_fare_lyt.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                        }

                        if (per_km_fare.equalsIgnoreCase("") || per_km_fare.equalsIgnoreCase("0") || per_km_fare.equalsIgnoreCase("0.0") || per_km_fare.equalsIgnoreCase("0.00")) {
                            above_fare_lyt.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);
                        }

                        if (minutes_fare.equalsIgnoreCase("") || minutes_fare.equalsIgnoreCase("0") || minutes_fare.equalsIgnoreCase("0.0") || minutes_fare.equalsIgnoreCase("0.00")) {
                            per_minute_fare_lyt.setVisibility(View.GONE);
                            view5.setVisibility(View.GONE);
                        }

                        if (cancellation_fare.equalsIgnoreCase("") || cancellation_fare.equalsIgnoreCase("0") || cancellation_fare.equalsIgnoreCase("0.0") || cancellation_fare.equalsIgnoreCase("0.00")) {
                            cancellation_fees_lyt.setVisibility(View.GONE);
                            view6.setVisibility(View.GONE);
                        }

                        if (evening_fare.equalsIgnoreCase("") || evening_fare.equalsIgnoreCase("0") || evening_fare.equalsIgnoreCase("0.0") || evening_fare.equalsIgnoreCase("0.00")) {
                            evening_charges_lyt.setVisibility(View.GONE);
                            view7.setVisibility(View.GONE);
                        }

                        if (night_fare.equalsIgnoreCase("") || night_fare.equalsIgnoreCase("0") || night_fare.equalsIgnoreCase("0.0") || night_fare.equalsIgnoreCase("0.00")) {
                            surge_charges_lyt.setVisibility(View.GONE);
                            view8.setVisibility(View.GONE);
                        }

                        if (conveyance_charge.equalsIgnoreCase("") || conveyance_charge.equalsIgnoreCase("0") || conveyance_charge.equalsIgnoreCase("0.0") || conveyance_charge.equalsIgnoreCase("0.00")) {
                            convenience_charge_lyt.setVisibility(View.GONE);
                            view9.setVisibility(View.GONE);
                        }


                        // service_tax comes from the static field set by FareUpdate, not from the
                        // model entry, so it is the same for every model.
                        if (service_tax.equalsIgnoreCase("") || service_tax.equalsIgnoreCase("0") || service_tax.equalsIgnoreCase("0.0") || service_tax.equalsIgnoreCase("0.00")) {
                            service_tax_lyt.setVisibility(View.GONE);
                            view10.setVisibility(View.GONE);
                        }

                        if (waiting_charge_per_min.equalsIgnoreCase("") || waiting_charge_per_min.equalsIgnoreCase("0") || waiting_charge_per_min.equalsIgnoreCase("0.0") || waiting_charge_per_min.equalsIgnoreCase("0.00")) {

                             waiting_fare_lyt.setVisibility(View.GONE);
                        }


                            // The below-km row and its divider are hidden for every matched model,
                            // whatever below_km_fare holds. belowfareTxt and the belowkm label are
                            // still filled below.
                            below_fare_lyt.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);

                            // The label is a string resource followed by the distance and the
                            // Metric session value with no space. For example, min_km "2" and
                            // Metric "km" give the min-fare text plus "(2km)".
                            minkm.setText(getResources().getString(R.string.min_fare) + "(" + min_km + SessionSave.getSession("Metric", FareAct.this) + ")");

                            belowkm.setText(getResources().getString(R.string.per_km_fare) + " <= " + below_above_km + " " + SessionSave.getSession("Metric", FareAct.this));
                            abovekm.setText( "" +getResources().getString(R.string.per_km_fare));

                        if (!base_fare_show.equalsIgnoreCase("")) {
                            // Values are normalised to two decimals with Locale.UK so the
                            // separator is always a dot: "25" becomes "25.00" and "7.5" becomes
                            // "7.50". base_fare_show is formatted a second time, which yields the
                            // same text. A non-numeric value throws NumberFormatException, which
                            // the outer catch absorbs, so the text views after it are left
                            // unfilled.
                            base_fare_show = String.format(Locale.UK, "%.2f", Float.parseFloat(base_fare_show));
                            basefareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + String.format(Locale.UK, "%.2f", Float.parseFloat(base_fare_show)));
                        }

                        if (!min_fare.equalsIgnoreCase("")) {
                            min_fare = String.format(Locale.UK, "%.2f", Float.parseFloat(min_fare));
                            minfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + min_fare);
                        }
                        if (!below_km_fare.equalsIgnoreCase("")) {
                            below_km_fare = String.format(Locale.UK, "%.2f", Float.parseFloat(below_km_fare));
                            belowfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + below_km_fare);
                        }

                        if (!per_km_fare.equalsIgnoreCase("")) {
                            per_km_fare = String.format(Locale.UK, "%.2f", Float.parseFloat(per_km_fare));
                            abovefareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + per_km_fare);
                        }

                        if (!vacant_charge.equalsIgnoreCase("")) {
                            vacant_charge = String.format(Locale.UK, "%.2f", Float.parseFloat(vacant_charge));
                            vacant_fare_txt.setText(SessionSave.getSession("Currency", FareAct.this) + vacant_charge);
                        }

                        if (!minutes_fare.equalsIgnoreCase("")) {
                            minutes_fare = String.format(Locale.UK, "%.2f", Float.parseFloat(minutes_fare));
                            minuteFareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + minutes_fare);
                        }

                        if (!cancellation_fare.equalsIgnoreCase("")) {
                            cancellation_fare = String.format(Locale.UK, "%.2f", Float.parseFloat(cancellation_fare));
                            cancelfareTxt.setText(SessionSave.getSession("Currency", FareAct.this) + cancellation_fare);
                        }
                        // Night and evening charges are shown as received with a percent sign,
                        // without two-decimal formatting.
                        nightfareTxt.setText(night_fare + "%");
                        evefareTxt.setText(evening_fare + "%");

                        if (!conveyance_charge.equalsIgnoreCase("")) {
                            conveyance_charge = String.format(Locale.UK, "%.2f", Float.parseFloat(conveyance_charge));
                            conveniencechargeTxt.setText(SessionSave.getSession("Currency", FareAct.this) + conveyance_charge);
                        }

                        servicetaxTxt.setText(service_tax + " %");
                        freewaittimeTxt.setText(freewaitingtime + " " + getResources().getString(R.string.minutestxt));

                        if (!waiting_charge_per_min.equalsIgnoreCase("")) {
                            waiting_charge_per_min = String.format(Locale.UK, "%.2f", Float.parseFloat(waiting_charge_per_min));
                            waiting_fare_txt.setText(SessionSave.getSession("Currency", FareAct.this)+waiting_charge_per_min );
                        }

                        // The time range is appended only when the night fare is neither empty nor
                        // "0". "0.0" or "0.00" still adds the range, though the surge row itself
                        // is hidden for those values; the evening label below follows the same
                        // rule.
                        if (night_fare.equalsIgnoreCase("") || night_fare.equalsIgnoreCase("0")) {

                            nighttime.setText("" + getResources().getString(R.string.nit_fare));

                        } else {
                            nighttime.setText(getResources().getString(R.string.nit_fare) + "(" + night_time_from + " " + getResources().getString(R.string.nit_fare_to) + " " + night_time_to + ")");

                        }
                        if (evening_fare.equalsIgnoreCase("") || evening_fare.equalsIgnoreCase("0")) {

                            evefare.setText("" + getResources().getString(R.string.even_charge));

                        } else {

                            evefare.setText(getResources().getString(R.string.even_charge) + "(" + evening_timing_from + " " + getResources().getString(R.string.nit_fare_to) + " " + evening_timing_to + ")");

                        }


                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check is outside the try, so the plan list is fetched even when the fare data
        // failed to parse.
        if(SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("CAB")){
            getMBGPlanList();
        }

    }

    /**
     * Sets carModel from the "model_details" session array only when it holds exactly one model.
     * With zero, several or unparsable entries, carModel keeps its previous value.
     */
    private void setcarModel() {
        try {
            JSONArray jsan = new JSONArray(SessionSave.getSession("model_details", FareAct.this));
            if (jsan.length() == 1) {
                carModel = jsan.getJSONObject(0).getString("model_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the model to render. setcarModel gives a first guess, then the vehicle type overrides
     * it by fixed position in "model_details_update" (AUTO index 0, CAB index 1, BIKE index 2), so
     * that array's order must follow those types. If the array is shorter than the index or
     * unparsable, the exception is swallowed and select_model is not called.
     */
    private void select_defaultmodel() {
        try {
            setcarModel();
            JSONArray jsanm = new JSONArray(SessionSave.getSession("model_details_update", FareAct.this));
            if(SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("AUTO")){
                carModel = jsanm.getJSONObject(0).getString("model_id");
            }
            else if(SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("CAB")){
                carModel = jsanm.getJSONObject(1).getString("model_id");
            }
            else if(SessionSave.getSession("model_name_for_rate_card", FareAct.this).equalsIgnoreCase("BIKE")){
                carModel = jsanm.getJSONObject(2).getString("model_id");
            }
            select_model(carModel);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The inherited dialog is dismissed before super.onDestroy so a still-showing window is
        // not leaked, and it is nulled so it is not reused.
        if (mshowDialog != null && mshowDialog.isShowing()) {
            mshowDialog.dismiss();
            mshowDialog = null;
        }
        // Undoes Initialize's registration so neither the list nor the static reference keeps a
        // destroyed activity.
        CommonData.mActivitylist.remove(this);
        mfare = null;
        super.onDestroy();
    }

    /**
     * Fetches ride-count plans for the session's company and fills up to three rows; when offline
     * it does nothing. The section is made visible before the request and hidden again only when
     * the reply is not valid JSON. A status other than 1, an empty list or more than three entries
     * leaves the rows as laid out.
     */
    private void getMBGPlanList() {
        if (isOnline()) {

            mbg_plan_text.setVisibility(View.VISIBLE);
            mbg_plan_contain_lyt.setVisibility(View.VISIBLE);

            FetchData data = new FetchData(FareAct.this);

            data.response = new FetchListener() {
                @Override
                public void fetchFinish(String result) {
                    Log.d("Activity", "fetch city_update finish -- " + result);

                    try {
                        JSONObject main_json = new JSONObject(result);

                        int status = main_json.getInt("status");

                        if (status == 1) {
                            JSONArray info_json = main_json.getJSONArray("info");

                            if (info_json.length() > 0) {

                                // Unused rows and their dividers are hidden by count: one entry
                                // hides rows 2 and 3, two entries hide row 3. Each amount gets a
                                // space and the f_currsymbol string appended, so "100" becomes
                                // "100 " followed by that symbol.
                                if (info_json.length() == 1) {
                                    JSONObject jobj_data = info_json.getJSONObject(0);
                                    ride1.setText(jobj_data.getString("rides"));

                                    amount1.setText(jobj_data.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));
                                    ride2_lyt.setVisibility(View.GONE);
                                    view15.setVisibility(View.GONE);

                                    ride3_lyt.setVisibility(View.GONE);
                                    view16.setVisibility(View.GONE);

                                }
                                if (info_json.length() == 2) {
                                    JSONObject jobj_data = info_json.getJSONObject(0);
                                    ride1.setText(jobj_data.getString("rides"));

                                    amount1.setText(jobj_data.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));

                                    JSONObject jobj_data1 = info_json.getJSONObject(1);
                                    ride2.setText(jobj_data1.getString("rides"));

                                    amount2.setText(jobj_data1.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));

                                    ride3_lyt.setVisibility(View.GONE);
                                    view16.setVisibility(View.GONE);
                                }
                                if (info_json.length() == 3) {
                                    JSONObject jobj_data = info_json.getJSONObject(0);
                                    ride1.setText(jobj_data.getString("rides"));

                                    amount1.setText(jobj_data.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));

                                    JSONObject jobj_data1 = info_json.getJSONObject(1);
                                    ride2.setText(jobj_data1.getString("rides"));

                                    amount2.setText(jobj_data1.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));

                                    JSONObject jobj_data2 = info_json.getJSONObject(2);
                                    ride3.setText(jobj_data2.getString("rides"));

                                    amount3.setText(jobj_data2.getString("amount")+ " " + getResources().getString(R.string.f_currsymbol));


                                }

                            }
                        }
                    } catch (JSONException e) {
                        mbg_plan_contain_lyt.setVisibility(View.GONE);
                        mbg_plan_text.setVisibility(View.GONE);
                        Toast.makeText(FareAct.this, "Could not fetch data", Toast.LENGTH_LONG).show();
                    }
                }
            };

            // The company id is appended to the query string as stored, with no encoding.
            data.execute(CommonData.BasePath_all + "mbg_plan.php?company_id=" + SessionSave.getSession("company_id", FareAct.this));
        }
    }
    @Override
    public void ClickMethod(View v) {
        switch (v.getId()) {

            case R.id.menu_home:
                startActivity(new Intent(FareAct.this, HomeActivity.class));
                break;
            case R.id.Invoice_menu_lyt:
                startActivity(new Intent(FareAct.this, InvoiceListActivity.class));
                break;
            case R.id.earn_menu_lyt:
                startActivity(new Intent(FareAct.this, EarningListActivity.class));
                break;
            case R.id.rate_card_menu:
                menu.toggle();
                break;

            case R.id.ll_super_drivers:
                startActivity(new Intent(FareAct.this, SuperDriversActivity.class));
                break;

            case R.id.ll_logs:
                startActivity(new Intent(FareAct.this, AttendanceLogsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    /**
     * Posts the city name to "type=getmodel_fare_details" as soon as it is constructed. On status
     * 1 it stores detail.model_details in the session and sets the static free waiting time and
     * service tax. Only then does it call select_defaultmodel, so those statics are set before
     * rendering reads them.
     */
    private class FareUpdate implements APIResult {
        public FareUpdate(String url1, JSONObject js1) {
            new APIService_Volley_JSON(FareAct.this, FareUpdate.this, js1, false).execute(url1);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {


                JSONObject object = null;

                try {
                    object = new JSONObject(result);
                    Log.d("act", "Fare Update Details"+object);

                    if (object.getInt("status") == 1) {

                        // The array is stored in string form; select_model and select_defaultmodel
                        // parse it back with new JSONArray.
                        SessionSave.saveSession("model_details_update", "" + object.getJSONObject("detail")
                                        .getJSONArray("model_details"),
                                FareAct.this);
                        freewaitingtime = object.getString("free_waiting_min");
                        service_tax = object.getString("service_tax");

                        select_defaultmodel();

                    }
                } catch (JSONException e) {
                    // A missing key or malformed reply lands here and skips rendering, so the card
                    // stays in its previous state.
                    Log.e("tag", "errrror :" + e.getMessage());
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }

            } else {

                // On failure the result text is shown as a toast, posted to the UI thread so the
                // toast is created there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ShowToast(FareAct.this, result);
                    }
                });
            }

        }

    }
    /**
     * Requests the driver profile when online, or shows a connection alert instead. A status-1
     * reply carrying detail.city_name first refreshes the saved locality from LocationUpdate's
     * latitude1 and longitude1. It then starts FareUpdate for that city; without city_name the
     * chain stops and no fares are shown.
     */
    private class GetProfileData implements APIResult {

        public GetProfileData(String url1, JSONObject js1) {
            try {
                if (isOnline()){
                    new APIService_Volley_JSON(FareAct.this, GetProfileData.this, js1,false).execute(url1);}
                else
                    alert_view(FareAct.this, "" + getResources().getString(R.string.message),
                            "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int status_val = object.getInt("status");
                    if (status_val == 1) {
                        JSONObject detail_obj = object.getJSONObject("detail");

                        if (detail_obj.has("city_name")) {
                              String city_name=detail_obj.getString("city_name");
                            try {
                                JSONObject json1 = new JSONObject();
                                // Geocoding runs synchronously inside this callback before the
                                // fare request is sent. Its result only updates the session; the
                                // fare request uses the profile's city_name.
                                OngetCurrentAddress(LocationUpdate.latitude1, LocationUpdate.longitude1);
                                json1.put("city_name", city_name);

                                new FareUpdate("type=getmodel_fare_details",
                                        json1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        ShowToast(FareAct.this, result);
                    }
                });

            }

        }
    }
}
