/*
 * Shows a screen of top drivers and offers, filled from one toppers_api.php request that is keyed
 * by the session's driver id. onCreate sets up the toolbar, the four RecyclerViews and a
 * daily/weekly toggle, then constructs getDataForSuperDrivers, which fires the request. When the
 * request finishes, the callback parses four optional JSON arrays into the activity's lists and
 * attaches an adapter to each list view. The main layout fades in only when all four lists have
 * entries. Back navigation finishes the screen with a closing panel animation.
 */
package com.JallaTia.driver.new_structure.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.new_structure.adapters.AdapterLastMonthSuperDrivers;
import com.JallaTia.driver.new_structure.adapters.AdapterOffers;
import com.JallaTia.driver.new_structure.adapters.AdapterSuperDrivers;
import com.JallaTia.driver.new_structure.models.Offers;
import com.JallaTia.driver.new_structure.models.SuperDrivers;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.driver.utils.UtilityClass;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.JallaTia.widgets.DividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperDriversActivity extends AppCompatActivity {
    /**
     * btnToday and btnWeekly act as a two-way toggle, and their selected state marks which
     * vertical list is showing. tvBlankActivity is the fallback message shown instead of the
     * content. tvEmptyData is passed to every adapter.
     */
    private TextView btnToday, btnWeekly, tvBlankActivity, tvEmptyData;
    private LinearLayout llMain;
    private RecyclerView rvSuperDrivers, rvWeeklySuperDrivers, rvLastMonthSuperDrivers, rvOffers;
    private Toolbar mToolbar;
    private AdapterSuperDrivers adapterSuperDriverList;
    /**
     * These lists are filled in place by the fetch callback and handed to the adapters. They start
     * empty, so any section missing from the response counts as size zero in the final visibility
     * check.
     */
    private ArrayList<SuperDrivers> listSuperDrivers = new ArrayList<>(), listWeeklySuperDrivers = new ArrayList<>(), listLastSuperDrivers = new ArrayList<>();
    private ArrayList<Offers> listOffers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_super_drivers);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.super_driver));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationIcon(UtilityClass.getColoredArrow(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        setSupportActionBar(mToolbar);
        // The font is applied over the whole ll_main tree once the layout is inflated, before the
        // child views are looked up.
        FontHelper.applyFont(this, findViewById(R.id.ll_main));
        rvSuperDrivers = findViewById(R.id.rv_super_drivers);
        rvWeeklySuperDrivers = findViewById(R.id.rv_weekly_super_drivers);
        rvLastMonthSuperDrivers = findViewById(R.id.rv_last_month_super_driver);
        rvOffers = findViewById(R.id.rv_offer_list);
        btnToday = findViewById(R.id.tv_daily);
        btnWeekly = findViewById(R.id.tv_weekly);
        // The daily button starts selected, matching the starting visibility set below where the
        // daily list is visible and the weekly list is gone.
        btnToday.setSelected(true);
        llMain = findViewById(R.id.ll_main);
        tvBlankActivity = findViewById(R.id.tv_empty);
        tvEmptyData = findViewById(R.id.tv_no_data);
        // The daily and weekly lists are vertical and take turns in the same place. Nested
        // scrolling is turned off on both, so they do not join in nested scrolling with a parent
        // view.
        LinearLayoutManager mLayoutManagerTodaySuperDrivers = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvSuperDrivers.setLayoutManager(mLayoutManagerTodaySuperDrivers);
        rvSuperDrivers.addItemDecoration(new DividerItemDecoration(this, R.drawable.recycler_divider_transparent));
        rvSuperDrivers.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManagerWeeklySuperDrivers = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvWeeklySuperDrivers.setLayoutManager(mLayoutManagerWeeklySuperDrivers);
        rvWeeklySuperDrivers.addItemDecoration(new DividerItemDecoration(this, R.drawable.recycler_divider_transparent));
        rvWeeklySuperDrivers.setNestedScrollingEnabled(false);
        // The last-month and offer lists scroll horizontally and get no divider decoration.
        LinearLayoutManager mLayoutManagerLastSuperDriverList = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvLastMonthSuperDrivers.setLayoutManager(mLayoutManagerLastSuperDriverList);
        LinearLayoutManager mLayoutManagerOffers = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvOffers.setLayoutManager(mLayoutManagerOffers);
        rvSuperDrivers.setVisibility(View.VISIBLE);
        rvWeeklySuperDrivers.setVisibility(View.GONE);

        // Each click handler sets both visibilities and both selected states. That way the two
        // lists never show together and exactly one button stays selected, whatever the previous
        // state was.
        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvSuperDrivers.setVisibility(View.VISIBLE);
                rvWeeklySuperDrivers.setVisibility(View.GONE);
                btnToday.setSelected(true);
                btnWeekly.setSelected(false);

            }
        });
        btnWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvSuperDrivers.setVisibility(View.GONE);
                rvWeeklySuperDrivers.setVisibility(View.VISIBLE);
                btnToday.setSelected(false);
                btnWeekly.setSelected(true);
            }
        });
        // Construction alone starts the request. The instance is not kept, and its result comes
        // back through the FetchListener set inside the constructor.
        new getDataForSuperDrivers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation arrow goes through onBackPressed so it gets the same closing
        // animation. The event is still passed on to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An enter animation of 0 leaves the revealed screen unanimated while this one plays
        // play_panel_close_anim. The call comes after super.onBackPressed so it applies to the
        // finishing transition.
        overridePendingTransition(0, R.anim.play_panel_close_anim);

    }

    // Loads offers and the daily, weekly and last month super drivers when constructed
    private class getDataForSuperDrivers implements APIResult {

        private getDataForSuperDrivers() {
            // With no network, no request is made and none of the views are changed by this class.
            if (UtilityClass.isNetworkConnected(SuperDriversActivity.this)) {
                FetchData mFetchData = new FetchData(SuperDriversActivity.this);
                // The listener is attached before execute so it is already in place when the fetch
                // finishes.
                mFetchData.response = new FetchListener() {
                    @Override
                    public void fetchFinish(String result) {
                        try {
                            // The top-level "data" object is required. If it is absent or the
                            // result is not valid JSON, a JSONException jumps to the catch block,
                            // which hides the content and shows a fixed message.
                            JSONObject jObj = new JSONObject(result);
                            JSONObject dataJsonObject = jObj.getJSONObject("data");
                            // Each section is optional, and when its key is absent that list gets
                            // no adapter at all. When the key is present but the array is empty,
                            // an adapter is still set with the empty list and the shared
                            // tvEmptyData view.
                            if (dataJsonObject.has("offer_data")) {
                                JSONArray jsonArrayOffer = dataJsonObject.getJSONArray("offer_data");
                                if (jsonArrayOffer.length() > 0) {
                                    for (int i = 0; i < jsonArrayOffer.length(); i++) {
                                        JSONObject jsonObject = jsonArrayOffer.getJSONObject(i);
                                        Offers offers = new Offers();
                                        // getString throws if any of these keys is missing in an
                                        // item. The loop then stops, and items already added stay
                                        // in the list while the later sections are skipped.
                                        offers.setOfferTitle(jsonObject.getString("offer_title"));
                                        offers.setOfferDescription(jsonObject.getString("offer_description"));
                                        offers.setOfferTermsAndCondition(jsonObject.getString("term_condition"));
                                        offers.setOfferImages(jsonObject.getString("offer_image"));
                                        listOffers.add(offers);
                                    }
                                }
                                AdapterOffers adapterOffers = new AdapterOffers(SuperDriversActivity.this, listOffers, tvEmptyData);
                                rvOffers.setAdapter(adapterOffers);
                            }
                            if (dataJsonObject.has("today_toppers_data")) {
                                JSONArray jsonArraySuperDrivers = dataJsonObject.getJSONArray("today_toppers_data");
                                if (jsonArraySuperDrivers.length() > 0) {
                                    for (int i = 0; i < jsonArraySuperDrivers.length(); i++) {
                                        JSONObject jsonObject = jsonArraySuperDrivers.getJSONObject(i);
                                        SuperDrivers superDrivers = new SuperDrivers();
                                        superDrivers.setDriverName(jsonObject.getString("driver_name"));
                                        superDrivers.setDriverRides(jsonObject.getString("driver_ridies"));
                                        superDrivers.setProfilePicture(jsonObject.getString("profile_picture"));
                                        listSuperDrivers.add(superDrivers);
                                    }
                                }
                                // Only the daily adapter is kept in a field; the other adapters
                                // live only in these local variables.
                                adapterSuperDriverList = new AdapterSuperDrivers(SuperDriversActivity.this, listSuperDrivers, tvEmptyData);
                                rvSuperDrivers.setAdapter(adapterSuperDriverList);
                            }
                            // Entries of current_fifteen_toppers fill the weekly list, which shows
                            // when btnWeekly is selected.
                            if (dataJsonObject.has("current_fifteen_toppers")) {
                                JSONArray jsonArrayCurrentFifteenSuperDriver = dataJsonObject.getJSONArray("current_fifteen_toppers");
                                if (jsonArrayCurrentFifteenSuperDriver.length() > 0) {
                                    for (int i = 0; i < jsonArrayCurrentFifteenSuperDriver.length(); i++) {
                                        JSONObject jsonObject = jsonArrayCurrentFifteenSuperDriver.getJSONObject(i);
                                        SuperDrivers superDrivers = new SuperDrivers();
                                        superDrivers.setDriverName(jsonObject.getString("driver_name"));
                                        superDrivers.setDriverRides(jsonObject.getString("driver_ridies"));
                                        superDrivers.setProfilePicture(jsonObject.getString("profile_picture"));
                                        listWeeklySuperDrivers.add(superDrivers);
                                    }
                                }
                                AdapterSuperDrivers adapterWeeklySuperDrivers = new AdapterSuperDrivers(SuperDriversActivity.this, listWeeklySuperDrivers, tvEmptyData);
                                rvWeeklySuperDrivers.setAdapter(adapterWeeklySuperDrivers);
                            }
                            // This array feeds the horizontal last-month list, which uses its own
                            // adapter type.
                            if (dataJsonObject.has("previour_topper")) {
                                JSONArray jsonArrayLastMonthSuperDrivers = dataJsonObject.getJSONArray("previour_topper");
                                if (jsonArrayLastMonthSuperDrivers.length() > 0) {
                                    for (int i = 0; i < jsonArrayLastMonthSuperDrivers.length(); i++) {
                                        JSONObject jsonObject = jsonArrayLastMonthSuperDrivers.getJSONObject(i);
                                        SuperDrivers superDrivers = new SuperDrivers();
                                        superDrivers.setDriverName(jsonObject.getString("driver_name"));
                                        superDrivers.setDriverRides(jsonObject.getString("driver_ridies"));
                                        superDrivers.setProfilePicture(jsonObject.getString("profile_picture"));
                                        listLastSuperDrivers.add(superDrivers);
                                    }
                                }
                                AdapterLastMonthSuperDrivers adapterLastMonthSuperDrivers = new AdapterLastMonthSuperDrivers(SuperDriversActivity.this, listLastSuperDrivers, tvEmptyData);
                                rvLastMonthSuperDrivers.setAdapter(adapterLastMonthSuperDrivers);
                            }
                            // Content is shown only when all four lists hold at least one entry.
                            // For example, 3 offers, 5 daily, 5 weekly and 0 last-month drivers
                            // leaves llMain's visibility untouched and shows tvBlankActivity, even
                            // though three adapters were filled.
                            if (listOffers.size() > 0 && listSuperDrivers.size() > 0 && listWeeklySuperDrivers.size() > 0 && listLastSuperDrivers.size() > 0)
                            {
                                llMain.setVisibility(View.VISIBLE);
                                // The fade-in runs on llMain right after it becomes visible.
                                Animation anim = AnimationUtils.loadAnimation(SuperDriversActivity.this, R.anim.fade_in_home_screen);
                                llMain.startAnimation(anim);
                                tvBlankActivity.setVisibility(View.GONE);
                            } else
                                tvBlankActivity.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            // On a parse failure the content is hidden outright, and the blank
                            // view gets explanatory text in place of its layout default.
                            llMain.setVisibility(View.GONE);
                            tvBlankActivity.setVisibility(View.VISIBLE);
                            tvBlankActivity.setText("We are analysing your data for this week.\n Please visit this page after 10 AM");
                        }
                    }
                };
                // The request URL is the common base path plus toppers_api.php, with driver_id
                // read from the session under "Id". The response body comes back to fetchFinish
                // above.
                mFetchData.execute(CommonData.BasePath_all + "toppers_api.php?driver_id=" + SessionSave.getSession("Id", SuperDriversActivity.this));

            }
        }

        @Override
        public void getResult(boolean isSuccess, String message) {

        }
    }
}
