/*
 * Feeds a list view with one row per customer, showing the first name and phone number of each
 * PersonData in the list given to the constructor. getView inflates a row layout only when the
 * list view offers no recycled row, and keeps the row's two text views in a ViewHolder set as the
 * row's tag, so a recycled row is rebound without looking its views up again.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.PersonData;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter {
	
    LayoutInflater inflater;
    PersonData personData;
    ArrayList<PersonData> personDatas;

    Activity activity;

    public CustomerListAdapter(Activity activity, ArrayList<PersonData> customerList) {
        super();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.personDatas = customerList;
    }

    public int getCount() {
        // A null list counts as empty, so the list view draws no rows instead of failing.
        return personDatas != null ? personDatas.size() : 0;
    }

    public Object getItem(int position) {
        return personDatas.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to a customer while the list
        // keeps its order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_customer_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewName = (TextView) convertView.findViewById(R.id.txtViewPersonName);
            viewHolder.txtViewMobile = (TextView) convertView.findViewById(R.id.txtViewMobile);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This field is overwritten on every call, so it only ever holds the row bound last, not a
        // selection.
        personData = personDatas.get(position);
        viewHolder.txtViewName.setText(" Name   : "+personData.getFirstName());
        viewHolder.txtViewMobile.setText(" Mobile : "+personData.getPhoneNumber());

        return convertView;
    }

    static class ViewHolder {
    	TextView txtViewName;
    	TextView txtViewMobile;
    }
    
}
