/*
 * Binds earning records to rows of a shared earning layout and opens EarnDetailActivity when a row
 * is tapped. getView recycles rows through a tag holder and reformats the ride date. It labels
 * street pickups, and for those whose company type is not "1" it hides the arrow and disables the
 * tap area. The tap listener copies the record's fare, cash, commission, wallet, payment and
 * transaction fields into a Bundle as strings. Each row also gets a coloured ride-status label,
 * the total earning, and a tick or cross with matching colours chosen by payment status.
 */
package com.JallaTia.driver.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JallaTia.driver.EarnDetailActivity;
import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.EarnListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EarnListAdapter extends BaseAdapter {

    int index;
    /**
     * Caches the views of custom_earning_list so a recycled row skips findViewById. It is stored
     * in the row's tag.
     */
    static class ViewHolder {
        TextView earning_date;
        TextView earning_value, txt_promotion;
        TextView trippaysts, TxttotalAmnt,txtpaymentstatus;
        RelativeLayout earning_list_lyt;
        View view_earnstatus;
        LinearLayout totalAmntEarn;
        CardView cardViewAmntLyt;
        ImageView ivRightArrow;
    }

    LayoutInflater mInlfater;
    Context context;
    /**
     * The constructor replaces this with the caller's list, so counts and positions follow that
     * list as it stands at bind time.
     */
    ArrayList<EarnListBean> earning_list = new ArrayList<EarnListBean>();


    public EarnListAdapter(Context context, ArrayList<EarnListBean> list) {
        mInlfater = LayoutInflater.from(context);
        this.context = context;
        this.earning_list = list;
        this.mInlfater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryClass();

    }

    @Override
    public int getCount() {
        return earning_list.size();
    }

    @Override
    public Object getItem(int position) {
        return earning_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        EarnListBean bean = earning_list.get(position);

        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the list does not supply layout params for the row's
            // root.
            view = mInlfater.inflate(R.layout.custom_earning_list, null);
            holder.earning_date = (TextView) view.findViewById(R.id.earning_date);
            holder.trippaysts = (TextView) view.findViewById(R.id.mypaysts);
            holder.view_earnstatus = view.findViewById(R.id.view_earnstatus);
            holder.earning_value = (TextView) view.findViewById(R.id.earning_value);
            holder.earning_list_lyt = (RelativeLayout) view.findViewById(R.id.paycell_lyt);
            holder.TxttotalAmnt = (TextView) view.findViewById(R.id.TxttotalAmnt);
            holder.totalAmntEarn = (LinearLayout) view.findViewById(R.id.totalAmntEarn);
            holder.txtpaymentstatus = (TextView) view.findViewById(R.id.txtpaymentstatus);
            holder.cardViewAmntLyt = (CardView) view.findViewById(R.id.cardViewAmntLyt);
            holder.txt_promotion = (TextView)view.findViewById(R.id.txt_promotion);
            holder.ivRightArrow = (ImageView)view.findViewById(R.id.right_arrow_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row first gets the default label, arrow and tap, and the date as sent. If
        // the date fails to parse, the rest of this block is skipped.
        try {
            holder.txt_promotion.setVisibility(View.GONE);
            holder.ivRightArrow.setVisibility(View.VISIBLE);
            holder.earning_list_lyt.setEnabled(true);
            String str_date = earning_list.get(position).Getridedate();
            holder.earning_date.setText(str_date);
            // The 24-hour input is reformatted as an abbreviated day name, day/month and 12-hour
            // time with an AM/PM marker, dropping year and seconds. Both formats use the device's
            // default locale.
            Date earnDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str_date);
            String formattedDate = new SimpleDateFormat("E,dd/MM hh:mm aa").format(earnDate);
            // A trip type of "2" marks a street pickup. Putting the constant first means a null
            // trip type fails the test instead of throwing.
            if ("2".equalsIgnoreCase(bean.getTripType())){
                holder.txt_promotion.setText("Street Pickup");
                holder.txt_promotion.setVisibility(View.VISIBLE);

                // Any company type other than "1", null included, hides the arrow and disables the
                // tap area. A disabled view does not fire its click listener on touch.
                if (!"1".equalsIgnoreCase(bean.getCompanyType())){
                    holder.ivRightArrow.setVisibility(View.GONE);
                    holder.earning_list_lyt.setEnabled(false);
                 } else {

                    holder.ivRightArrow.setVisibility(View.VISIBLE);
                    holder.earning_list_lyt.setEnabled(true);
                }

            } else {
                    holder.txt_promotion.setVisibility(View.GONE);
            }
            // This replaces the raw date only when parsing succeeded.
            holder.earning_date.setText(formattedDate);
        } catch (Exception ex) {
        }

        // The listener is set again on every bind so it uses this call's position and record
        // rather than those the row was bound to before recycling.
        holder.earning_list_lyt.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {
                                                           try {


                                                               Intent mIntent = new Intent(context,
                                                                       EarnDetailActivity.class);

                                                               Bundle bundle = new Bundle();
                                                               // Concatenating with "" turns a null field into the
                                                               // text "null", so every key set this way is present
                                                               // even when the record lacks the value.
                                                               bundle.putString("Ride_fare", ""
                                                                       + earning_list.get(position).getride_fare());

                                                               bundle.putString("paid_cash", ""
                                                                       + earning_list.get(position).getpaid_cash());

                                                               bundle.putString("vacant_fare", ""
                                                                       + earning_list.get(position).getvacant_fare());

                                                               bundle.putString("ride_date", ""
                                                                       + earning_list.get(position).getridedate());

                                                               // Pickup and drop locations are added only when
                                                               // present, so the detail screen finds no key at all
                                                               // for a missing one.
                                                               if (earning_list.get(position).getpickup_loc() != null) {
                                                                   bundle.putString("pickup_loc", ""
                                                                           + earning_list.get(position).getpickup_loc());
                                                               }

                                                               if (earning_list.get(position).getdrop_loc() != null) {
                                                                   bundle.putString("drop_loc", ""
                                                                           + earning_list.get(position).getdrop_loc());
                                                               }
                                                               // Distance is passed only when it is non-empty and
                                                               // not the literal text "null". The same test guards
                                                               // travel time and both transaction fields below.
                                                               if (!earning_list.get(position).getdistance().equals(null) && !earning_list.get(position).getdistance().equalsIgnoreCase("") && !earning_list.get(position).getdistance().equalsIgnoreCase("null")) {
                                                               bundle.putString("total_dis", ""
                                                                       + earning_list.get(position).getdistance());
                                                            }
                                                               if (!earning_list.get(position).gettravel_time().equals(null) && !earning_list.get(position).gettravel_time().equalsIgnoreCase("") && !earning_list.get(position).gettravel_time().equalsIgnoreCase("null")) {
                                                                   bundle.putString("travel_time", ""
                                                                           + earning_list.get(position).gettravel_time());
                                                               }


                                                               // Tags the source as "earn" for the detail screen,
                                                               // next to the money fields of this record.
                                                               bundle.putString("from_activity", "earn");
                                                               bundle.putString("meri_commision", ""
                                                                       + earning_list.get(position).getmeri_commision());
                                                               bundle.putString("wallet", ""
                                                                       + earning_list.get(position).getwallet_val());
                                                               bundle.putString("driver_ac", ""
                                                                       + earning_list.get(position).getdriver_ac());
                                                               bundle.putString("total_earn", ""
                                                                       + earning_list.get(position).getTotal_earn());

                                                               bundle.putString("payment_type",""+earning_list.get(position).getpayment_type());
                                                               bundle.putString("payment_status",""+earning_list.get(position).getpayment_status());
                                                              bundle.putString("payment_id",""+earning_list.get(position).getpayment_id());
                                                               // Ride status comes from the record captured at bind
                                                               // time; the other fields are read again from the
                                                               // list by position.
                                                               bundle.putString("ride_status",""+bean.getride_status());

                                                               if (!earning_list.get(position).gettransaction_id().equals(null) && !earning_list.get(position).gettransaction_id().equalsIgnoreCase("") && !earning_list.get(position).gettransaction_id().equalsIgnoreCase("null")) {
                                                                   bundle.putString("transaction_id", ""
                                                                           + earning_list.get(position).gettransaction_id());
                                                               }
                                                               if (!earning_list.get(position).gettransaction_date().equals(null) && !earning_list.get(position).gettransaction_date().equalsIgnoreCase("") && !earning_list.get(position).gettransaction_date().equalsIgnoreCase("null")) {
                                                                   bundle.putString("transaction_date", ""
                                                                           + earning_list.get(position).gettransaction_date());
                                                               }



                                                               mIntent.putExtras(bundle);
                                                               // Any exception while building the bundle or
                                                               // starting the screen is caught and dropped, so the
                                                               // tap simply does nothing.
                                                               context.startActivity(mIntent);

                                                           } catch (Exception e) {

                                                           }
                                                       }

                                                   }

        );
        try {

            // The label text starts as the raw status, so an unmatched status keeps that text in a
            // hidden view. A null status makes the switch throw, which lands in the catch below
            // and also skips setting the earning value.
            String completed_sts = bean.getride_status();
            String statusval = bean.getride_status();
            holder.txtpaymentstatus.setVisibility(View.VISIBLE);

            // "1" shows a Completed label, and "4" and "8" both show Cancelled. Any other status
            // hides the label.
            switch (statusval) {
                case "1":
                    completed_sts = "<font color='black'> </font><font color='#73A906'> Completed</font>";
                    break;
                case "4":
                    completed_sts = "<font color='black'> </font><font color='red'> Cancelled</font>";
                    break;
                case "8":
                    completed_sts = "<font color='black'> </font><font color='red'> Cancelled</font>";
                    break;
                default:
                    holder.txtpaymentstatus.setVisibility(View.GONE);
                    break;
            }
            // Html.fromHtml turns the font tags into coloured spans, and the SPANNABLE buffer type
            // keeps them as styling.
            holder.txtpaymentstatus.setText(Html.fromHtml(completed_sts), TextView.BufferType.SPANNABLE);

            // A total given as the literal text "null" makes the amount INVISIBLE rather than
            // GONE, so the row keeps its width.
            if (!bean.getTotal_earn().equalsIgnoreCase("null")) {
                holder.earning_value.setText("₹ " + bean.getTotal_earn());

                holder.earning_value.setVisibility(View.VISIBLE);
            } else {
                holder.earning_value.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The total-amount block is always hidden and the amount card always shown, whatever the
        // record holds.
        holder.totalAmntEarn.setVisibility(View.GONE);

        // A payment status of "1" gets the green resources and a tick; every other value gets the
        // red resources and a cross.
        if (bean.getpayment_status().equalsIgnoreCase("1")) {
            holder.earning_value.setTextColor(Color.parseColor("#47bf28"));
            holder.view_earnstatus.setBackgroundResource(R.color.green);
            holder.trippaysts.setBackgroundResource(R.drawable.greenround_btn);
            holder.trippaysts.setText("✔");

        } else {
            holder.earning_value.setTextColor(Color.parseColor("#FF0000"));
            holder.trippaysts.setText("✖");
            holder.view_earnstatus.setBackgroundResource(R.color.red);
            holder.trippaysts.setBackgroundResource(R.drawable.redround_btn);
        }
        holder.cardViewAmntLyt.setVisibility(View.VISIBLE);
        return view;
    }

}
