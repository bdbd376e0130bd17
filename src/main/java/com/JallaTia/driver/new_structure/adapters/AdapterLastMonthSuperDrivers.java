/*
 * Top-driver rows with the same binding as AdapterSuperDrivers; only the row layout differs,
 * passed through the package-private constructor the parent also uses for its default.
 */
package com.JallaTia.driver.new_structure.adapters;

import android.content.Context;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.new_structure.models.SuperDrivers;

import java.util.ArrayList;

/**
 * Cards of last month's top drivers: picture, name and rides. The shared empty view shows only
 * when the list is empty.
 */
public class AdapterLastMonthSuperDrivers extends AdapterSuperDrivers {

    public AdapterLastMonthSuperDrivers(Context context, ArrayList<SuperDrivers> list, TextView emptyView) {
        super(context, list, emptyView, R.layout.row_last_month_super_driver);
    }
}
