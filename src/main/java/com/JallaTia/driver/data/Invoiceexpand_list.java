/*
 * Expandable list adapter for invoices. Each InvoiceListBean is a group row, and its ride list
 * from Get_rideDetial_Arr supplies the child rows. Groups and children use separate layouts and
 * separate holder classes, and both amounts are prefixed by the f_currsymbol string.
 */
package com.JallaTia.driver.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.bean1.EarnListBean;
import com.JallaTia.driver.bean1.InvoiceListBean;

import java.util.ArrayList;

/**
 * Invoices as groups (amount, date, transaction id) and each invoice's rides as children (date,
 * fare). Positions index the list and each invoice's ride list directly.
 */
public class Invoiceexpand_list extends BaseExpandableListAdapter {

	Context context;
	ArrayList<InvoiceListBean> invoice_list;
	LayoutInflater mInlfater;

	public Invoiceexpand_list(Context context, ArrayList<InvoiceListBean> invoice_list) {
		this.context = context;
		this.invoice_list = invoice_list;
		mInlfater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return invoice_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The ride list must not be null, since size() is called on it; an empty list gives a
		// group with no children.
		return invoice_list.get(groupPosition).Get_rideDetial_Arr().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return invoice_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return invoice_list.get(groupPosition).Get_rideDetial_Arr().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds is false, so the list view does not rely on ids
		// surviving data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, e.g. the first ride of every invoice has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A null convertView is inflated and tagged with a GroupHolder; a recycled view is assumed
		// to carry that tag already.
		if (convertView == null) {
			convertView = mInlfater.inflate(R.layout.invoice_group_row, parent, false);
			holder = new GroupHolder();
			holder.invoice_amount = (TextView) convertView.findViewById(R.id.invoice_amount);
			holder.invoice_date = (TextView) convertView.findViewById(R.id.invoice_date);
			holder.invoice_trans_id = (TextView) convertView.findViewById(R.id.invoice_trans_id);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		InvoiceListBean bean = invoice_list.get(groupPosition);
		// The amount text is the f_currsymbol string, one space, then the bean's amount exactly as
		// it returns it.
		holder.invoice_amount.setText(context.getString(R.string.f_currsymbol) + " " + bean.getInvoiceamount());
		holder.invoice_date.setText(bean.gettransaction_date());
		holder.invoice_trans_id.setText(bean.gettransaction_id());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		// Same holder pattern as the group row, with a ChildHolder tag and the invoice_child_row
		// layout.
		if (convertView == null) {
			convertView = mInlfater.inflate(R.layout.invoice_child_row, parent, false);
			holder = new ChildHolder();
			holder.ride_date = (TextView) convertView.findViewById(R.id.ride_date);
			holder.ride_fare = (TextView) convertView.findViewById(R.id.ride_fare);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Looks the ride up again from both positions rather than through getChild, with the same
		// result.
		EarnListBean ride = invoice_list.get(groupPosition).Get_rideDetial_Arr().get(childPosition);
		holder.ride_date.setText(ride.getridedate());
		holder.ride_fare.setText(context.getString(R.string.f_currsymbol) + " " + ride.getride_fare());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every ride row is selectable, so child click listeners receive clicks.
		return true;
	}

	static class GroupHolder {
		TextView invoice_amount;
		TextView invoice_date;
		TextView invoice_trans_id;
	}

	static class ChildHolder {
		TextView ride_date;
		TextView ride_fare;
	}
}
