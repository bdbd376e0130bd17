/*
 * List adapter for attendance logs, one row per Logs entry, built with a view holder so recycled
 * rows skip the findViewById lookups.
 */
package com.JallaTia.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.Logs;

import java.util.ArrayList;

/**
 * One row per day log: its date, the hours and minutes logged in, and its status.
 */
public class AdapterAttandanceLog extends BaseAdapter {

    Context context;
    ArrayList<Logs> logs;
    LayoutInflater mInlfater;

    public AdapterAttandanceLog(Context context, ArrayList<Logs> logs) {
        this.context = context;
        this.logs = logs;
        mInlfater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor, so changes to it show after
        // notifyDataSetChanged.
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row to recycle, so one is inflated and its three views
        // cached in a holder tag; otherwise the tag is reused.
        if (convertView == null) {
            convertView = mInlfater.inflate(R.layout.attendance_log_row, parent, false);
            holder = new ViewHolder();
            holder.log_date = (TextView) convertView.findViewById(R.id.log_date);
            holder.log_hours = (TextView) convertView.findViewById(R.id.log_hours);
            holder.log_status = (TextView) convertView.findViewById(R.id.log_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Logs log = logs.get(position);
        holder.log_date.setText(log.getDate());
        // Hours and minutes are passed to the log_hours_fmt resource as its first and second
        // format arguments.
        holder.log_hours.setText(context.getString(R.string.log_hours_fmt, log.getLoginHours(), log.getLoginMinutes()));
        // Status 1 shows log_present; any other value, including 0, shows log_absent.
        holder.log_status.setText(log.getStatus() == 1 ? R.string.log_present : R.string.log_absent);
        return convertView;
    }

    static class ViewHolder {
        TextView log_date;
        TextView log_hours;
        TextView log_status;
    }
}
