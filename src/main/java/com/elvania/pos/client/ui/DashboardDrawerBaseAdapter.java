/*
 * Renders drawer entries as rows with a text label and an icon taken from each RestoDrawerItem.
 * Rows are recycled: a layout is inflated only when the list view passes no convertView, and its
 * text and image views are kept in a ViewHolder set as the row's tag.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.RestoDrawerItem;

import java.util.ArrayList;

public class DashboardDrawerBaseAdapter extends BaseAdapter {
	Context context;
	
	private ArrayList<RestoDrawerItem> list;

	private LayoutInflater inflater;

	public DashboardDrawerBaseAdapter(ArrayList<RestoDrawerItem> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list reports no rows, and getItem below then returns null, so the drawer is
		// simply empty.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_dashboard_item_layout, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.txtViewText = (TextView) convertView.findViewById(R.id.txtViewRestoOption);
			viewHolder.imgViewDrawerItem = (ImageView) convertView.findViewById(R.id.imgViewDrawerItem);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		RestoDrawerItem item = list.get(position);
		viewHolder.txtViewText.setText(item.getText());
		// The icon is set as the view's background, not its image source, so the drawable is
		// stretched to the view's bounds.
		viewHolder.imgViewDrawerItem.setBackgroundResource(item.getImgResourceId());

		return convertView;
	}

	static class ViewHolder {
		TextView txtViewText;
		ImageView imgViewDrawerItem;
	}


}
