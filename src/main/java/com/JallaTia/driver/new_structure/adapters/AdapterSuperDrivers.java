/*
 * RecyclerView adapter for top-driver rows. The row layout is fixed at construction,
 * row_super_driver by default, so the last-month subclass reuses all binding. The empty view is
 * set once from the list size, and each bind fills name and rides and loads the picture with
 * Picasso.
 */
package com.JallaTia.driver.new_structure.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.new_structure.models.SuperDrivers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the daily and weekly top drivers: picture, name and rides. The shared empty view shows
 * only when the list is empty.
 */
public class AdapterSuperDrivers extends RecyclerView.Adapter<AdapterSuperDrivers.ViewHolder> {

    private final Context context;
    private final ArrayList<SuperDrivers> list;
    private final int rowLayout;

    public AdapterSuperDrivers(Context context, ArrayList<SuperDrivers> list, TextView emptyView) {
        this(context, list, emptyView, R.layout.row_super_driver);
    }

    /**
     * Package-private, so only classes in this package such as AdapterLastMonthSuperDrivers can
     * pick another layout; that layout must contain iv_profile, tv_driver_name and
     * tv_driver_rides.
     */
    AdapterSuperDrivers(Context context, ArrayList<SuperDrivers> list, TextView emptyView, int rowLayout) {
        this.context = context;
        this.list = list;
        this.rowLayout = rowLayout;
        // Set once here; later list changes do not update the empty view.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SuperDrivers driver = list.get(position);
        holder.tvDriverName.setText(driver.getDriverName());
        // getDriverRides returns a String, so setText shows it as text rather than reading it as a
        // resource id.
        holder.tvDriverRides.setText(driver.getDriverRides());
        // With no picture, any pending load on this recycled holder is cancelled first so it
        // cannot replace the app icon.
        if (TextUtils.isEmpty(driver.getProfilePicture())) {
            Picasso.with(context).cancelRequest(holder.ivProfile);
            holder.ivProfile.setImageResource(R.drawable.app_icon);
        } else {
            Picasso.with(context).load(driver.getProfilePicture()).placeholder(R.drawable.app_icon).error(R.drawable.app_icon).into(holder.ivProfile);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivProfile;
        TextView tvDriverName;
        TextView tvDriverRides;

        ViewHolder(View itemView) {
            super(itemView);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_profile);
            tvDriverName = (TextView) itemView.findViewById(R.id.tv_driver_name);
            tvDriverRides = (TextView) itemView.findViewById(R.id.tv_driver_rides);
        }
    }
}
