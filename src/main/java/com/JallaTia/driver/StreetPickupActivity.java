/*
 * Provides the driver's street pickup form, where the driver picks a company from a spinner and
 * enters a passenger's mobile number to log a ride found on the street. Initialize wires up the
 * side menu, the button and the spinner, and then loads companies through getStreetCompaniesList.
 * The spinner listener writes selectedCompanyId, and the button handler and addManualRide read it.
 * addManualRide sends one GET request through FetchData and closes the screen once a parseable
 * reply arrives. ClickMethod handles side menu taps by opening the chosen screen and finishing
 * this one.
 */
package com.JallaTia.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.JallaTia.background_services.LocationUpdatesService;
import com.JallaTia.driver.adapter.AdapterStreetCompanySpinner;
import com.JallaTia.driver.bean1.StreetCompanies;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetPickupActivity extends MainActivity {

    /**
     * Static handle to the live instance, set in Initialize, so other code can reach this screen.
     */
    public static StreetPickupActivity streetPickupAct;
    private ProgressDialog progressDialog;
    ImageView ivMenuToggle;
    Button btnRequestRide;
    EditText etPhoneNumber;
    Spinner spnStreetPickupCompany;
    /**
     * Shared with the spinner adapter, and index 0 is always the placeholder added by
     * getStreetCompaniesList, so spinner positions match list indexes.
     */
    ArrayList<StreetCompanies> listCompanies = new ArrayList<>();
    private SlidingMenu menu;
    private MenuSlider menuSlider;
    private String selectedCompanyId = "";
    private AdapterStreetCompanySpinner adapter;
    RelativeLayout no_data_lyt;
    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_street_pickup;
    }

    @Override
    public void Initialize() {
        // Registers this screen in the shared activity list and context before any view work, so
        // shared code sees it as the current screen.
        CommonData.mActivitylist.add(this);
        CommonData.sContext = this;
        CommonData.current_act = getResources().getString(R.string.street_pickup);
        FontHelper.applyFont(this, findViewById(R.id.attandanceListView));
        streetPickupAct = StreetPickupActivity.this;
        // The slider is built first and slidemenu then returns the menu that the toggle icon opens
        // and closes.
        menuSlider = new MenuSlider(StreetPickupActivity.this, menu);
        menu = menuSlider.slidemenu(StreetPickupActivity.this);

        ivMenuToggle = findViewById(R.id.invoice_list_back_img);
        // The toggle icon is looked up by an id that may not be in this layout, so its listener is
        // attached only when the view exists.
        if (ivMenuToggle != null) {
            ivMenuToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    menu.toggle();
                }
            });
        }

        etPhoneNumber = findViewById(R.id.et_mobile_number);
        btnRequestRide = findViewById(R.id.btn_request_Ride);
        spnStreetPickupCompany = findViewById(R.id.spn_street);

        btnRequestRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means no real company is chosen. The placeholder entry never sets
                // one.
                if (selectedCompanyId.length() == 0) {
                    Toast.makeText(StreetPickupActivity.this, getString(R.string.selected_company_id), Toast.LENGTH_SHORT).show();
                    return;
                }
                String mobileNumber = etPhoneNumber.getText().toString().trim();
                // Accepts exactly ten characters whose first one is not 0 to 5. For example,
                // "9876543210" passes, while "5876543210" and the nine-character "987654321" fail.
                if (mobileNumber.length() < 10 || mobileNumber.length() > 10 || mobileNumber.startsWith("0") || mobileNumber.startsWith("1") ||
                        mobileNumber.startsWith("2") || mobileNumber.startsWith("3") || mobileNumber.startsWith("4") || mobileNumber.startsWith("5")) {
                    Toast.makeText(StreetPickupActivity.this, getString(R.string.invalid_mobile_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled here to block repeated submits. The 30-second timer in addManualRide
                // turns it back on; offline, addManualRide turns it back on at once.
                btnRequestRide.setEnabled(false);
                addManualRide();
            }
        });

        // The adapter is bound to the still-empty list so the spinner has an adapter before the
        // network reply fills the list.
        adapter = new AdapterStreetCompanySpinner(this, R.layout.listitems_layout, listCompanies);
        spnStreetPickupCompany.setAdapter(adapter);
        getStreetCompaniesList();

        spnStreetPickupCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 holds the "Select Company" placeholder (id "-1"). Requiring i > 0 keeps
                // it out of selectedCompanyId; choosing it again clears an earlier choice.
                if (listCompanies.size() > 0 && i > 0) {
                    selectedCompanyId = listCompanies.get(i).getCompanyId();
                } else {
                    selectedCompanyId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends the street pickup request built from the session driver id, the entered number, the
     * last position from LocationUpdatesService, the selected company and the saved home location.
     * The button stays disabled until the timer or the offline path turns it back on.
     */
    private void addManualRide() {
        if (!isOnline()) {
            btnRequestRide.setEnabled(true);
            return;
        }
        // A plain Handler attaches to the calling thread's looper. The caller here is the click
        // handler on the UI thread, so the re-enable runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                btnRequestRide.setEnabled(true);
                Log.d(TAG, "resend1");
            }
        }, 30000L);
        FetchData mFetchData = new FetchData(StreetPickupActivity.this);
        mFetchData.response = new FetchListener() {
            @Override
            public void fetchFinish(String result) {
                try {

                    JSONObject obj = new JSONObject(result);
                    // Both status values show the server's msg, so a failed request is reported
                    // the same way as a success.
                    if (obj.getInt("status") == 1) {
                        String msg = obj.getString("msg");
                        Toast.makeText(StreetPickupActivity.this, msg, Toast.LENGTH_LONG).show();
                    } else {
                        String msg = obj.getString("msg");
                        Toast.makeText(StreetPickupActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                    // Closes the screen after any parseable reply. On a JSON error the screen
                    // stays open, and the button waits for the 30-second timer.
                    finish();

                } catch (JSONException E) {
                    Toast.makeText(StreetPickupActivity.this, "Could not fetch data" + E, Toast.LENGTH_LONG).show();
                }
            }
        };
        String driverId = SessionSave.getSession("Id", StreetPickupActivity.this);
        String passengerMobileNo = etPhoneNumber.getText().toString().trim();
        double pickupLatitude = LocationUpdatesService.latitude;
        double pickupLongitude = LocationUpdatesService.longitude;

        String pickupLoc = SessionSave.getSession("Driver_locations_home", this);
        // Only the phone number and the address are encoded, because free text can hold characters
        // that would break the query string. The numeric coordinates and ids are appended as they
        // are.
        try {
            passengerMobileNo = URLEncoder.encode(passengerMobileNo, "utf-8");
            pickupLoc = URLEncoder.encode(pickupLoc, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mFetchData.execute(CommonData.BasePath_all + "street_pickup.php?passenger_phone=" + passengerMobileNo + "&driver_id=" + driverId +
        "&p_latitude="+pickupLatitude+"&p_longitude="+pickupLongitude+"&company_id="+selectedCompanyId+"&p_address="+pickupLoc);
    }

    /**
     * Reloads the spinner from street_company.php. When the device is offline it returns before
     * touching the list, so the list keeps whatever it already held.
     */
    private void getStreetCompaniesList() {
        if (!isOnline()) {
            return;
        }
        // Clearing the list and re-adding the placeholder first keeps index 0 as "Select Company"
        // on every reload, which the i > 0 check in the spinner listener depends on.
        listCompanies.clear();
        listCompanies.add(new StreetCompanies("Select Company", "-1", null));
        FetchData mFetchData = new FetchData(StreetPickupActivity.this);
        mFetchData.response = new FetchListener() {
            @Override
            public void fetchFinish(String result) {
                try {

                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");

                    Log.d("AttandanceLog", obj.toString());
                    if (status == 1) {
                        JSONArray companies = obj.getJSONArray("info");
                        // A status other than 1, or an empty info array, leaves just the
                        // placeholder in the list, so no real company can be selected.
                        if (companies.length() > 0) {
                            for (int i = 0; i < companies.length(); i++) {
                                JSONObject objIn = companies.getJSONObject(i);
                                String companyname = objIn.getString("company");
                                String companyId = objIn.getString("id");
                                String companyLogo = objIn.getString("logo");
                                listCompanies.add(new StreetCompanies(companyname,companyId,companyLogo));
                            }
                            // A fresh adapter over the filled list makes the spinner show the new
                            // entries.
                            adapter = new AdapterStreetCompanySpinner(StreetPickupActivity.this, R.layout.listitems_layout, listCompanies);
                            spnStreetPickupCompany.setAdapter(adapter);
                        }
                    }

                } catch (JSONException E) {
                    Toast.makeText(StreetPickupActivity.this, "Could not fetch data" + E, Toast.LENGTH_LONG).show();
                }
            }
        };
        mFetchData.execute(CommonData.BasePath_all + "street_company.php");
    }

    @Override
    public void ClickMethod(View v) {
        // Each menu item opens its screen and finishes this one, so this screen does not stay on
        // the back stack. Ids not listed here do nothing.
        switch (v.getId()) {


            case R.id.menu_home:
                startActivity(new Intent(StreetPickupActivity.this, HomeActivity.class));
                finish();
                break;
            case R.id.Invoice_menu_lyt:
                startActivity(new Intent(StreetPickupActivity.this, InvoiceListActivity.class));
                finish();
                break;
            case R.id.earn_menu_lyt:
                startActivity(new Intent(StreetPickupActivity.this, EarningListActivity.class));
                finish();
                break;
            case R.id.ll_logs:
                startActivity(new Intent(StreetPickupActivity.this, AttendanceLogsActivity.class));
                finish();
                break;
            case R.id.rate_card_menu:
                startActivity(new Intent(StreetPickupActivity.this, FareAct.class));
                finish();
                break;
        }
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default exit transition for the panel close animation after the back
        // navigation starts.
        overridePendingTransition(0, R.anim.play_panel_close_anim);
    }
}
