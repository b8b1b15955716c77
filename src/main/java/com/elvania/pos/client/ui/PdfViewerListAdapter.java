/*
 * Lists ResolveInfo entries as rows with a label and an icon, reusing row views through a
 * ViewHolder stored in each view's tag. Row 0 is treated apart: it shows the entry's
 * nonLocalizedLabel and no icon, while later rows load label and icon through the PackageManager.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;

import java.util.List;

public class PdfViewerListAdapter extends BaseAdapter {
	Context context;
	List<ResolveInfo> list;
	private LayoutInflater inflater=null;
	public PdfViewerListAdapter(Context context, List<ResolveInfo> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row in that case.
		return list != null? list.size(): 0;
	}
	@Override
	public Object getItem(int position) {
		return list != null? list.get(position): null;
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
    	// A recycled row already carries its ViewHolder, so findViewById runs only when a row is
    	// first inflated.
    	if (view == null) {
            view = inflater.inflate(R.layout.listview_item_pdfviewer_layout, parent, false);
            holder=new ViewHolder();
        	holder.textViewPDFViewer = (TextView) view.findViewById(R.id.textViewPdfReader);
        	holder.imgAppIcon = (ImageView) view.findViewById(R.id.imageAppIcon);
            view.setTag(holder);
        } else {
        	holder = (ViewHolder)view.getTag();
        }

    	ResolveInfo ri = list.get(position);
    	// Row 0 shows the nonLocalizedLabel set on that entry; clearing its icon also keeps a
    	// recycled view from showing the icon from its earlier position.
    	holder.textViewPDFViewer.setText(position > 0? ri.loadLabel(context.getPackageManager()): ri.nonLocalizedLabel);
    	if (position > 0) {
        	holder.imgAppIcon.setImageDrawable(ri.loadIcon(context.getPackageManager()));
    	} else {
    		holder.imgAppIcon.setImageDrawable(null);
    	}
		return view;
	}
	
	private static class ViewHolder{
		TextView textViewPDFViewer;
		ImageView imgAppIcon;
	}
}
