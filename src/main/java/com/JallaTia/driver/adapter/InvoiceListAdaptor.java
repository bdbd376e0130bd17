/*
 * Binds invoice records to the same earning row layout that EarnListAdapter uses, and opens
 * EarnDetailActivity with the invoice's details when a row is tapped. getView recycles rows
 * through a holder kept in each row's tag. It then shows the invoice amount with a currency sign
 * and reformats the pay-update date. Finally it hides the total-amount block.
 */
package com.JallaTia.driver.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JallaTia.driver.EarnDetailActivity;
import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.InvoiceListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InvoiceListAdaptor extends BaseAdapter {

    int index;

    /**
     * Holds the same views as the earning list's holder, minus the promotion label and the arrow,
     * which this adapter never touches.
     */
    static class ViewHolder {
        TextView earning_date;
        TextView earning_value;
        TextView trippaysts, TxttotalAmnt,txtpaymentstatus;
        RelativeLayout earning_list_lyt;
        View view_earnstatus;
        LinearLayout totalAmntEarn;
        CardView cardViewAmntLyt;
    }

    LayoutInflater mInlfater;
    Context context;
    /**
     * The constructor replaces this with the caller's list, so rows follow that list as it stands
     * at bind time.
     */
    ArrayList<InvoiceListBean> invoice_list = new ArrayList<InvoiceListBean>();

    public InvoiceListAdaptor(Context context, ArrayList<InvoiceListBean> list) {
        mInlfater = LayoutInflater.from(context);
        this.context = context;
        this.invoice_list = list;
        this.mInlfater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int memoryClass = am.getMemoryClass();
        final int memClass = (memoryClass * 1024 * 1024) / 8;

    }

    @Override
    public int getCount() {
        return invoice_list.size();
    }

    @Override
    public Object getItem(int position) {
        return invoice_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not survive reordering or removals.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        InvoiceListBean bean = invoice_list.get(position);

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
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A date that fails to parse is shown as sent.
        try {
            // The amount is set before the date is parsed, so it still shows when parsing fails. A
            // null amount is shown as the text "null".
            holder.earning_value.setText("₹ " + bean.getInvoiceamount());
            String str_date = invoice_list.get(position).getPayupdate_date();
            holder.earning_date.setText(str_date);
            // Uses the same formats as the earning list: a 24-hour input turned into day name,
            // day/month and 12-hour time, in the default locale.
            Date earnDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str_date);
            String formattedDate = new SimpleDateFormat("E,dd/MM hh:mm aa").format(earnDate);
            holder.earning_date.setText(formattedDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The detail screen gets this invoice's date, amount and settlement.
        holder.earning_list_lyt.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           try {
                                                               Intent mIntent = new Intent(context, EarnDetailActivity.class);
                                                               Bundle bundle = new Bundle();
                                                               // Concatenating with "" turns null fields into the
                                                               // text "null". Unlike the earning list, the
                                                               // transaction fields are passed without any empty
                                                               // check.
                                                               bundle.putString("ride_date", "" + bean.getPayupdate_date());
                                                               bundle.putString("total_earn", "" + bean.getInvoiceamount());
                                                               bundle.putString("transaction_id", "" + bean.gettransaction_id());
                                                               bundle.putString("transaction_date", "" + bean.gettransaction_date());
                                                               mIntent.putExtras(bundle);
                                                               // Any exception while building the bundle or
                                                               // starting the screen is caught and dropped, so the
                                                               // tap does nothing.
                                                               context.startActivity(mIntent);
                                                           } catch (Exception e) {
                                                           }
                                                       }
                                                   }
        );

        // The total-amount block is always hidden. The amount card's visibility is left as the
        // layout or the recycled row had it.
        holder.totalAmntEarn.setVisibility(View.GONE);
        return view;
    }
}
