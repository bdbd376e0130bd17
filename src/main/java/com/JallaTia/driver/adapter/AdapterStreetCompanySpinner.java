/*
 * Fills a spinner with street companies, building both the closed view and the drop-down rows in
 * one method. That method reuses inflated rows through a holder kept in each row's tag, shows the
 * company name, and loads the company logo over the network with Picasso. Index 0 is a hint row:
 * it has grey text and no logo, and isEnabled refuses it. Whatever list is passed in therefore
 * needs a placeholder entry at index 0.
 */
package com.JallaTia.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.StreetCompanies;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterStreetCompanySpinner extends ArrayAdapter<StreetCompanies> {
    /**
     * Reassigned on every getCustomView call, so it only ever points at the row currently being
     * bound and carries nothing between rows.
     */
    ViewHolder holder= null;
    Context mContext;
    ArrayList<StreetCompanies> objects;

    LayoutInflater inflater;

    /**
     * The context is cast to Activity to get its inflater, so passing any other kind of Context
     * throws ClassCastException here.
     */
    public AdapterStreetCompanySpinner(Context context, int textViewResourceId, ArrayList<StreetCompanies> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = ((Activity)context).getLayoutInflater();
        this.objects=objects;
        this.mContext=context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Both the closed spinner and its drop-down come through here, so they share one layout and
     * styling, read straight from the caller's list by position.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        final StreetCompanies company = objects.get(position);

        if (convertView == null){
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.listitems_layout, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.img = (ImageView) convertView.findViewById(R.id.icon);

            convertView.setTag(holder);

        }else{
            // A recycled row already carries the holder made when it was first inflated, so no
            // view lookups are repeated.
            holder = (ViewHolder)convertView.getTag();
        }


        holder.name.setText(company.getCompanyName());

        // The first entry is a non-selectable hint row
        if (position == 0) {

            // Text colour and logo visibility are set in both branches because a recycled row may
            // arrive styled as the other kind.
            holder.name.setTextColor(Color.GRAY);
            holder.img.setVisibility(View.GONE);

        } else {

            holder.img.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.BLACK);

            // The callback needs this row's own ImageView. By the time the load fails, the shared
            // holder field may point at another row, so the view is captured in a final local.
            final ImageView logo = holder.img;
            Picasso.with(this.mContext).load("http://www.fleetapp.example/public/uploads/company_logo/" + company.getLogo())
                .placeholder(R.drawable.app_icon).into(holder.img, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Retry the logo load once
                    Picasso.with(mContext).load("http://www.fleetapp.example/public/uploads/company_logo/" + company.getLogo())
                        .placeholder(R.drawable.app_icon).into(logo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // A second failure is not retried again, and the image view keeps whatever
                        // Picasso left in it.
                        @Override
                        public void onError() {

                        }
                    });
                }
            });

        }


        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for index 0 keeps the hint row from being chosen. Every other position
        // stays selectable.
        if (position == 0)
            return false;
        else
            return true;
    }

    static class ViewHolder {
        ImageView img;

        TextView name;

    }
}
