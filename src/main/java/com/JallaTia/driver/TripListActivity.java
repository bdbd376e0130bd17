/*
 * Shows a trip list screen that registers itself in the shared activity state, applies fonts and
 * looks up its ListView, with no data or click handling attached yet.
 */
package com.JallaTia.driver;

import android.widget.ListView;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.FontHelper;

public class TripListActivity extends MainActivity {

    ListView trip_listview;
    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_trip_list;
    }

    @Override
    public void Initialize() {
        // Registers this screen in the shared activity list and context, the same setup the other
        // screens do before any view work.
        CommonData.mActivitylist.add(this);
        CommonData.sContext = this;
        CommonData.current_act = "EarningListAct";
        FontHelper.applyFont(this, findViewById(R.id.activity_earning_list));
        getIds();
        setClick();
    }
    private void getIds() {
        trip_listview = findViewById(R.id.trip_listview);
    }
    private void setClick() {
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }
}
