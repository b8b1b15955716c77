/*
 * Shows each "day~hours" string as a row with a day label and an hours label. getView inflates a
 * row only when no recycled view is offered and otherwise reuses the ViewHolder stored in the
 * view's tag. A null list gives a count of zero, so no rows are drawn.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

import java.util.ArrayList;

/**
 * Adapter listing restaurant hours per calendar day. 
 */
public class RestaurantHrsBaseAdapter extends BaseAdapter {

	ArrayList<String> arrayMapRestHrs;
	/**
	 * Scratch array overwritten by each getView call; it holds only the most recently bound row.
	 */
	String[] calender;
	private LayoutInflater inflater = null;
	Context context = null;
	Typeface typeface;

	/**
	 * Initializes the Adapter. 
	 * 
	 * @param aRestaurentHoursVOList entries of the form "day~hours"
	 * @param pContext
	 */
	public RestaurantHrsBaseAdapter(ArrayList<String> aRestaurentHoursVOList,Context pContext) {
		super();
		this.arrayMapRestHrs = aRestaurentHoursVOList;
		inflater = (LayoutInflater)pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(pContext.getAssets(), "font.otf");
	}

	@Override
	public int getCount() {
		return (arrayMapRestHrs != null) ? arrayMapRestHrs.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed position instead of an entry.
		return (arrayMapRestHrs != null) ? arrayMapRestHrs.get(position) : position; 
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// First use inflates the row and caches its two TextViews in the tag, so recycled rows
		// skip findViewById.
		if(convertView == null) { 
			convertView = inflater.inflate(com.elvania.imenu4u.iserve4u.R.layout.listview_item_restohrs_layout, parent, false);
			holder = new ViewHolder();
			holder.txtViewCalRestoHrs = (TextView)convertView.findViewById(R.id.txtViewRestoHrs);
			holder.txtViewCalDay = (TextView)convertView.findViewById(R.id.txtViewRestCalDay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// For "Monday~ 9:00 AM - 5:00 PM ", the day label gets "Monday" and the hours label gets
		// "9:00 AM - 5:00 PM" after trimming.
		calender = arrayMapRestHrs.get(position).split("~");
		holder.txtViewCalDay.setText(AndroidAppUtil.getValueAtIndex(calender, 0));
		holder.txtViewCalRestoHrs.setText(AndroidAppUtil.getValueAtIndex(calender, 1).trim());
		return convertView;
	}

	
	
	static class ViewHolder {
		TextView txtViewCalRestoHrs;
		TextView txtViewCalDay;
	}
}
