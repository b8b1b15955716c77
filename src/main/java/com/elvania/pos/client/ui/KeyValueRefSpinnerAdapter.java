/*
 * Adapts a list of KeyValueRefData for a spinner: each row shows the entry's name, and the item id
 * is the entry's key-value reference id rather than its position.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.KeyValueRefData;

import java.util.List;

public class KeyValueRefSpinnerAdapter extends BaseAdapter {

	List<KeyValueRefData> list;
	LayoutInflater layoutInflater;
	Context context;
	/**
	 * The list is kept by reference. The inflater is fetched once from the context and reused by
	 * getView.
	 */
	public KeyValueRefSpinnerAdapter(Context context, List<KeyValueRefData> list) {
		this.list = list;
		this.context = context;
	    layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Spinner selection callbacks therefore receive the reference id as their id argument.
		return list.get(pos).getKeyValueRefId();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		// Inflates a new row on every call and ignores convertView. BaseAdapter's default
		// getDropDownView calls getView, so dropdown rows use this same layout.
		TextView tvName = (TextView )layoutInflater.inflate(R.layout.simple_dropdown_item_settings, viewGroup, false);
		KeyValueRefData data = (KeyValueRefData)getItem(pos);
		tvName.setText(data.getName());			
		return tvName;
	}
}
