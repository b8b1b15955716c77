/*
 * Adapts a list of gift card recharge options to rows that each show the option's text and a
 * recharge button. Tapping a row's button looks up that row's option and passes it to the
 * GiftCardOptionsLisener given to the constructor. Rows are recycled through a ViewHolder kept in
 * each row view's tag.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.GiftCardRechargeOptionData;

import java.util.ArrayList;

public class GCRechargeDealsListBaseAdapter extends BaseAdapter{
	    
	    ArrayList<GiftCardRechargeOptionData> list;
	    private LayoutInflater inflater=null;
	    private GiftCardOptionsLisener callback = null;
	    Context context;
	     
	    public GCRechargeDealsListBaseAdapter(ArrayList<GiftCardRechargeOptionData> list, Context context, GiftCardOptionsLisener callback )
	    {
	        this.context = context;
	        this.list = list;
	        inflater = ( LayoutInflater )context.
	                                 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        this.callback = callback;
	    }
	       
	    public int getCount()
	    {
	        // A null list gives zero rows, so getView is never asked to read from it.
	        return list!=null ? list.size() : 0;
	    }
	  
	    public Object getItem(int position){
	        // With a null list this returns the position itself rather than an option object.
	        return list !=null ? list.get(position) : position;
	    }
	  
	    public long getItemId(int position)
	    {
	        return position;
	    }
	      
	    /**
	     * Every row reports itself as enabled.
	     */
	    public boolean isEnabled(int arg0) {
	        return true;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        View rowView = convertView;
	        ViewHolder holder;
	        
	        // A view is inflated and its children looked up only when no recycled view is offered.
	        // Recycled views reuse the holder from their tag.
	        if(rowView == null){
	            rowView = inflater.inflate(R.layout.listview_recharge_deal, null);
	 
	            holder = new ViewHolder();
	            holder.checkedTextView = (CheckedTextView) rowView.findViewById(android.R.id.text1);
	            holder.btnRechargeDeal = (Button) rowView.findViewById(R.id.btnRechargeDeal);
	            rowView.setTag(holder);
	        }else{
	            holder = (ViewHolder) rowView.getTag();
	        }
	        
	        GiftCardRechargeOptionData data = list.get(position);
	        
	        holder.checkedTextView.setText(data.getText());
	        // The row's current position is stored on the button each time it is bound. The click
	        // handler reads it from the tag, so a recycled button resolves to the option it now
	        // shows.
	        holder.btnRechargeDeal.setTag(position);
	        
	        // A new listener replaces the previous one on every bind, and it reads the position at
	        // click time rather than capturing it.
	        holder.btnRechargeDeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer position = (Integer)view.getTag();
					GiftCardRechargeOptionData chargeData = (GiftCardRechargeOptionData) getItem(position);
					callback.onRechargeOptionSelected(chargeData);
				}
			});
	        
	        return rowView;
	    }

	    /**
	     * Caches the two child views so scrolling does not repeat findViewById on every bind.
	     */
	    static class ViewHolder {
	        CheckedTextView checkedTextView;
	        Button btnRechargeDeal;
	    }
}
