/*
 * Backs a ListView of coupons. Each row shows the coupon description followed by a smaller italic
 * suffix with the expiry date in "dd-MMM" and, for a logged-in user, the remaining usage. The date
 * format and login status are read once in the constructor, so a later login change is seen only
 * by a new adapter. isCloseOrderFlow picks one of two row layouts, and both are read through a
 * CheckedTextView with id android.R.id.text1.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.CouponData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListBaseAdapter extends BaseAdapter{

	Context context;
	private LayoutInflater inflater = null;

	ArrayList<CouponData> couponList;
	SpannableString spannableString;
	SpannableString couponDescSpan;
	Typeface typeface;
	boolean isEnabled;
	SimpleDateFormat dateFormat;
	boolean isLoggedInUser = false;
	boolean isCloseOrderFlow = false;

	public CouponListBaseAdapter(ArrayList<CouponData> couponList, Context context, boolean isEnabled, boolean isCloseOrderFlow) {
		super();
		this.context = context;
		this.couponList = couponList;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		this.isEnabled = isEnabled;
		dateFormat = DateUtil.getSimpleDateFormat(context, "dd-MMM");
		isLoggedInUser = ( AndroidAppUtil.getUserLogInStatus(context) == AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn );
		this.isCloseOrderFlow = isCloseOrderFlow;
	}

	static class ViewHolder{
		CheckedTextView checkedTxtViewCouponDesc;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView requests no rows.
		return couponList != null ? couponList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself when the list is null; with a count of 0 the ListView never
		// asks for it.
		return couponList != null ? couponList.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Inflates a row only when none is recycled and keeps its text view in a ViewHolder tag for
	 * reuse.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null ) {
			convertView = inflater.inflate((isCloseOrderFlow ? R.layout.listview_row_benefit : R.layout.listview_item_coupon_layout), parent, false);
			holder = new ViewHolder();
			holder.checkedTxtViewCouponDesc =  convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = ( ViewHolder )convertView.getTag();
		}

		CouponData coupon= couponList.get(position);
		// The suffix starts with a newline so it always sits below the description; the usage line
		// is added only for a logged-in user.
		String seperator =  "\nExpires on " + dateFormat.format(coupon.getEndDate()) + (isLoggedInUser ? "\nRemaining Usage- " +coupon.getRemainningUsage(): "");
		spannableString = new SpannableString(seperator);
		// Both spans cover the whole suffix, making it italic and 0.8 times the normal text size.
		spannableString.setSpan(new StyleSpan(Typeface.ITALIC),0,seperator.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(0.8f),0, seperator.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		couponDescSpan = new SpannableString(coupon.getCouponDesc());
		// The part before the first colon is made bold, so "SAVE10: 10% off" shows "SAVE10" in
		// bold; a colon at index 0, or no colon (-1), leaves it plain.
		int index = coupon.getCouponDesc().indexOf(":");
		if(index>0 )
			couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD),0,index,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		holder.checkedTxtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, spannableString));
		// A disabled adapter removes the check mark, so rows cannot show as selected.
		if(!isEnabled){
			holder.checkedTxtViewCouponDesc.setCheckMarkDrawable(null);
		}
		return convertView;
	}
}
