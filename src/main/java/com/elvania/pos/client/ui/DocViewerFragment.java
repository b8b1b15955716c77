/*
 * Shows one stored image inside a pager page, loaded from the app's client misc file folder by the
 * file name passed to getInstance. getInstance puts the position and file name into the fragment
 * arguments, and onCreate reads them back, so they survive re-creation of the fragment.
 * onCreateView inflates the layout, and onActivityCreated decodes the file at reduced resolution
 * into the image view.
 */
package com.elvania.pos.client.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;

public class DocViewerFragment extends Fragment{

	int position;
	String fileName;
	View rootView;
	
	public static DocViewerFragment getInstance(int position, String fileName) {
		
		DocViewerFragment docViewerFragment = new DocViewerFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("fileName", fileName);
		docViewerFragment.setArguments(args);
        return docViewerFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		position = args.getInt("position");
		fileName = args.getString("fileName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_docviewer, container, false); 
        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		String filePath = AndroidAppUtil.getClientMiscFileFolderPath(getActivity())+"/"+fileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// read only the image bounds first to work out the sample size
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath,options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		final int REQUIRED_SIZE=512;
		
		// The sample size is the smaller of width/512 and height/512, using integer division; for
		// example, 2048x1536 gives min(4,3)=3. BitmapFactory treats values of 1 or less, as for
		// images under 512 pixels, as full size.
		int scale = Math.min(imageWidth / REQUIRED_SIZE,imageHeight / REQUIRED_SIZE);
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		options.inPurgeable=true;
		Bitmap bitmap=BitmapFactory.decodeFile(filePath, options);
		ImageView imgViewDocuments = (ImageView) rootView.findViewById(R.id.imgViewDocuments);
		imgViewDocuments.setImageBitmap(bitmap);

	}
}
