/*
 * Shows every open order from the local store in a ListView, with a bold total row as footer.
 * renderUI starts a background task that loads the orders through LocalOrderService. Its
 * onPostExecute passes them to setAdapter unless the activity is finishing. setAdapter sums the
 * totals, swaps in a fresh footer and installs a new OpenOrderListAdapter; a null or empty list
 * hides the ListView and shows the exception layout instead. renderUI runs once the activity is
 * created and again on every configuration change.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenOrdersFragment extends CommonFragment
{
    private static final String CLASS_ID = "OpenOrdersFragment:";

    OpenOrderListAdapter adapter;
    /**
     * The footer currently attached, remembered so the next setAdapter can remove it before adding
     * a new one; without this each reload would stack another total row.
     */
    private View totalFooterView;

    public static OpenOrdersFragment getInstance()
    {
        return new OpenOrdersFragment();
    }

    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState)
    {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_openorders, container, false);
        // rootView is kept in a field that setAdapter reads later, so this must run before any
        // load finishes.
        return rootView;

    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }

    private void renderUI()
    {
        GetOpenOrderListFromPosTask task = new GetOpenOrderListFromPosTask(this.getActivity());
        task.executeParallelly();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The host activity must be a CommonActivity4SetupWizard or this cast throws.
        CommonActivity4SetupWizard activity = (CommonActivity4SetupWizard) getActivity();
        activity.setToolbarTitleWithLogo(getString(R.string.lblOpenOrders));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        renderUI();
    }

    private void setAdapter(ArrayList<OrderData> listOrders)
    {
        ListView listView = (ListView) rootView.findViewById(R.id.listViewOpenOrders);
        if (listOrders != null && listOrders.size() > 0)
        {
            // Sums every order's bill in a float, e.g. 10.5 and 4.25 give a footer of 14.75.
            float totalAmt = 0.0F;
            for (OrderData order : listOrders)
                totalAmt += order.getTotalBill();

            listView.setVisibility(View.VISIBLE);

            // The footer reuses the row layout with its divider shown and both texts in bold.
            View footerView = this.getLayoutInflater().inflate(R.layout.listview_openorders, null);
            if (totalFooterView != null)
                listView.removeFooterView(totalFooterView);
            // Passing false makes the total row unselectable.
            listView.addFooterView(footerView, null, false);
            totalFooterView = footerView;

            View viewDivider = footerView.findViewById(R.id.viewFooterDivider);
            viewDivider.setVisibility(View.VISIBLE);
            TextView txtViewOrderNo = (TextView) footerView.findViewById(R.id.txtViewOrderNo);
            TextView txtViewOrderTotal = (TextView) footerView.findViewById(R.id.txtViewOrderTotal);

            txtViewOrderNo.setTypeface(null, Typeface.BOLD);
            txtViewOrderTotal.setTypeface(null, Typeface.BOLD);

            txtViewOrderNo.setText("Total");
            txtViewOrderTotal.setText(AppUtil.formatWithCurrency(totalAmt, RestoAppCache.getAppConfig(this.getActivity()).getCurrencyType()));

            adapter = new OpenOrderListAdapter(this.getActivity(), listOrders);
            listView.setAdapter(adapter);
        } else
        {
            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
        }
    }

    public class GetOpenOrderListFromPosTask extends LocServiceCommonTask
    {
        ArrayList<OrderData> listOrders = null;

        public GetOpenOrderListFromPosTask(Activity actContext)
        {
            super(actContext, true);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                LocalOrderService localOrderService = new LocalOrderService(this.appContext);
                listOrders = localOrderService.getAllOpenOrderList();
            } catch (Throwable e)
            {
                AppLoggingUtility.logError(this.appContext, e, CLASS_ID + "GetOpenOrderListFromPosTask : ");
                // On failure listOrders stays null, so onPostExecute leads setAdapter into the
                // empty-list branch.
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            try
            {
                super.onPostExecute(param);
                // Skips touching views once the activity is gone or finishing.
                if (this.actContext == null || this.actContext.isFinishing())
                    return;

                setAdapter(listOrders);

            } catch (Throwable e)
            {
                AppLoggingUtility.logError(this.appContext, e, CLASS_ID + "GetOpenOrderListFromPosTask : ");
            }
        }
    }

    public class OpenOrderListAdapter extends BaseAdapter
    {
        private ArrayList<OrderData> listOrders;
        private Context context;
        private LayoutInflater inflater = null;
        HashMap<Integer, String> tableMap = null;

        public OpenOrderListAdapter(Context context, ArrayList<OrderData> listOrders)
        {
            this.context = context;
            this.listOrders = listOrders;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Table id to table name lookup, loaded once per adapter and used for dine-in rows.
            tableMap = new RestaurantTableService(context).getTableMap();
        }

        public int getCount()
        {
            return (listOrders != null ? listOrders.size() : 0);
        }

        public Object getItem(int position)
        {
            return (listOrders != null ? listOrders.get(position) : null);
        }

        public long getItemId(int position)
        {
            return (listOrders != null ? listOrders.get(position).getAppOrderId() : 0);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            View rowView = convertView;
            // A new row is inflated only when no recycled view is offered; its holder travels as
            // the view's tag.
            if (rowView == null)
            {
                rowView = inflater.inflate(R.layout.listview_openorders, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txtViewOrderNo = (TextView) rowView.findViewById(R.id.txtViewOrderNo);
                viewHolder.txtViewOrderTotal = (TextView) rowView.findViewById(R.id.txtViewOrderTotal);
                rowView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            OrderData order = listOrders.get(position);
            // Delivery type "T" reads "Carry Out", e.g. "Order 42 / Carry Out"; otherwise the
            // table name from tableMap is shown, and an id missing from the map prints "null"
            // through string concatenation.
            viewHolder.txtViewOrderNo.setText("Order " + order.getDisplayOrderId() + " / "+ ("T".equalsIgnoreCase(order.getDeliveryType())?"Carry Out":tableMap.get(order.getRestaurantTableId())));
            viewHolder.txtViewOrderTotal.setText(AppUtil.formatWithCurrency(order.getTotalBill(), RestoAppCache.getAppConfig(this.context).getCurrencyType()));

            return rowView;
        }

        class ViewHolder
        {
            TextView txtViewOrderNo;
            TextView txtViewOrderTotal;
        }

    }
}
