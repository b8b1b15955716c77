/*
 * Sets up shared resources for list adapters built on this class: the constructor gets a layout
 * inflater, initializes the image loader singleton with a default configuration, loads a typeface
 * from the app assets and turns menu images on. It also reads and sets two first-visit flags kept
 * in the "iMenu4u" private preferences file. The adapter methods here report zero items and return
 * null views, so nothing is listed unless a subclass overrides them.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CommonBaseAdapter extends BaseAdapter {

	 protected PopupWindow learningPopup = null;
	 protected LayoutInflater inflater = null;
	 protected boolean isShowMenuImages = false;
	 Typeface typeface;
	 protected ImageLoader imageLoader;

	 Context context;
	 PopupWindow infoPopupWindow;	
		
	 
	 public CommonBaseAdapter(Context context, PopupWindow infoPopupWindow) {
		this.context = context;  
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns one shared instance, so every adapter built here calls
		// init on that same loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf"); 
		this.infoPopupWindow = infoPopupWindow;
		isShowMenuImages = true; 
	}




	 public boolean isCategoryVisited() {
	        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
	        // Both flags default to false, so a screen counts as not yet visited until
	        // changePreferences has run for that kind.
	        return sharedPreferences.getBoolean("isCategoryFirstTime", false);
	    }
	 public boolean isMenuItemVisited() {
	        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
	        return sharedPreferences.getBoolean("isMenuItemFirstTime", false);
	    }
	    public void changePreferences(boolean isCategory) {
	        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = sharedPreferences.edit();
	        // True marks categories as visited; false marks menu items instead, and only one flag
	        // is written per call.
	        if(isCategory) editor.putBoolean("isCategoryFirstTime", true);
	        else editor.putBoolean("isMenuItemFirstTime", true);
	        // commit writes synchronously on the calling thread, so the flag is stored before this
	        // method returns.
	        editor.commit();
	    }
	 
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	
	

}
