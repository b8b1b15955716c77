/*
 * Binds delivery orders to rows that show the order number, the address split over two lines, and
 * a checkbox. The adapter keeps list, which holds the address text of every ticked row, and passes
 * that same list object to the AddressList4MapListener on every tick change. Each holder's binding
 * flag stops its checkbox listener from editing list while onBindViewHolder restores the check
 * state of a recycled row.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

class DeliveryAddressListAdapter extends RecyclerView.Adapter<DeliveryAddressListAdapter.DeliveryAddressViewHolder> {

	private Activity context;
	ArrayList<OrderData> addressList;
	AddressList4MapListener addressList4Map;
	/**
	 * Holds the key of each ticked row. A key is the displayed address text up to its first "(".
	 * onBindViewHolder reads these keys to restore the check state of rows that scroll back into
	 * view.
	 */
	ArrayList<String> list;

	public DeliveryAddressListAdapter(Activity context, ArrayList<OrderData> addressList, AddressList4MapListener addressList4Map) {
		this.context = context;
		this.addressList = addressList;
		this.addressList4Map=addressList4Map;
		list = new ArrayList<String>();
	}

	@Override
	public DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int position) {

		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delivery_address, null);

		DeliveryAddressViewHolder delAddressViewHolder = new DeliveryAddressViewHolder(convertView);

		return delAddressViewHolder;
	}

	@Override
	public void onBindViewHolder(final DeliveryAddressListAdapter.DeliveryAddressViewHolder holder, int position) {
		// Reads the holder's current adapter position rather than the position argument.
		OrderData orderData = addressList.get(holder.getAdapterPosition());
		holder.tvOrderNo.setText("Order - "+ orderData.getDisplayOrderId());
		holder.tvOrderNo.setTypeface(null, Typeface.BOLD);
		String addressDetail = orderData.getDeliveryAddressDesc();
		// Raised so that the setChecked calls below do not reach the checkbox listener, which
		// would otherwise add or remove the key.
		holder.binding = true;
		if(!AppUtil.isBlank(addressDetail)) {
			// The description must contain "(": the text before it becomes the first line and the
			// rest, starting at "(", the second. For example, "12 Main St (Flat 3)" is shown as
			// "12 Main St \n(Flat 3)", and its key is "12 Main St \n".
			int postionOfSbring = addressDetail.indexOf("(");
			String address = addressDetail.substring(0, postionOfSbring);
			address += "\n" + addressDetail.substring(postionOfSbring);
			holder.tvAddress.setText(address);
			holder.chbxAddress.setChecked(list.contains(address.substring(0, address.indexOf("("))));
		} else {
			holder.tvAddress.setText("");
			holder.chbxAddress.setChecked(false);
		}
		holder.binding = false;
	}


	@Override
	public int getItemCount() {
		return addressList.size();
	}

	public class DeliveryAddressViewHolder extends RecyclerView.ViewHolder {
	    View row;
        TextView tvOrderNo, tvAddress;
        CheckBox chbxAddress;
        boolean binding;
		public DeliveryAddressViewHolder(View view) {
			super(view);
			row = view;
			tvOrderNo = (TextView)row.findViewById(R.id.tvOrderNo);
			tvAddress = (TextView)row.findViewById(R.id.tvAddress);
			chbxAddress = (CheckBox)row.findViewById(R.id.chbxAddress);
			chbxAddress.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Ignores events from a row that is no longer attached to an adapter position.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
					if (binding) return;
					if(buttonView.isChecked()) {
						chbxAddress.setChecked(true);
						String address = tvAddress.getText().toString();
						int pos = address.indexOf("(");
						// Cuts the displayed text at the same point onBindViewHolder does, so the
						// key matches the one used to restore the check state.
						address = address.substring(0, pos);
						// Ticking adds the address and unticking removes it. The same list object is
						// passed to the listener each time.
						list.add(address);
						addressList4Map.getAddressList4Map(list);

					} else {
						String address = tvAddress.getText().toString();
						address = address.substring(0, address.indexOf("("));
						// ArrayList.remove drops only the first equal entry. If two rows share a
						// key, the list holds it twice, and unticking one row leaves the other
						// copy in place.
						list.remove(address);
						addressList4Map.getAddressList4Map(list);
					}
				}
			});
		}

	}

}
