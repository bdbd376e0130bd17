/*
 * Binds TripListBean items to an AdapterView, each row showing the trip date and the trip income
 * prefixed with the Indian rupee sign. Like the notification adapter, it keeps the caller's list
 * reference and reads it on each getCount, getItem and getView call. Changes to that list appear
 * once the view refreshes. Rows are inflated only when none is recycled, and a ViewHolder in the
 * row's tag holds the looked-up child views for reuse.
 */
package com.JallaTia.driver.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.TripListBean;

import java.util.ArrayList;

public class TripListAdapter extends BaseAdapter 
{

	Context context;
	ArrayList<TripListBean> all_trip_list = new ArrayList<TripListBean>();
	LayoutInflater mInlfater;
    int index;
    
    public TripListAdapter(Context c,ArrayList<TripListBean> all_trip_list )
    {
    	 mInlfater = LayoutInflater.from(c);
    	 this.context=c;
    	 this.all_trip_list = all_trip_list;
    	 mInlfater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	 int memoryClass = activityManager.getMemoryClass();
    	 memoryClass = memoryClass * 1024 * 1024;
    	 memoryClass = memoryClass/8;

    }
    
	@Override
	public int getCount() 
	{
		return all_trip_list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return all_trip_list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position serves as the id, so an item's id shifts when items before it are added or
		// removed.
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
            v = mInlfater.inflate(R.layout.costom_all_trip_list, null);
            holder.all_trip_list_lyt = (RelativeLayout) v.findViewById(R.id.all_trip_list_lyt);
            holder.all_trip_date = (TextView) v.findViewById(R.id.all_trip_date);
            holder.all_trip_value = (TextView) v.findViewById(R.id.all_trip_value);
            
            // Storing the holder on the row lets the recycled branch below skip every findViewById
            // call.
            v.setTag(holder);
        }
        else 
        {
            // A recycled row always carries the ViewHolder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        } 
		
         TripListBean app_bean = all_trip_list.get(position);
        holder.all_trip_date.setText(app_bean.getTrip_date());
        // The income is concatenated as text, so "250" shows as the rupee sign followed by 250,
        // and a null income shows as the rupee sign followed by the word null.
        holder.all_trip_value.setText("\u20B9"+app_bean.getTrip_income());
 
		return v;
	}
	
	static class ViewHolder 
    {
        TextView all_trip_date;
        TextView all_trip_value;
        RelativeLayout all_trip_list_lyt;

          
    }
}
