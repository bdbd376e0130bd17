/*
 * Binds a list of NotificationListBean objects to an AdapterView, one row per item showing its
 * title and message. The constructor keeps the caller's list itself rather than a copy, so the
 * counts and rows follow whatever that list holds when the view asks for them. getView inflates a
 * row only when no recycled row is offered. It caches the row's two TextViews in a ViewHolder kept
 * in the row's tag, so later reuses skip the lookups.
 */
package com.JallaTia.driver.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JallaTia.bean.NotificationListBean;
import com.JallaTia.driver.R;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter 
{

	Context context;
	/**
	 * The constructor always overwrites this with the caller's list, even when that argument is
	 * null.
	 */
	ArrayList<NotificationListBean> notification_list = new ArrayList<NotificationListBean>();
	LayoutInflater mInlfater;
    int index;
    
    public NotificationListAdapter(Context c,ArrayList<NotificationListBean> notification_list )
    {
    	 mInlfater = LayoutInflater.from(c);
    	 this.context=c;
    	 this.notification_list = notification_list;
    	 mInlfater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	 int memoryClass = activityManager.getMemoryClass();
    	 memoryClass = memoryClass * 1024 * 1024;
    	 memoryClass = memoryClass/8;

    }
    
	@Override
	public int getCount() 
	{
		return notification_list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return notification_list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id follows the row's place in the list rather than
		// the item itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            v = mInlfater.inflate(R.layout.custom_notification, null);
            holder.notification_title = (TextView) v.findViewById(R.id.notification_title);
            holder.notification_message = (TextView) v.findViewById(R.id.notification_message);
            
            // The tag is how a recycled row later hands back its cached TextViews.
            v.setTag(holder);
        }
        else 
        {
            // A recycled row always carries the ViewHolder stored when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        } 
		
         // Text is set on every call, for fresh and recycled rows alike, so a reused row never
         // keeps the previous item's values.
         NotificationListBean app_bean = notification_list.get(position);
        holder.notification_title.setText(app_bean.getTitle());
        holder.notification_message.setText(app_bean.getMessage());
 
		return v;
	}
	
	static class ViewHolder 
    {
        TextView notification_title;
        TextView notification_message;

          
    }
}
