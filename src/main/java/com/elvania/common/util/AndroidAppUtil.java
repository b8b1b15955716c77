/*
 * A toolbox of static Android helpers shared by the app's screens and services, with no instance
 * state; the only fields are constants. It builds server, report and map URLs from the base URL
 * given by MiscService and from values held in RestoAppCache. It lays out the on-device folder
 * tree, posts notifications on fixed or caller-named channels, reads device state (network, GPS,
 * battery, display, IP), and drives view animations and the soft keyboard. The Google Maps web
 * calls all go through one blocking HTTP GET helper. The role checks chain through isUserLoggedIn,
 * which returns false on a null app config before getUserLogInStatus reads it. The folder helpers
 * nest, so changing getBaseFolderPath moves every derived path.
 */
package com.elvania.common.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.location.LocationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.exception.ApplicationException;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.CurrencyEditText;
import com.elvania.pos.client.ui.FlashScreenActivity;
import com.elvania.pos.client.ui.RequestDeliveryActivity;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidAppUtil {
    /**
     * Prefix put in front of messages sent to AppLoggingUtility, so log lines can be traced back
     * to this class.
     */
    private static final String CLASS_ID = "AndroidAppUtil:";
    /**
     * Address component type keys, compared case-insensitively against each component's "types"
     * array in getAddressByReverseGeocoding to decide which slot of the result receives that
     * component.
     */
    private static final String ADDRESS_TYPE_streetNumber = "street_number";
    private static final String ADDRESS_TYPE_route = "route";
    private static final String ADDRESS_TYPE_sublocality = "sublocality";
    private static final String ADDRESS_TYPE_locality = "locality";
    private static final String ADDRESS_TYPE_administrative_area_level_1 = "administrative_area_level_1";
	private static final String ADDRESS_TYPE_administrative_area_level_2 = "administrative_area_level_2";
    private static final String ADDRESS_TYPE_postal_code = "postal_code";
	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"^(" + "([1-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\." + "){1}" +
					"(" + "([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\." + "){2}" +
					"([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])" + "$");

    /**
     * Build-variant switches hard-wired as constants; the context argument is ignored and the
     * answer is always true.
     */
    public static boolean isDebug(Context context) {
        return true;
    }
    
	/**
	 * Fixed to false. This makes isAllowToRunPosWebServer return false on every call, and leaves
	 * askOverlayPermission gated only by isNotificationApp.
	 */
	public static boolean isPOSApp(){
		return false;
	}

	public static boolean isNotificationApp(){
		return true;
	}

	public static boolean isMonitorApp(){
		return false;
	}
    
    public static String getTrackOrderURL(Context context, int orderId){
    	String contextRoot = RestoAppCache.getAppState(context).getServerContext();
    	return "http://"+RestoAppCache.getAppState(context).getServerUrl()+"/"+(AppUtil.isBlankCheckNullStr(contextRoot)?"pwp":contextRoot)+"/hmpg/default/TrackOrderForm.jsp?trackorderId="+AppUtil.encryptOrderId(orderId, "R")+"&hto=Y";
    }
    
    /**
     * Only the ringtone service is touched here, and only when AndroidServiceManager reports it
     * running. Any Throwable is logged and swallowed, so callers never see a failure.
     */
    public static void removeNotificationAndStopRinger(Context context){
        try{
        	AndroidServiceManager androidServiceManager = new AndroidServiceManager(context);
        	if(androidServiceManager.isRigntoneServiceRunning()) androidServiceManager.ringtoneService_stop();
        	
         }catch(Throwable t){
     		AppLoggingUtility.logError(context, CLASS_ID+t.getMessage());
     	}
    }
    
    /**
     * Fades in while moving down by the view's own height. If the view has not been laid out yet,
     * getHeight is 0 and only the fade happens. setListener(null) clears the listener left by
     * slideBackAnimation on the shared ViewPropertyAnimator; without it, that listener would set
     * the view GONE again when this animation ends.
     */
    public static void slideDownAnimation(final View viewAnimating){
    	viewAnimating.setVisibility(View.VISIBLE);
    	viewAnimating.setAlpha(0.0f);
    	// Start the animation
    	viewAnimating.animate()
    	    .translationY(viewAnimating.getHeight())
    	    .alpha(1.0f)
    	    .setListener(null);
    }

    /**
     * Reverse of slideDownAnimation: moves back to translationY 0 while fading out. At the end it
     * sets GONE, so the view stops taking layout space. Because this listener stays attached to
     * the view's animator, the next slideDownAnimation must clear it.
     */
    public static void slideBackAnimation(final View viewAnimating){
    	
    	viewAnimating.animate().translationY(0).alpha(0.0f)
        .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewAnimating.setVisibility(View.GONE);
            }
        });    
    }
    
	/**
	 * Returns the screen height and width, in that order.
	 *
	 * @param activity
	 * @return
	 */
    
    public static int[] getScreenSize(Activity activity) {
		// Index 0 holds the height and index 1 the width. If either metric reads 0, that slot gets
		// its default (800 high, 600 wide); any Throwable sets both defaults.
		int[] screenSize = new int[2];
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenSize[0] = (displaymetrics.heightPixels==0)?800:displaymetrics.heightPixels;
			screenSize[1] = (displaymetrics.widthPixels==0)?600:displaymetrics.widthPixels;
		} catch (Throwable t) {
			screenSize[0] = 800;
			screenSize[1] = 600;
		}

		return screenSize;

	}

    /**
     * No duration is set, so the caller must set one before the fade to 30% opacity is visible.
     */
    public static AlphaAnimation getClickAnimation(){
    	return new AlphaAnimation(1.0f, 0.3f);
    }

    public static AlphaAnimation getHighlightAnimation(){
    	// Runs twice in total (repeatCount 1) with the default RESTART mode. The view fades to 40%
    	// over one second, snaps back to opaque, and fades once more.
    	AlphaAnimation alphaAnimation  = new AlphaAnimation(1.0f, 0.4f);
    	alphaAnimation.setDuration(1000);
    	alphaAnimation.setRepeatCount(1);
    	return alphaAnimation;
    }

    public static ScaleAnimation getZoomAnimation(int zoomType){
    	ScaleAnimation scaleAnimation;
    	// ZOOM_IN grows from 1.0 to 1.2; any other value shrinks from 1.1 to 1.0, both about the
    	// view's centre. With repeatCount 5 in REVERSE mode there are six 2-second passes, 12
    	// seconds in all. The sixth pass runs backwards, so the animation ends at its start scale,
    	// which fillAfter then holds.
    	if(zoomType == AndroidAppConstants.ANIMATION_EFFECT_ZOOM_IN)
    	    scaleAnimation  = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    	else
    	    scaleAnimation  = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    	
    	scaleAnimation.setDuration(2000);
    	scaleAnimation.setRepeatCount(5);
    	scaleAnimation.setRepeatMode(Animation.REVERSE);
    	scaleAnimation.setFillAfter(true);
    	
    	return scaleAnimation;
    }

    /**
     * A single 5% pulse: one second out to 1.05 and one second back in REVERSE mode, ending at
     * normal size, which fillAfter keeps.
     */
    public static ScaleAnimation getZoomInOutAnimation(){
    	ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    	scaleAnimation.setDuration(1000);
    	scaleAnimation.setRepeatCount(1);
    	scaleAnimation.setRepeatMode(Animation.REVERSE);
    	scaleAnimation.setFillAfter(true);
    	return scaleAnimation;
    }

    public static AnimationSet getAnimation(int animationType, int zoomAndOutType){
    	TranslateAnimation translateAnimation  ;
    	ScaleAnimation scaleAnimation;
    	
    	// The offsets are fixed at 20 px. LEFT_TO_RIGHT starts 20 px right of the view and ends 20
    	// px left; RIGHT_TO_LEFT does the opposite; TOP_TO_DOWN moves from 20 px above to 20 px
    	// below. Any other value moves from below to above.
    	if(animationType == AndroidAppConstants.ANIMATION_EFFECT_LEFT_TO_RIGHT)
    		translateAnimation  = new TranslateAnimation(20.f,-20.f,0.f,0.f);
    	else if(animationType == AndroidAppConstants.ANIMATION_EFFECT_RIGHT_TO_LEFT)
    		translateAnimation  = new TranslateAnimation(-20.f,20.f,0.f,0.f);
    	else if(animationType == AndroidAppConstants.ANIMATION_EFFECT_TOP_TO_DOWN)
    		translateAnimation  = new TranslateAnimation(0.f,0.f,-20.f,20.f);
    	else
    		translateAnimation  = new TranslateAnimation(0.f,0.f,20.f,-20.f);
    	
    	// ZOOM_IN scales from 1.0 to 1.2; any other value scales from 1.2 down to 1.1, so the view
    	// never returns to natural size.
    	if(zoomAndOutType == AndroidAppConstants.ANIMATION_EFFECT_ZOOM_IN)
    	    scaleAnimation  = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    	else
    	    scaleAnimation  = new ScaleAnimation(1.2f, 1.1f, 1.2f, 1.1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    	
    	// Both parts get the same 5-second duration with 5 reverse repeats, so they stay in step
    	// for six passes, 30 seconds in all.
    	translateAnimation.setDuration(5000);
    	translateAnimation.setRepeatCount(5);
    	translateAnimation.setRepeatMode(Animation.REVERSE);
    	translateAnimation.setFillAfter(true);
    	
    	scaleAnimation.setDuration(5000);
    	scaleAnimation.setRepeatCount(5);
    	scaleAnimation.setRepeatMode(Animation.REVERSE);
    	scaleAnimation.setFillAfter(true);
    	
    	// Passing true makes the set share one interpolator across the scale and the translation.
    	AnimationSet animationSet = new AnimationSet(true);
    	animationSet.addAnimation(scaleAnimation);
    	animationSet.addAnimation(translateAnimation);
    	
    	return animationSet;
    }
       
   public static boolean isGpsProviderAvailable(Context context){
	   // A non-null provider means the device has a GPS provider at all, whether or not the user
	   // has switched it on.
	   LocationManager	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	   return (locationManager.getProvider(LocationManager.GPS_PROVIDER)!=null);
   }

   public static boolean isGpsProviderEnabled(Context context){
	   LocationManager	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	   return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
   }

   /**
    * The permission check comes first, so without location permission the LocationManager provider
    * calls are never reached. The result is true only when permission is granted, a GPS provider
    * exists and it is enabled.
    */
   public static boolean isGpsEnabled(Context context){
	   LocationManager	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	   boolean gpsPermissionAvailable = checkPermissionForLocation(context);
	   return  (gpsPermissionAvailable && locationManager.getProvider(LocationManager.GPS_PROVIDER)!=null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
   }

   public static boolean isNetworkProviderEnabled(Context context){
	   // Reports whether network-based location is switched on; it says nothing about data
	   // connectivity.
	   LocationManager	locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	   return  locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
   }

    public static void hideKeyboard(Context context, final AlertDialog alertDialog) {
    	// Null arguments return at once. When the dialog has no focused view, getCurrentFocus() is
    	// null, and the resulting exception is swallowed, so nothing happens.
    	if(context == null || alertDialog == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);}catch(Exception e){};
    }
    
    public static void hideKeyboard(Context context, final Dialog alertDialog) {
    	// Same as the AlertDialog overload but accepts any Dialog.
    	if(context == null || alertDialog == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);}catch(Exception e){};
    }

    public static void hideKeyboard(Activity activity) {
    	// Uses the token of the activity's focused view. With no focus, the exception is swallowed
    	// and the keyboard stays as it is.
    	if(activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try{imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);}catch(Exception e){};
    }
    
    public static void hideEditTextKeyboard(Context context, EditText editText){
        // Uses the EditText's own window token, so this works even when the field no longer has
        // focus.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }catch(Exception e){};
    }

    public static void hideEditTextKeyboard(EditText editText){
        // Takes the InputMethodManager from the EditText's own context, for callers that hold no
        // Context.
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }catch(Exception e){};
    }

    public static void showKeyboardForcefully(Context context){
        // toggleSoftInput flips the current state: if the keyboard is already up, this call hides
        // it instead of showing it.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {}
    }

    public static void showKeyboardForEditText(Context context, EditText et){
        // Does not request focus first. The input method acts only for the focused view, so this
        // may do nothing on a field without focus; the single-argument overload handles that case.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }catch(Exception e){};
    }
    
    public static void showKeyboardForEditText(EditText et){
    	try {
    		// Focus is requested before showSoftInput because the input method serves only the
    		// focused view.
    		et.requestFocus();
	        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    	}catch(Exception e){};
    }    

    public static boolean isTablet(Context context) {
        // The SIZE bits of screenLayout are compared with at least LARGE, so both LARGE and XLARGE
        // count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean is18InchTablet(Context context) {
    	// Decided by the R.integer.deviceType resource, not by measuring the screen.
    	return (context.getResources().getInteger(R.integer.deviceType) == AndroidAppConstants.DEVICE_TYPE_18inTab);
    }
    
    public static boolean isTabletWithLandscapeMode(Context context) {
        return isTablet(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static Boolean isNWAvailable(Context context) {
        // Checks whether a network operator is present (cellular registration), not whether data
        // flows; null or "" gives false. The return type is a boxed Boolean.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getNetworkOperator() == null || tm.getNetworkOperator().equals(""))
            return false;
        else
            return true;
    }

    public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;
		try {
			// True only when the active network is fully connected; a network that is still
			// connecting gives false, unlike isInternetAvailable. Errors are logged and give
			// false.
			ConnectivityManager ConnectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (ConnectivityMgr != null && ConnectivityMgr.getActiveNetworkInfo() != null && ConnectivityMgr.getActiveNetworkInfo().isConnected()) {
				isNetworkAvailable = true;
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error in isNetworkAvailable");
		}
		return isNetworkAvailable;
	}

    public static boolean isInternetAvailable(Context context) {
		boolean isInternetAvailable = false;
		try {
			// Also accepts a network that is still connecting, so it can return true a moment
			// before isNetworkAvailable does. A missing active network or any error gives false.
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			isInternetAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error in isInternetAvailable");
		}
		return isInternetAvailable;
	}

    public static boolean isInternetAvailableWithMsg(Context context) {
		// The Toast is shown only on the false path. Toast.makeText needs a thread with a Looper,
		// so call this from the UI thread.
		boolean isInternetAvailable = AndroidAppUtil.isInternetAvailable(context);
		if (!isInternetAvailable ) {
			Toast.makeText(context, "Internet is not available.", Toast.LENGTH_LONG).show();
		}
		return isInternetAvailable;
	}

    public static String getString(Context context, int resId){
        return context.getResources().getString(resId);
    }

    public static String parseEditText(Activity activity, int resId) {
        // Returns the trimmed text, or "" when the id is not in the layout. The cast throws if the
        // view is not an EditText.
        EditText editText = (EditText) activity.findViewById(resId);
        return editText != null ? editText.getText().toString().trim() : "";
    }

    public static String getAppRequestProcessorURL(Context context){
    	// The suffix is joined with no separator, so the path is correct only when the base URL
    	// ends in a slash; the "?" lets callers append parameters directly.
    	String baseUrl = new MiscService(context).getBaseUrl();
    	return baseUrl+"AppRequestProcessor?";
    }
    
    public static String getWebURL(Context context,String actionName,String subActionName){
    	String webUrl = "";
    	String baseUrl = new MiscService(context).getBaseUrl();
    	// The "?&" leaves an empty first parameter. Action "a1" and sub-action "s2" give
    	// <base>pages/web/Web.jsp?&_action=a1&_subAction=s2.
    	webUrl=new StringBuffer().append(baseUrl).append("pages/web/Web.jsp?&").append("_action=").append(actionName).append("&_subAction=").append(subActionName).toString();
    	return webUrl;
    }
    
    public static String constructInCluase(ArrayList<String> entries){
    	// Joins the entries with commas and adds no quotes. ["3","7"] gives "3,7"; an empty list
    	// gives null, not "", so callers must check before building SQL.
    	int sizeOfString=entries.size();
	       String str = null;
			for(int i =0;i<sizeOfString;i++){
				if(i==0){
					str = entries.get(i);
				}else{
					str = str  + "," + entries.get(i);
				}
			}
			return str;
    }

    public static boolean isSDCardPresent(){
		boolean sdCardPresent = false;
		// Only MEDIA_MOUNTED counts as present, so a read-only mount returns false.
		String sdStatus = Environment.getExternalStorageState();
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdCardPresent = false;
		}else{
			sdCardPresent = true;
		}
		return sdCardPresent;
    }
    
    /** return folder size, recursive implementation **/
    public static long getFolderSize(File folder) {
        // Adds the lengths of regular files and recurses into every other entry. A folder that
        // does not exist adds 0, which also ends the recursion for a vanished subfolder.
        long length = 0;
        if(!folder.exists()) {
        	return length;
        }
        File[] files = folder.listFiles();
        int count = files.length;
        /** looping for all files and folders **/
        for (int i = 0; i < count; i++) {
            if (files[i].isFile()) {
                length += files[i].length();
            } else {
                length += getFolderSize(files[i]);
            }
        }

        return length;
    }

    public static String getBaseFolderPath(Context context){
    	// Root of the tree: <externalFilesDir>/iServe4uPOS. Beneath it, facility/ holds client/
    	// (with miscfiles/) and server/ (with receipts/ and buffet/). For example,
    	// getSummaryFilePath(ctx, "s.txt") gives <root>/facility/client/miscfiles/s.txt.
    	return context.getExternalFilesDir(null)+"/iServe4uPOS";
    }

    public static String getClientFolderPath(Context context){
        return getFacilityFolderPath(context) + "/client";
    }

    public static String getServerReceiptFolderPath(Context context){
        return getServerFolderPath(context) + "/receipts";
    }

    public static String getServerBuffetFolderPath(Context context){
        return getServerFolderPath(context) + "/buffet";
    }

    public static String getServerFolderPath(Context context){
        return getFacilityFolderPath(context) + "/server";
    }

    public static String getClientMiscFileFolderPath(Context context){
        return getClientFolderPath(context) + "/miscfiles";
    }

    public static String getFacilityFolderPath(Context context){    	
        return getBaseFolderPath(context)+"/facility";
    }

    public static String getClientFilePath(Context context, String fileName){
        return getClientFolderPath(context) + "/" + fileName;
    }

    public static File getClientFile(Context context, String fileName){
        // Only builds the File object; no folder is created, so callers writing to it must create
        // the parent first (storeImage does this for miscfiles).
        String imgPath = getClientFilePath(context, fileName);
    	return new File(imgPath);
    }

	public static String getServerFilePath(Context context, String fileName){
		return getServerFolderPath(context) + "/" + fileName;
	}

	public static File getServerFile(Context context, String fileName){
		String imgPath = getServerFilePath(context, fileName);
		return new File(imgPath);
	}

    public static String getReceiptFilePath(Context context, String fileName){
        return getServerReceiptFolderPath(context) + "/" + fileName;
    }

    public static File getReceiptFile(Context context, String fileName){
        String imgPath = getReceiptFilePath(context, fileName);
        return new File(imgPath);
    }

    public static String getBuffetImgFilePath(Context context, String fileName){
        return getServerBuffetFolderPath(context) + "/" + fileName;
    }

    public static String getSummaryFilePath(Context context, String fileName){
        return getClientMiscFileFolderPath(context) + "/" + fileName;
    }

    public static File getBuffetImgFile(Context context, String fileName){
        String imgPath = getBuffetImgFilePath(context, fileName);
        return new File(imgPath);
    }
    
    public static String[] getAppVersionInfo(Context context){
    	// Index 0 holds versionName and index 1 holds versionCode as text. On any Throwable both
    	// become "" and the error is logged.
    	String[] versionInfo = new String[2];
    	PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionInfo[0]=pInfo.versionName;
			versionInfo[1]=String.valueOf(pInfo.versionCode);
		} catch(Throwable e){
			versionInfo[0]="";
			versionInfo[1]="";
			AppLoggingUtility.logError(context, CLASS_ID+e.getMessage());
		}    	
    	return versionInfo;
    }

    public static String getAppVersionName(Context context) {
		String version = "";
		PackageInfo pInfo;
		try {
			// Only NameNotFoundException is caught, so "" means the lookup failed; versionName
			// itself may also be null.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
		}
		return version;
	}

    public static long getInternetUsage(Context context){
    	// Finds the uid of the process whose name equals the hard-coded process name, ignoring
    	// case. If none matches, the uid stays 0 and the counts are read for uid 0. Each
    	// TrafficStats getter returns UNSUPPORTED (-1) when it has no data, so the sum can be -2.
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
    	int processid=0;
    	//finding uid from runningAppProc Info 
    	if(runningProcesses != null && runningProcesses.size() > 0){
    		for(int i=0;i<runningProcesses.size();i++){
    			if("com.elvania.pml.user.ui".equalsIgnoreCase(runningProcesses.get(i).processName)){
    				processid = runningProcesses.get(i).uid;
    				break;
    			}
    		}
    	}
    	
    	return TrafficStats.getUidRxBytes(processid) + TrafficStats.getUidTxBytes(processid);
    }
    
	/**
	 * Copies all the bytes from inputStream to outputStream; errors are ignored.
	 * 
	 * @param inputStream
	 * @param outputStream
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream) {
		// Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed, so the
		// caller owns both. Errors are swallowed, so a failure leaves a partial copy with no
		// signal.
		try {
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (Exception e) {}
	}
	
	public static boolean isvalidEmailAddress(String emailId)
	{
		// Uses the platform's EMAIL_ADDRESS pattern, which must match the whole string; a null
		// argument throws.
		return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
	}
	
    public static String trim(String originalStr){
        // Null becomes "" so callers can chain string calls without a null check.
        if(originalStr == null){
            originalStr = "";
        }else{
        	originalStr = originalStr.trim();
        }
        return(originalStr);
    }
    
    public static boolean isBlank(String input){
        // Treats null, whitespace-only text and the literal word "null" in any case as blank;
        // "NULL" returns true.
        if(input == null || input.trim().length() <=0  || input.equalsIgnoreCase("null")){
            return(true);
        }else{
        	return(false);
        }
    }
    
    public static int parseInt(String input){
        // Null or "" gives 0. Nothing is trimmed, so " 5" or "abc" throws NumberFormatException.
        // parseLong, parseFloat and parseDouble below follow the same rule.
        if(input == null || input.length() <=0  ){
            return(0);
        }else{
        	return(Integer.parseInt(input));
        }
    }

    public static long parseLong(String input){
        if(input == null || input.length() <=0  ){
            return(0);
        }else{
        	return(Long.parseLong(input));
        }
    }

    public static float parseFloat(String input){
        if(input == null || input.length() <=0  ){
            return(0);
        }else{
        	return(Float.parseFloat(input));
        }
    }

    public static String formatNumber(double number){
    	// Zero and negatives always give "0.00". The "0.00" pattern below 1 keeps the leading zero
    	// (0.5 gives "0.50", where "#.00" would give ".50"). At 1 and above "#.00" is used without
    	// grouping, so 1234.5 gives "1234.50".
    	if(number <= 0) return "0.00";
    	DecimalFormat formater;
    	if(number < 1.0)
    			formater = new DecimalFormat("0.00");
    	else
    		formater = new DecimalFormat("#.00");
        return formater.format(number);
    }

    public static double parseDouble(String input){
        if(input == null || input.length() <=0  ){
            return(0.0);
        }else{
        	return(Double.parseDouble(input));
        }
    }
    
    public static SpannableString getStringWithDiffSize(String inputText, float textSize, int startIndex){
    	// The relative size applies from startIndex to the end; 0.5 halves the tail. A startIndex
    	// past the length throws.
    	SpannableString spannable = new SpannableString(inputText);
    	spannable.setSpan(new RelativeSizeSpan(textSize), startIndex, spannable.length(), 0);
    	return spannable;
    }
    
    public static void generateNotification(Context context, PendingIntent contentIntent, String msg, boolean isAutoCancel, int notifyId, boolean playSound, Uri soundURI, String title){
        // Short form: standard (not big-text) style on the fixed channel.
        generateNotification(context, contentIntent, msg, isAutoCancel, notifyId, playSound, soundURI, title, false);    	
    }
    
    public static void generateNotification(Context context, PendingIntent contentIntent, String msg, boolean isAutoCancel, int notifyId, boolean playSound, Uri soundURI, String title, boolean isBigTextNotification){
    	// A blank title, including the text "null", falls back to the R.string.lbliMenu4uPos
    	// label.
    	if(isBlank(title)){
    		title = getString(context,R.string.lbliMenu4uPos);
    	}
    	
    	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "pos212");
    	notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
    	notificationBuilder.setContentTitle(title);
    	notificationBuilder.setContentText(msg);
    	notificationBuilder.setTicker(title);
    	notificationBuilder.setWhen(System.currentTimeMillis());
    	notificationBuilder.setAutoCancel(isAutoCancel);
    	notificationBuilder.setPriority(100);

    	if(isBigTextNotification){
    		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    		bigTextStyle.setBigContentTitle(title);
    		bigTextStyle.bigText(msg);
    		
    		notificationBuilder.setStyle(bigTextStyle);
    	}else{
        	notificationBuilder.setContentTitle(title);
        	notificationBuilder.setContentText(msg);
    	}

    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    	// On O and later, playSound and soundURI act only through the channel. Re-creating channel
    	// "pos212" with a new sound does not change an existing channel, so the sound from the
    	// first call that created it stays in force.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("pos212", "POS Notifications", importance);
            channel.setDescription("");
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if(playSound){
            	Uri uri4Sound = soundURI;
            	// A null soundURI falls back to the default notification sound, in both the
            	// channel branch and the pre-O builder branch.
            	if(soundURI == null){
            		uri4Sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            	}
            	AudioAttributes attributes = new AudioAttributes.Builder()
					    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
					    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
					    .build();
            	channel.setSound(uri4Sound, attributes);
            }

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }else{

        	if(playSound){
            	Uri uri4Sound = soundURI;
            	if(soundURI == null){
            		uri4Sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            	}
        		notificationBuilder.setSound(uri4Sound);
        	}
        }
    	
    	notificationBuilder.setContentIntent(contentIntent);
    	// Posting with the same notifyId replaces the notification already shown under that id
    	// instead of adding a second one.
    	notificationManager.notify(notifyId, notificationBuilder.build());
    }

    public static void generateNotification(Context context, PendingIntent contentIntent, String msg, boolean isAutoCancel, int notifyId, boolean playSound, Uri soundURI, String title, boolean isBigTextNotification, String notificationChannelId){

		// A blank title falls back to a fixed literal here, not to the string resource used by the
		// other overload.
		if(isBlank(title)){
			title = "iMenu4u POS";
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(msg);
		notificationBuilder.setTicker(title);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setAutoCancel(isAutoCancel);
		notificationBuilder.setPriority(100);

		if(isBigTextNotification){
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(title);
			bigTextStyle.bigText(msg);

			notificationBuilder.setStyle(bigTextStyle);
		}else{
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(msg);
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// Every channel id passed in gets the same visible name "POS Notifications", so the
			// system settings can list several channels with the same name.
			NotificationChannel channel = new NotificationChannel(notificationChannelId, "POS Notifications", importance);
			channel.setDescription("");
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if(playSound){
				Uri uri4Sound = soundURI;
				if(soundURI == null){
					uri4Sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				AudioAttributes attributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.build();
				channel.setSound(uri4Sound, attributes);
			}

			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			notificationManager.createNotificationChannel(channel);
		}else{

			if(playSound){
				Uri uri4Sound = soundURI;
				if(soundURI == null){
					uri4Sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
				notificationBuilder.setSound(uri4Sound);
			}
		}

		notificationBuilder.setContentIntent(contentIntent);
		notificationManager.notify(notifyId, notificationBuilder.build());
	}

	public static Notification getNotification(Context context, String msg, PendingIntent contentIntent){
    	// The title comes from the app_name string of another library's R class, not from this
    	// app's resources.
    	String title = context.getResources().getString(com.hoin.sdk.R.string.app_name);    	
    	// Builds and returns the notification without posting it; posting is left to the caller.
    	// On O and later it also creates channel "pos213" with low importance and no vibration.
    	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "pos213");
    	
    	notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
    	notificationBuilder.setContentTitle(title);
    	notificationBuilder.setContentText(msg);
    	notificationBuilder.setTicker(title);
    	notificationBuilder.setWhen(System.currentTimeMillis());
    	notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
    	
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("pos213", "POS Order Sync Service", importance);
            channel.setDescription("");
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    	
    	notificationBuilder.setContentIntent(contentIntent);
        return notificationBuilder.build();
    }
	
	public static Notification getNotification(Context context, String title, String msg, 
			PendingIntent contentIntent, PendingIntent stopServiceIntent, String serviceActionTitle, int icon, String notificationChannelId){
    	// The icon argument is used only for the optional action button; the small icon is always
    	// R.drawable.ic_launcher1.
    	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId);
    	
    	notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
    	notificationBuilder.setContentTitle(title);
    	notificationBuilder.setContentText(msg);
    	notificationBuilder.setTicker(title);
    	notificationBuilder.setWhen(System.currentTimeMillis());
    	notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
    	
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "POS " +
					"Order Sync Service", importance);
            channel.setDescription("");
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            // A null sound makes the channel silent; because a channel keeps its first settings,
            // this holds only when this call is the one that creates the channel.
            channel.setSound(null, null);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    	
    	notificationBuilder.setContentIntent(contentIntent);
    	// The action button is added only when a stop intent is given; its label is
    	// serviceActionTitle.
    	if(stopServiceIntent != null){
    		notificationBuilder.addAction(icon, serviceActionTitle, stopServiceIntent);
    	}
        return notificationBuilder.build();
    }


	public static void removeNotification(Context context, int notificationId) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A positive id cancels just that notification; 0 or a negative id cancels every
			// notification this app has posted. Errors are logged, not thrown.
			if (notificationId > 0) {
				notificationManager.cancel(notificationId);
			} else {
				notificationManager.cancelAll();
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
		}
	}
	
	public static String getLocationURLString(double latitude,double longitude){
		// Builds a geo: URI with a labelled query; Uri.encode escapes the comma but leaves the
		// parentheses. For 12.5, 77.1 it gives geo:12.5,77.1?q=12.5%2C77.1()&z=25.
		String geoUri = "geo:" + latitude + "," + longitude;
		// Construct a geo: URI with a lat,long pair and a query for the same
		// location, centered at zoom level 25.
		return geoUri + "?q=" + Uri.encode(latitude + "," + longitude + "()") + "&z=25";
    }
    
    public static String getCurrencyType(Context context){
    	String currencyType = "";
    	String timeZone = TimeZone.getDefault().getID();
        // Exact string match on the default time-zone id. Only "Asia/Calcutta" picks the rupee
        // resource; every other id, aliases included, picks the dollar resource.
        if(timeZone.equals("Asia/Calcutta")){
        	currencyType = context.getResources().getString(R.string.Currency_Rs); 
        }else{
        	currencyType = context.getResources().getString(R.string.Currency_Dollar);
        }
    	return currencyType;
    }

    public static int getUserLogInStatus(Context context){
    	// Logged in means a non-null config, a login id that isBlank does not reject, and a person
    	// id above 0. If any of these fails, the status is NotLoggedIn.
    	if((RestoAppCache.getAppConfig(context)!=null) && !isBlank(RestoAppCache.getAppConfig(context).getUserLoginId()) && ((RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()>0)))
    		return AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn;
    	else
    		return AndroidAppConstants.USER_LOGIN_STATUS_NotLoggedIn;
    }
    public static boolean isUserLoggedIn(Context context){
    	// Returns false on a null config before getUserLogInStatus runs.
    	if(RestoAppCache.getAppConfig(context) ==null ) return false;
    	return (AndroidAppUtil.getUserLogInStatus(context) == AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn);
    }
    
    public static String getValueAtIndex(String[] valueArray, int index){
    	// An index at or past the end gives "". A negative index or a null array still throws. The
    	// int, double, long and float variants below return 0 instead and parse through AppUtil.
    	if(valueArray.length <= index) return "";
    	return valueArray[index];
    }
    
    public static int getIntValueAtIndex(String[] valueArray, int index){
    	if(valueArray.length <= index) return 0;
    	return AppUtil.parseInt(valueArray[index]);
    }
    
    public static Double getDoubleValueAtIndex(String[] valueArray, int index){
    	if(valueArray.length <= index) return 0.0;
    	return AppUtil.parseDouble(valueArray[index]);
    }
    
    public static long getLongValueAtIndex(String[] valueArray, int index){
    	if(valueArray.length <= index) return 0;
    	return AppUtil.parseLong(valueArray[index]);
    }
    
    public static float getFloatValueAtIndex(String[] valueArray, int index){
    	if(valueArray.length <= index) return 0;
    	return AppUtil.parseFloat(valueArray[index]);
    }
    
    public static String getExpDeliveryTime(long expDelTimeVal){
    	String delayed = "delayed";
    	long curDateTime = (new Date()).getTime();
    	// Any expected time at or before now gives "delayed". Days come from whole hours divided
    	// by 24 and then widened, so they are whole numbers shown with ".0". Minutes keep their
    	// fraction. 26 h 30 m 15 s ahead traces to days 1.0, formattedHours 2.0, minutes 30.25,
    	// giving "1.0 day 2.0hrs30.25mins ".
    	if(curDateTime < expDelTimeVal){
    		long timeDifference = expDelTimeVal - curDateTime;
    		double minites = (timeDifference/1000.0/60.0)%60;
    		
    		DecimalFormat formatter = new DecimalFormat("#.##"); 
    		
    		long hours = timeDifference/1000/60/60;
    		double formattedHours = hours % 24;
    		double days = hours/24;
    		if(days > 0){
    			delayed = days + (days == 1?" day":"days") + " "+formattedHours+"hrs"+formatter.format(minites)+"mins ";
    		}else if(formattedHours > 0){
    			delayed = formattedHours + (formattedHours == 1?"hr":"hrs") + " "+formatter.format(minites)+"mins ";
    		}else if(minites > 0){
    			delayed = formatter.format(minites) + " " + (minites == 1?"minute":"minutes");
    		}
    	}
    	
    	return delayed;    	
    }

    public static String getTimeDifference(long time1, long time2){
		// Works in whole minutes, truncated. 90 minutes gives "1h 30m", 5 gives "5m", and 24 hours
		// or more gives "24h+". Anything under a minute, including a negative difference, matches
		// no branch and gives "1m".
		long diff = (time1 - time2)/1000/60;

		long minutes = diff % 60;

		long hours = diff/60;
		long formattedHours = hours % 24;
		long days = hours/24;
		if(days > 0){
			return "24h+";
		}else if(formattedHours > 0){
			return formattedHours + "h "+minutes+"m";
		}else if(minutes > 0){
			return minutes + "m";
		}

		return "1m";
	}

    public static int getDateDifferenceInDays(long dateAgo){
		long today = (new Date()).getTime();

		// Whole days, truncated toward zero. A dateAgo in the future gives 0 or a negative count.
		long diff = (today - dateAgo)/1000/60/60/24;
		return (int) diff;
	}

	public static int getDateDifferenceInDays(long dateAgo, long today){
		// A today earlier than dateAgo gives the sentinel -1 instead of a negative count.
		if(today < dateAgo){
			return -1;
		}
		long diff = (today - dateAgo)/1000/60/60/24;
		return (int) diff;
	}

	public static String getDifferenceInDaysStr(long dateAgo, long today){
		String diffStr = "";
		// 0 gives "Today", 1 gives "1 day remaining" and 5 gives "5 days remaining". The -1
		// sentinel for a reversed range matches no branch and gives "".
		int diff = getDateDifferenceInDays(dateAgo, today);
		if(diff >= 0 && diff < 1){
			diffStr = "Today";
		}else if(diff == 1){
			diffStr = diff +" day remaining";
		}else if(diff > 1){
			diffStr = diff +" days remaining";
		}
		return  diffStr;
	}

	public static double getTimeDifferenceInMin(long time1, long time2){
		// The long division truncates to whole minutes before the value is widened to double, so
		// 150000 ms gives 2.0. The int cast also wraps differences beyond the int range.
		return (int) ((time1 - time2)/1000/60);
	}

	public static double getTimeDifferenceInMin2(long time1, long time2){
		// Same whole-minute truncation without the int cast, so the full long range is kept.
		return (time1 - time2)/1000/60;
	}

	public static String replaceSpecialChars(String msg){
		// Escapes single quotes with a backslash, so "O'Brien" becomes "O\'Brien"; a blank
		// message, null included, is returned unchanged.
		if(isBlank(msg)) return msg;
		return msg.replace("'","\\'");
	}
  
    public static Bitmap decodeFile(File f){
    
	try {
	    // decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // First pass: decode only the size, so no pixel memory is used while choosing the scale.
	    o.inJustDecodeBounds = true;
	    FileInputStream stream1=new FileInputStream(f);
	    BitmapFactory.decodeStream(stream1,null,o);
	    stream1.close();
	    
	    int REQUIRED_SIZE = 70;
	    // Find the correct scale value. It should be the power of 2.
	    int width_tmp = o.outWidth, height_tmp = o.outHeight;
	    int scale = 1;
	    // Halves the size while both halves stay at least 70 px, doubling the sample size each
	    // time. For 1000x800 the steps go 500x400, 250x200, 125x100, then stop because 62 < 70, so
	    // inSampleSize is 8. A non-image reports -1 dimensions and keeps scale 1.
	    while (true) {
	        if (width_tmp / 2 < REQUIRED_SIZE|| height_tmp / 2 < REQUIRED_SIZE) {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }
	    
	    // decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    FileInputStream stream2=new FileInputStream(f);
	    // Second pass on a fresh stream, because the first stream was consumed and closed. A
	    // missing file returns null silently; other I/O errors print a stack trace and return
	    // null.
	    Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
	    stream2.close();
	    return bitmap;
	} catch (FileNotFoundException e) {
	} catch (IOException e) {
		e.printStackTrace();
	}
	return null;

    }
    
	public static void moveCursorToLast(EditText editText){
		editText.setSelection(editText.getText().length());
	}
	
    
    public static float getDistanceInfoFromGoogle(Context context, String fromAddress, String toAddress) throws Exception{
        // The addresses are put into the URL as given, so callers must URL-encode them. The key
        // comes from the app config's getGcmServerKey.
        String serviceURL = "https://maps.googleapis.com/maps/api/directions/json?origin="+fromAddress+"&destination="+toAddress+"&key="+RestoAppCache.getAppConfig(context).getGcmServerKey();
        String response = getResponseFromGoogle(serviceURL);
        //No result from Google for URL
        float distance = 0;
        // A null body (any status other than 200/201) gives distance 0; a status other than "OK"
        // throws a bare Exception.
        if(response != null){
	        JSONObject jsonObject = new JSONObject(response);
	        String status = (String) jsonObject.get("status");
	        if(!status.equals("OK")){
	        	throw new Exception();
	        }else{
	        	JSONArray routesResult = (JSONArray)jsonObject.get("routes");
	        	
	        	// Reads only the first route and its first leg, and returns that leg's
	        	// distance.value, which the Directions API gives in metres.
	        	JSONArray legsResult = (JSONArray)((JSONObject)routesResult.get(0)).get("legs");
	        	
	        	JSONObject distanceObj = (JSONObject)((JSONObject)legsResult.get(0)).get("distance");
	        	
	        	Integer distanceValue = (Integer) distanceObj.get("value");
	        	distance = distanceValue;
	        }
        }
        return distance;
    }
    
    private static String getResponseFromGoogle(String url){
        // Blocking GET on the calling thread. On the main thread Android throws
        // NetworkOnMainThreadException, so call it from a background thread.
        HttpURLConnection conn = null;
        String responseString = null;
        try {
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-length", "0");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);         
            conn.connect();
            int status = conn.getResponseCode();

            // The body is read only for 200 and 201; any other status leaves the result null, and
            // each caller treats null as "no result".
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    responseString = sb.toString();
            }
        } catch (IOException ex) {
            // I/O failures become an unchecked RuntimeException, and the finally block disconnects
            // in every case.
            throw new RuntimeException(ex);
        } finally {
            if (conn != null) conn.disconnect();
        }

        return responseString;
    }


    public static String[] convertToLatLong(Context context, String fullAddress, String shortAddr) throws ApplicationException{
    	// Result slots: formatted address, latitude text, longitude text. With no response body
    	// all three stay "".
    	String latLong[] = {"","",""};
    	try{
	    	// The full address is used unless it is blank; then the short one is used. It is
	    	// URL-encoded here, unlike in getDistanceInfoFromGoogle.
	    	String address = ((isBlank(fullAddress))?shortAddr:fullAddress);
	    	String url = 
	    			"https://maps.googleapis.com/maps/api/geocode/json" + "?address="
	    			+ URLEncoder.encode(address, "UTF-8") + "&sensor=false";
	        
	    	url = url+"&key="+RestoAppCache.getAppConfig(context).getGcmServerKey();
	    	
	        String response = getResponseFromGoogle(url);
	    	//No Location found
	    	if(response != null){
		        JSONObject jsonObject = new JSONObject(response);
		        String status = (String) jsonObject.get("status");
		        if(!status.equals("OK")){
		        	// ZERO_RESULTS raises a message asking the user to check the address; that
		        	// message always quotes fullAddress. Any other non-OK status writes a device
		        	// audit entry first and then raises the API's error_message, or "Request
		        	// failed. Error Code:<status>".
		        	if(status.equals("ZERO_RESULTS"))
		        		throw new ApplicationException("Please check the address '"+fullAddress+"'. No result found from direction API for this address");
		        	else{
						new DeviceAuditService(context).createDeviceAuditEntry("No result from Google Direction API. Status: "+status, "M", "P");
						String message = jsonObject.optString("error_message");
						if(AppUtil.isBlankCheckNullStr(message)){
							message = "Request failed. Error Code:"+status;
						}
						throw new ApplicationException(message);
			        }
		        }else{
		        	JSONArray responseArray = jsonObject.getJSONArray("results");
		        	JSONObject locationResult = ((JSONObject)responseArray.get(0));
		        	latLong[0] = (String)locationResult.get("formatted_address");
		        	
		        	JSONObject geometryResult = ((JSONObject)locationResult.get("geometry"));
		        	
		        	JSONObject locationLatLong = ((JSONObject)geometryResult.get("location"));
		        	
		        	latLong[1] = String.valueOf(locationLatLong.get("lat"));
		        	latLong[2] = String.valueOf(locationLatLong.get("lng"));
		        }
	    	}
    	}catch(Exception e) {
    		// Every failure, including the ApplicationExceptions thrown above, is re-wrapped into
    		// a new ApplicationException carrying only the message text.
    		throw new ApplicationException(e.getMessage());
    	}
        return latLong;
    }
    
    public static boolean isValidMobile(String mobileNumber){
    	// Requires 10 to 13 characters and a global number per PhoneNumberUtils. "+919876543210"
    	// (13 characters) passes; "98765" fails on length.
    	return !isBlank(mobileNumber) && mobileNumber.length() > 9 && mobileNumber.length() < 14 && PhoneNumberUtils.isGlobalPhoneNumber(mobileNumber);
    }

    public static boolean isKitkatAndAbove(){
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) return true;
		return false;
	}

	public static StringBuilder formatMobileNumber(StringBuilder mobileNumber) {

		StringBuilder result = new StringBuilder();

		// remove all non-word characters from the input string
		char[] allNumbers = mobileNumber.toString().replaceAll("\\W", "")
				.toCharArray();

		// Ten or fewer characters are grouped as (xxx) xxx-xxxx. "5551234567" traces: "555-1" at
		// i=3; at i=7 the dash is dropped and the text becomes "(555) 1234" plus "5"; at i=8 a
		// dash goes in at 9, ending as "(555) 123-4567". Four to seven characters stop at the
		// "555-1234" form.
		if (allNumbers.length <= 10) {
			for (int i = 0; i < allNumbers.length; i++) {
				if (i == 3) {
					result.insert(3, "-");
					result.append(allNumbers[i]);
				} else if (i == 7) {
					result.deleteCharAt(3);
					result.insert(3, " ").insert(0, "(").insert(4, ")");
					result.append(allNumbers[i]);
				} else if (i == 8) {
					result.insert(9, "-");
					result.append(allNumbers[i]);
				} else {
					result.append(allNumbers[i]);
				}
			}
			return result;
		}
		// More than ten characters are returned stripped but not grouped.
		return new StringBuilder(mobileNumber.toString().replaceAll("\\W", ""));
	}

	public static String getHealthCheckMessage(Context context){
    	// Builds one comma-separated "Key:value" line, for example "Health Message: Battery
    	// Level:74 isCharging-Y,RealTimeOrdScrVisible:N,LastOrdId:...,
    	// DevInfo:<maker>-<model>-sdk-<n>".
    	StringBuilder messageBuilder = new StringBuilder();
    	messageBuilder.append("Health Message: ");

    	messageBuilder.append("Battery Level:");
		messageBuilder.append(getBatteryLevel(context));
		messageBuilder.append(",");

    	boolean isRealTimeScreenVisible = new AppService(context).isRealTimeScreenVisible();
    	messageBuilder.append("RealTimeOrdScrVisible:");
    	messageBuilder.append(((isRealTimeScreenVisible)?"Y":"N"));
    	messageBuilder.append(",");

    	messageBuilder.append("LastOrdId:");
    	messageBuilder.append(new AppService(context).getLastOrderId());
    	messageBuilder.append(",");

    	long lastOrderTime = new AppService(context).getLastOrderTime();
    	// LastOrdTime is included only when a last-order time above 0 is stored.
    	if(lastOrderTime > 0){
			messageBuilder.append("LastOrdTime:");
			DateFormat dateFormat = DateUtil.getSimpleDateFormat(context,"dd/MM/yyyy HH:mm:ss a");
			messageBuilder.append(dateFormat.format(new Date(lastOrderTime)));
			messageBuilder.append(",");
		}

		messageBuilder.append("GPS:");
		messageBuilder.append((isGpsProviderEnabled(context)?"ON":"OFF"));
    	messageBuilder.append(",");

    	PosServiceManager posServiceManager = new PosServiceManager(context);
    	
    	messageBuilder.append("POSServer:");
    	messageBuilder.append((posServiceManager.isPOSWebServerServiceRunning()?"Y":"N"));
    	messageBuilder.append(",");

		messageBuilder.append("OrderSyncService:");
		messageBuilder.append((posServiceManager.isOrderSyncServiceAlarmRunning()?"Y":"N"));
		messageBuilder.append(",");

    	messageBuilder.append("AppLifecycleStartService:");
    	messageBuilder.append((posServiceManager.isAppLifecycleStartServiceAlarmRunning()?"Y":"N"));
    	messageBuilder.append(",");

    	messageBuilder.append("AppLifecycleStopService:");
    	messageBuilder.append((posServiceManager.isAppLifecycleStopServiceAlarmRunning()?"Y":"N"));
    	messageBuilder.append(",");

		messageBuilder.append("LoginUserId:");
		messageBuilder.append((RestoAppCache.getAppConfig(context).getUserLoginId()));
		messageBuilder.append(",");

		messageBuilder.append("LoginUserType:");
		messageBuilder.append((RestoAppCache.getAppConfig(context).getUserType()));
		messageBuilder.append(",");

		messageBuilder.append("Display:");
		messageBuilder.append((getDeviceDisplayState(context)));
		messageBuilder.append(",");

		messageBuilder.append("Device Lat:");
		messageBuilder.append((RestoAppCache.getAppState(context).getDeviceLat()));
		messageBuilder.append(",");
		messageBuilder.append("Lng:");
		messageBuilder.append((RestoAppCache.getAppState(context).getDeviceLng()));
		messageBuilder.append(",");

    	messageBuilder.append("AppVersion:");
    	messageBuilder.append((AndroidAppUtil.getAppVersionName(context)));
    	messageBuilder.append(". ");

    	messageBuilder.append("DevInfo:");
    	messageBuilder.append((AndroidAppUtil.getDeviceNameAndOsVersion()));

    	return messageBuilder.toString();
	}

	public static String getDeviceDisplayState(Context context){
		Display display = null;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if(windowManager != null){
			display = windowManager.getDefaultDisplay();
		}
		String msg = "";
		// Returns "" when there is no window manager or display, on platforms before KITKAT_WATCH,
		// or for a state outside the four listed.
		if(display != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				final int state = display.getState();
				switch (state) {
					case Display.STATE_DOZE:
						msg = "DOZE";
						break;
					case Display.STATE_DOZE_SUSPEND:
						msg = "DOZE_SUSPEND";
						break;
					case Display.STATE_OFF:
						msg = "OFF";
						break;
					case Display.STATE_ON:
						msg = "ON";
						break;
				}
			}
		}

		return msg;
	}

    public static String getBatteryLevel(Context context) {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
		// last Intent without leaving any receiver registered.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
		int scale = batteryIntent != null ? batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// FULL counts as charging, so a device that is plugged in and full reports Y.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

		String msg = " isCharging-"+(isCharging?"Y":"N");

		// Fall back to 50 when level or scale is unavailable.
		if(level == -1 || scale == -1) {
			return "50"+msg;
		}

		// Percent is level/scale rounded; level 37 on scale 50 gives "74 isCharging-N". A missing
		// level or scale gives the fixed "50" with the same charging suffix.
		return Math.round(((float)level / (float)scale) * 100.0f)+msg;
	}

	public static void restartDevice(Context context) {
		try {
			// Runs "su -c reboot" and waits for it. Without root, the exec or su fails, and this
			// is logged with no effect.
			Process proc = Runtime.getRuntime().exec(new String[]{"su","-c","reboot"});
			proc.waitFor();
		} catch(Throwable e) {
			AppLoggingUtility.logError(context, "Can not reboot as phone may not have root access.");
		}
	}

	public static void showSnackbar(View view, String message) {
		// Long-duration Snackbar; the view must be attached, since Snackbar searches its parents
		// for a container.
		Snackbar mySnackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		mySnackbar.show();
	}

	public static void showSnackbar4ShortTime(View view, String message) {
		Snackbar mySnackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
		mySnackbar.show();
	}


	public static String getDeviceIpAddress(Context context){
		String ipAddress = "";
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// WifiInfo gives the address as an int with the first octet in the lowest byte, so
			// 0x0A01A8C0 formats as 192.168.1.10. A value of 0 means Wi-Fi has no address.
			int ip = wifiInfo.getIpAddress();
			if (ip != 0) {
				ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d",(ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff));
			}
		}catch (Throwable e){
			AppLoggingUtility.logError(context, e,CLASS_ID+ ": getDeviceIpAddress: " + e.getMessage());
		}
		// When Wi-Fi yields nothing, or anything throws, falls back to scanning all interfaces.
		return AppUtil.isBlank(ipAddress)?getIPAddress():ipAddress;
	}

	public static String getIPAddress() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			// Returns the first non-loopback address that matches IPV4_PATTERN, in interface
			// enumeration order. IPv6 strings fail the pattern, and the result is "" when nothing
			// matches or enumeration throws.
			for (NetworkInterface networkInterface : interfaces) {
				List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = isIPv4Address(sAddr);
						if (isIPv4) return sAddr;
					}
				}
			}
		} catch (Exception ex) {}
		return "";
	}

	public static boolean isIPv4Address(String ipAddress){
		return IPV4_PATTERN.matcher(ipAddress).matches();
	}

	public static Set<Double> getPossibleCashPaymentOptions(double totalBill){
    	// A TreeSet sorts the suggestions ascending and drops duplicates.
    	Set<Double> cashOptions = new TreeSet<Double>();
		cashOptions.add(totalBill);
		double roundOff = Math.ceil(totalBill);
		cashOptions.add(roundOff);
		int decAmtInt = (int) Math.floor(totalBill);		
		String decAmtStr = decAmtInt+"";
		// The next multiple of 5 is offered only when the last digit of the whole amount is below
		// 5. For 42.0 the options are {42.0, 45.0, 50.0, 60.0, 100.0}; for 47.3 they are {47.3,
		// 48.0, 50.0, 60.0, 100.0}, because 7 skips the 5-step and the 10- and 50-steps both give
		// 50.
		if(Integer.parseInt(""+decAmtStr.charAt(decAmtStr.length()-1)) < 5){
			cashOptions.add(getModValue(roundOff,5));
		}
		
		cashOptions.add(getModValue(roundOff,10));
		
		cashOptions.add(getModValue(roundOff,20));
		
		cashOptions.add(getModValue(roundOff,50));
		
		cashOptions.add(getModValue(roundOff,100));
		return cashOptions;
	}
	
	private static double getModValue(double amount, int value){
		// Always adds at least 1 before testing, so an amount already on a multiple moves to the
		// next one (50 with step 10 gives 60). The loop stops after 1000 steps, which caps the
		// search.
		for(int i = 0; i < 1000; i ++){
			amount = amount + 1;
			if(amount % value == 0){
				break;
			}
		}
		return amount;
	}
	
	public static boolean compareFloatNearBy(float a, float b){
		boolean isEqual = false;
		// Equal when the values are within 0.01 inclusive; 1.005 and 1.01 count as equal.
		if(Math.abs(a-b) <= 0.01f){
			isEqual = true;
		}
		return isEqual;
	}
	
	public static int compareFloat(float a, float b){
		// Only a "less than" result is softened to 0 when the values are near.
		// compareFloat(1.005f, 1.01f) gives 0, while compareFloat(1.01f, 1.005f) still gives 1.
		int compare = Float.compare(a, b);
		if(compare < 0){
			if(compareFloatNearBy(a, b)) //If number are same.
				compare = 0;
		}
		return compare;
	}

	/**
	 * Method to validate the phone number.
	 * @param custPhoneNum
	 * @return error message, or null if the number is valid
	 */
	public static String validatePhoneNumber(String custPhoneNum) {
		// After normalizing, the text must be exactly 10 characters. A leading "+" counts toward
		// the length, so "+1 555 123 4567" normalizes to 12 characters and fails, while "(555)
		// 123-4567" passes.
		int totalValidLength = 10;

		String errMsg = null;
		String stringToModify = normalizePhoneNumber(custPhoneNum);

		if (stringToModify.length() != totalValidLength) {
			errMsg = "Please enter correct phone number";
		}

		return errMsg;
	}

	public static String normalizePhoneNumber(String custPhoneNum) {
		// From LOLLIPOP on, the platform normalizer is used; older devices use the private copy
		// below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return PhoneNumberUtils.normalizeNumber(custPhoneNum);
		} else {
			return normalizeNumber(custPhoneNum);
		}
	}

	private static String normalizeNumber(String phoneNumber) {
		// Null or empty gives "".
		if (TextUtils.isEmpty(phoneNumber)) {
			return "";
		}

		int len = phoneNumber.length();
		StringBuilder ret = new StringBuilder();

		for (int i = 0; i < len; i++) {
			char c = phoneNumber.charAt(i);
			// Character.digit() supports ASCII and Unicode digits (fullwidth,
			// Arabic-Indic, etc.)
			int digit = Character.digit(c, 10);
			if (digit != -1) {
				ret.append(digit);
			} else if (i == 0 && c == '+') {
				ret.append(c);
			} else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				// The first letter restarts the work on the keypad-converted string, so
				// "1-800-FLOWERS" becomes "18003569377".
				return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
			}
		}

		return ret.toString();
	}

	public static String[] getAddressByReverseGeocoding(Context context, double lat, double lng) throws Exception{
		String serviceURL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=+"+lat+","+lng
				+"&key="+RestoAppCache.getAppConfig(context).getGcmServerKey();
		String response = getResponseFromGoogle(serviceURL);
		// Result slots: street line, locality, short name of the first-level admin area, postal
		// code, full formatted address. With no response body all five stay "".
		String[] addressInfo = new String[]{"","","","",""};
		//No result from Google for URL
		if(response != null){
			JSONObject jsonObject = new JSONObject(response);
			String status = (String) jsonObject.get("status");
			if(!status.equals("OK")){
				// Any status other than "OK", ZERO_RESULTS included, throws a bare Exception.
				throw new Exception();
			}else{
				JSONArray routesResult = jsonObject.getJSONArray("results");

				// Uses only the first result. Components are read in API order, and every type of
				// each component is checked, so one component can fill more than one slot.
				JSONObject resultObject = (JSONObject) routesResult.get(0);
				JSONArray addressArray = resultObject.getJSONArray("address_components");
				int noOfAddress = addressArray.length();

				for(int i=0; i<noOfAddress; i++){
					JSONObject addressObj = addressArray.optJSONObject(i);

					if(addressObj != null){
						JSONArray addressTypeArray = addressObj.getJSONArray("types");
						int noOfTypes = addressTypeArray.length();
						for(int j=0;j<noOfTypes;j++){
							if(ADDRESS_TYPE_streetNumber.equalsIgnoreCase(addressTypeArray.optString(j))){
								// The street line is built with leading separators: street number
								// "12", route "Main St" and sublocality "Downtown" give " 12 Main
								// St, Downtown".
								addressInfo[0] = addressInfo[0]+" "+addressObj.optString("long_name");
							}else if(ADDRESS_TYPE_route.equalsIgnoreCase(addressTypeArray.optString(j))){
								addressInfo[0] = addressInfo[0]+" "+addressObj.optString("long_name");
							}else if(ADDRESS_TYPE_sublocality.equalsIgnoreCase(addressTypeArray.optString(j))){
								addressInfo[0] = addressInfo[0]+", "+addressObj.optString("long_name");
							}else if(ADDRESS_TYPE_locality.equalsIgnoreCase(addressTypeArray.optString(j))){
								addressInfo[1] = addressObj.optString("long_name");
							}else if(ADDRESS_TYPE_administrative_area_level_1.equalsIgnoreCase(addressTypeArray.optString(j))){
								addressInfo[2] = addressObj.optString("short_name");
							}else if(ADDRESS_TYPE_postal_code.equalsIgnoreCase(addressTypeArray.optString(j))){
								addressInfo[3] = addressObj.optString("long_name");
							}
						}
					}
				}

				addressInfo[4] = resultObject.optString("formatted_address");
			}
		}

		return addressInfo;
	}

	public static String  getGoogleMapDirectionURL(String sourceAddress, String destinationAddress){
		StringBuilder url = new StringBuilder();
		url.append("https://www.google.com/maps/dir/?api=1");
		url.append("&origin=");
		// The single-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into "+", so "A B" becomes "A+B".
		url.append(URLEncoder.encode(sourceAddress));
		url.append("&destination=");
		url.append(URLEncoder.encode(destinationAddress));

		return url.toString();
	}

    public static boolean isTextViewEllipsis(Layout layout){
    	if(layout == null) return false;
    	try{
    		int lines = layout.getLineCount();
    		// Only the last line's ellipsis count is checked; a null layout, no lines or any
    		// Throwable gives false.
    		return lines > 0 && layout.getEllipsisCount(lines-1) > 0;
    	}catch(Throwable t){
    		return false;
    	}
    }

	public static String encrypt(String str){
		// Base64 of the default-charset bytes. NO_WRAP keeps it on one line so it can go into URLs
		// and parameters. A null argument throws.
		return android.util.Base64.encodeToString(str.getBytes(), android.util.Base64.NO_WRAP);
	}

	public static String decrypt(String str){
		// Reverses encrypt by Base64-decoding with NO_WRAP; text that is not Base64 throws
		// IllegalArgumentException.
		return new String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP));
	}

	public static boolean isOrderManagerLoggedIn(Context context){
		// Each role check requires isUserLoggedIn and then compares the config's user type,
		// ignoring case: "OM" here, "WT" and "RO" below.
		return (AndroidAppUtil.isUserLoggedIn(context) && "OM".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType()));
	}

	public static boolean isWaiterLoggedIn(Context context){
		return (AndroidAppUtil.isUserLoggedIn(context) && "WT".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType()));
	}

	public static boolean isWaiterLoggedIn4CustFacingTablet(Context context){
		// Also requires the config's use-as-customer-facing-tablet flag to equal "Y", ignoring
		// case.
		return (AndroidAppUtil.isWaiterLoggedIn(context) && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUseAsCustFacingTablet()));
	}

	public static boolean isRestOwnerLoggedIn(Context context){
		return (AndroidAppUtil.isUserLoggedIn(context) && "RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType()));
	}

	public static boolean isOrderManagerOrRestOwnerLoggedIn(Context context){
    	return isOrderManagerLoggedIn(context) || isRestOwnerLoggedIn(context);
	}

    public static void clearAllCookies(Context context) {
        try {
            // From LOLLIPOP_MR1 on, removal is asynchronous (null callback) and flush writes the
            // cleared store to disk. Older devices go through CookieSyncManager start, remove,
            // stop and sync in that order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        }catch (Throwable t){
            AppLoggingUtility.logError(context,t," clearAllCookies: ");
        }
    }

	public static String getFileName4SaleSumAttachment(Context context, int restoId, String extension){
    	// Gives "<restoId>_<yyyyMMddHHmmssS timestamp><extension>"; the extension must include its
    	// dot, for example ".pdf".
    	DateFormat dateFormat = DateUtil.getSimpleDateFormat(context,"yyyyMMddHHmmssS");
    	return restoId+"_"+dateFormat.format(new Date())+extension;
	}

	public static String getFileName4WaterMark(Context context){
    	// The name combines the selected restaurant id with the R.integer.watermark_img_no
    	// resource, so changing that resource points to a different server file.
    	return RestoAppCache.getAppState(context).getSelectedRestoId()+"_pos_watermark_"
				+ context.getResources().getInteger(R.integer.watermark_img_no)+".png";
	}


	public static void showWaterMarkImage(final Context context, final View imgView) {
		if (POSAppConfigsUtil.isShowWatermark(context)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// ImageLoader is a singleton; init on an already initialized instance is ignored, so
			// the first configuration stays in force. The view must be an ImageView or the cast
			// throws.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(new MiscService(context).getBaseUrl()
					+ "FileRendererServlet?fileName="+AndroidAppUtil.getFileName4WaterMark(context)+"&imgLoc=misc",
					(ImageView) imgView);

		} else {
			// When the config turns watermarks off, the view is set GONE instead of being left
			// empty.
			imgView.setVisibility(View.GONE);
		}
	}

	public static int getSpanCount4GridLayout(Context context){
		//By default setting for showing card item.
		int spanCount = 1;

		//Three columns on 18 inch tablets, one column otherwise.
		if(AndroidAppUtil.is18InchTablet(context)) spanCount = 3;
		else if(AndroidAppUtil.isTablet(context)) spanCount = 1;

		return (spanCount);
	}

	public static void showFCMNotificationMessage(Context context, String fcmMessage){
		Intent intent = new Intent(context, FlashScreenActivity.class);
		intent.putExtra("isFromNotification", true);
		// REORDER_TO_FRONT brings an existing FlashScreenActivity forward instead of stacking a
		// new one; the extra lets it tell this launch apart.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Fixed id 10, so each new message replaces the previous one. It plays the default
		// notification sound on channel "pos212" with the default title.
		AndroidAppUtil.generateNotification(context, contentIntent, fcmMessage,
				true, 10, true, null, null);
	}

	public static String getWebAdminUrl4RestMgr(Context context){
    	// Joins the restaurant id, the manager login and password, and userType=RM as query
    	// parameters, with no URL encoding.
    	String url = new MiscService(context).getBaseUrl() + "index.jsp?restaurantId="
				+RestoAppCache.getAppState(context).getSelectedRestoId();
    	url += "&L="+RestoAppCache.getAppConfig(context).getRestMgrLgnId()
				+"&P="+RestoAppCache.getAppConfig(context).getRestMgrPwd()
				+"&userType=RM";
    	return url;
	}

	public static StringBuilder getCardNumberFormat(String cardNumber) {

		StringBuilder formatedCardNo = new StringBuilder();
		// Keeps only word characters and puts a dash before every fourth one. Because each dash
		// shifts later positions, insertIndex keeps the insert point at the end.
		// "1234567812345678" gives "1234-5678-1234-5678".
		char[] allCardDigit = cardNumber.replaceAll("\\W", "").toCharArray();
		int insertIndex = 0;
		for (int i = 0; i < allCardDigit.length; i++) {
			if (i % 4 == 0 && i != 0) {
				formatedCardNo.insert(i + insertIndex, "-");
				formatedCardNo.append(allCardDigit[i]);
				insertIndex++;
			}else {
				formatedCardNo.append(allCardDigit[i]);
			}
		}
		return formatedCardNo;
	}

	public static String getCurrentTime(Context context){
    	Date today = new Date();
		// The pattern has two spaces between date and time and shows milliseconds padded to five
		// digits, such as 00123.
		DateFormat dateFormat = DateUtil.getSimpleDateFormat(context,"dd-MM-yyyy  HH:mm:ss.SSSSS");
    	return dateFormat.format(today);
	}

	public static boolean isCakeShopBussiness(Context context){
    	// Exact, case-sensitive match on business type "BC".
    	return "BC".equals(RestoAppCache.getAppConfig(context).getBusinessType());
	}

	public static int getScreenOrientationConstant(Context context, int orientation){
    	int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    	// 18-inch devices always use sensor landscape, whatever orientation is asked for.
    	if(AndroidAppUtil.is18InchTablet(context)) return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    	// PORTRAIT maps to sensor portrait and LANDSCAPE keeps the sensor landscape default; any
    	// other value, such as UNDEFINED, allows the full sensor.
    	if(orientation == Configuration.ORIENTATION_PORTRAIT){
    		screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    	}else if(orientation != Configuration.ORIENTATION_LANDSCAPE){
    		screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    	}

    	return screenOrientation;
	}

	public static String getSettlementReportLink(Context context, Date reportDate){
    	// The id parameter is the Base64 of "<restaurantId>_<date string>", with the date
    	// formatted by DateUtil.getDateStr.
    	String encryptedDate = AndroidAppUtil.encrypt(RestoAppCache.getAppConfig(context).getRestaurantId()+"_"+DateUtil.getDateStr(context,reportDate));
    	return new MiscService(context).getBaseUrl()+"hmpg/default/OrderSettleList.jsp?id="+encryptedDate;
	}

	public static String getCustomerFeedbackLink(Context context, int mstrOrdrId, int restId, String emailId, String mobileNo,
											 String preferContact){
    	int restoId = RestoAppCache.getAppConfig(context).getRestaurantId();
    	// Fields are joined with underscores in a fixed order (config restaurant id, order id,
    	// restId, email, mobile, contact preference) before Base64 encoding.
    	String encryptedInfo = AndroidAppUtil.encrypt(restoId+"_"+mstrOrdrId+"_"+restId+"_"+emailId+"_"+mobileNo+"_"+preferContact);
    	return new MiscService(context).getBaseUrl()+"hmpg/default/Feedback.jsp?id="+encryptedInfo;
	}

	public static String getDayCloseReportLink(Context context){
        return new MiscService(context).getBaseUrl()+"hmpg/default/DayCloseSummary.jsp?id="
				+AndroidAppUtil.encrypt(String.valueOf(RestoAppCache.getAppConfig(context).getRestaurantId()));
    }

	public static String getRawMaterialBalanceReportLink(Context context){
		return new MiscService(context).getBaseUrl()+"EXT/InventoryBalanceReport.jsp?id="
				+AndroidAppUtil.encrypt(String.valueOf(RestoAppCache.getAppConfig(context).getRestaurantId()));
	}

	public static String getCustomerFeedbackReportLink(Context context){
		// Here the path starts with "/", unlike the other link builders, which append to the base
		// URL with no slash.
		String custFeedbackReportLink = new MiscService(context).getBaseUrl() + "/pages/web/Web.jsp?";
		custFeedbackReportLink += "_action=a1094&_subAction=s006&sectionPos=0&tid=2877&grpSeqId=8_4&_src=A";
		// Adds a URL-encoded Base64 auth key and _auth=Y so the web page can sign the user in.
		custFeedbackReportLink += "&_authkey="+AndroidAppUtil.getEncryptedAuthKey(context);
		custFeedbackReportLink += "&_auth=Y";
		return custFeedbackReportLink;
	}

	public static boolean isHundredPerDiscountApplied(OrderData currentOrdRef) {
    // True only when the bill, rounded through AppUtil.formatNumber and parsed back, is 0 or less
    // while the total before discount is above 0.
    return AppUtil.parseFloat(AppUtil.formatNumber(currentOrdRef.getTotalBill())) <= 0 && currentOrdRef.getTotalBillWithoutDiscount() > 0;
	}

	public static boolean checkPermissionForLocation(Context context){
		boolean isPermitted = true;
		// Before M, permissions are granted at install time, so the check is skipped and the
		// result is true. From M on, both fine and coarse location must be granted.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			int checkLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
			int checkCoarseLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
			if(checkLocationPermission != PackageManager.PERMISSION_GRANTED || checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED){
				isPermitted = false;
			}
		}
        return isPermitted;
    }

	public static boolean checkPermissionForWriteExternalStorage(Activity activity){
		// Same grant test as isPermissionGranted, for one fixed permission;
		// checkPermissionForCamera below does the same for the camera.
		int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean checkPermissionForCamera(Activity activity){
		int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isPermissionGranted(Context context, String permission){
		int result = ContextCompat.checkSelfPermission(context, permission);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	public static MutableLiveData<Boolean> enableLocationSettings(final Activity activity, final int resolutionRequestCode) {

		// Returned at once with no value. The value is set later on the main thread when the
		// settings check completes: true when location settings already meet the request, false
		// otherwise.
		final MutableLiveData<Boolean> locationSettingMutableLiveData = new MutableLiveData<>();

        // The 10 s and 5 s intervals and high accuracy only describe what the settings check must
        // support; no location updates are requested here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(activity).checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                // If the activity is finishing by then, no value is ever set, so observers must
                // not wait for one.
                if(activity != null && !activity.isFinishing()) {
                	try {
						LocationSettingsResponse response = task.getResult(ApiException.class);
						locationSettingMutableLiveData.setValue(true);
					} catch (ApiException exception) {
						locationSettingMutableLiveData.setValue(false);
						switch (exception.getStatusCode()) {
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								// Shows the system dialog for turning location on; its answer
								// comes back to the activity's onActivityResult under
								// resolutionRequestCode, not through this LiveData.
								try {
									((ResolvableApiException) exception).startResolutionForResult(activity, resolutionRequestCode);
								} catch (IntentSender.SendIntentException e) {
									AppLoggingUtility.logError(activity, "enableLocationSettings: " + e.getMessage());
								} catch (ClassCastException e) {
									AppLoggingUtility.logError(activity, "enableLocationSettings: " + e.getMessage());
								} catch (Throwable t) {
									AppLoggingUtility.logError(activity, "enableLocationSettings: " + t.getMessage());
								}
								break;
							case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
								// When the settings cannot be changed from here, only a device
								// audit entry is written; the LiveData already holds false.
								new DeviceAuditService(activity).createDeviceAuditEntry("Location setting change unavailable.", "M", "P");
								break;
						}
					} catch (Throwable t) {
						crashlytics.recordException(t);
					}
				}
            }

        });
		return locationSettingMutableLiveData;
	}

	public static String getDeviceName(Context context) {
		// Gives "<manufacturer>-<model>", or "" if reading Build throws.
		String model = "";
		try{
			String manufacturer = Build.MANUFACTURER;
			model = Build.MODEL;
			model = manufacturer + "-" + model;
		}catch (Throwable t){
			AppLoggingUtility.logError(context, "getDeviceName: "+t.getMessage());
		}

		return model;
	}

	public static String getCurrentWifiSsid(Context context){
		String wifiSsid = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiLan = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Reads the SSID only while Wi-Fi is connected. The platform usually returns it
			// wrapped in double quotes, so callers comparing names must allow for them.
			if(wifiLan.isConnected()){
				WifiManager wificontext = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wificontext.getConnectionInfo();
				if(wifiInfo != null && !isBlank(wifiInfo.getSSID())) {
					wifiSsid = wifiInfo.getSSID();
				}
			}
		}catch (Throwable t){
			AppLoggingUtility.logError(context, "getCurrentWifiSsid: "+t.getMessage());
		}
		return wifiSsid;
	}

	public static void copyText2Clipboard(Context context, String label, String text) {
		// Replaces the primary clip; the label is for display only.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(label, text);
		clipboard.setPrimaryClip(clip);
	}

	public static void getSnackBar(View view, String message) {
		Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
	}

    public static int getRatingColor(Context context, float rating) {
        int color;
        // Buckets by half-open ranges: below 2 gives ratingOne, [2,3) ratingTwo, [3,4)
        // ratingThree, [4,5) ratingFour, [5,6) ratingFive, and 6 or more lightGray. A rating of
        // 4.5 gives ratingFour.
        if (rating < 2) {
            color = context.getResources().getColor(R.color.ratingOne);
        } else if (rating < 3) {
            color = context.getResources().getColor(R.color.ratingTwo);
        } else if (rating < 4) {
            color = context.getResources().getColor(R.color.ratingThree);
        } else if (rating < 5) {
            color = context.getResources().getColor(R.color.ratingFour);
        } else if (rating < 6) {
            color = context.getResources().getColor(R.color.ratingFive);
        } else {
            color = context.getResources().getColor(R.color.lightGray);
        }

        return color;
    }
    
	public static String maskGiftCardByXXXX(String cardNo){
		boolean isMask = false;
		String maskedPart = "";
		// Keeps the last four characters as they are and turns every digit before them into X
		// while keeping separators, so "1234-5678-9012" gives "XXXX-XXXX-9012".
		if(cardNo.length() > 4){
			maskedPart = cardNo.substring(cardNo.length()-4);
			isMask = true;
		}else{
			maskedPart = cardNo;
		}

		String unMaskedPart = cardNo;
		if(isMask){
			unMaskedPart = cardNo.substring(0, cardNo.length()-4);
		}

		unMaskedPart = unMaskedPart.replaceAll("\\d","X");
		cardNo = unMaskedPart+""+maskedPart;
		return cardNo;
	}

    public static boolean isIgnoringBatteryOptimizations(Context context) {
		boolean isIgnoring = true; // default value is true

		// Before M there is no battery optimization, so the default true stands.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName(context));
		}

		return isIgnoring;
	}

	public static String getPackageName(Context context){
		return context.getPackageName();
	}

	public static void requestIgnoreBatteryOptimization(Activity activity){
		try{
			final Intent IGNORE_BATTERY_OPTIMIZATION_SETTINGS = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			IGNORE_BATTERY_OPTIMIZATION_SETTINGS.setData(Uri.parse("package:" + getPackageName(activity)));
			// Tries the direct per-app exemption request first, then the general optimization
			// list, then a toast. Each step is taken only if some activity can handle it, which
			// avoids ActivityNotFoundException.
			if(IGNORE_BATTERY_OPTIMIZATION_SETTINGS.resolveActivity(activity.getPackageManager()) != null){
				activity.startActivity(IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
			}else{
				final Intent IGNORE_BATTERY_OPTIMIZATION_SETTINGS2 = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
				if(IGNORE_BATTERY_OPTIMIZATION_SETTINGS2.resolveActivity(activity.getPackageManager()) != null){
					activity.startActivity(IGNORE_BATTERY_OPTIMIZATION_SETTINGS2);
				}else{
					AndroidToastUtil.showToast(activity, "Battery optimization settings not found.");
				}
			}
		}catch (Throwable t){
			AppLoggingUtility.logError(activity, "requestIgnoreBatteryOptimization: "+t.getMessage());
		}

	}

	public static AlphaAnimation getBlinkAnimation(long duration){
		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setDuration(duration);
		animation1.setInterpolator(new LinearInterpolator());
		// Repeats without end, fading in and out; the caller must call clearAnimation on the view
		// to stop it.
		animation1.setRepeatCount(Animation.INFINITE);
		animation1.setRepeatMode(Animation.REVERSE);
		return  animation1;
	}

	public static boolean wasLaunchedFromRecents(Intent intent) {
		// Tests the launched-from-history flag so a restart from Recents can be told apart from a
		// fresh launch.
		return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
	}

	public static String getEncryptedAuthKey(Context context){
		// Base64 of "<loginId>~<password>", then URL-encoded because Base64 output can contain +,
		// / and =, which would break a query string.
		String authKeyVal = AndroidAppUtil.encrypt(RestoAppCache.getAppConfig(context).getUserLoginId()+"~"+RestoAppCache.getAppConfig(context).getUserLoginPassword());
		try {
			authKeyVal=URLEncoder.encode(authKeyVal, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppLoggingUtility.logError(context, "getEncryptedAuthKey: "+e.getMessage());
		}
		return authKeyVal;
	}

	public static boolean askOverlayPermission(Activity activity){
    	// With the current flavour flags isNotificationApp is true, so this gate never returns
    	// early. Past it, overlay permission is asked only above API P and only while drawing over
    	// other apps is not yet allowed.
    	if(!isPOSApp() && !isNotificationApp()){
    		return false;
		}

		return Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !Settings.canDrawOverlays(activity) ;
	}

	public static void requestOverlayPermission(Activity activity){
    	try{
			// Opens the general overlay settings screen; no package URI is set, so the user must
			// find the app in the list.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			activity.startActivity(intent);
		}catch (Throwable t){
			AppLoggingUtility.logError(activity, "requestOverlayPermission: "+t.getMessage());
		}

	}

	public static void startShakeAnimation(View view){
		// Rocks 20 degrees each way every 400 ms without end. The animator is not returned, so the
		// caller has no handle to stop it.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 20f, 0f, -20f, 0f);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setDuration(400);
		animator.start();
	}

	public static void startBlinkAnimation(View view){
		// Same blink as getBlinkAnimation, but with a fixed 600 ms and started on the view
		// directly.
		AlphaAnimation aniFade = new AlphaAnimation(1.0f, 0.0f);
		aniFade.setDuration(600);
		aniFade.setInterpolator(new LinearInterpolator());
		aniFade.setRepeatCount(AlphaAnimation.INFINITE);
		aniFade.setRepeatMode(AlphaAnimation.REVERSE);
		view.startAnimation(aniFade);
	}

	public static Uri getUriForFile(Context context, File file){
    	// The authority is "<packageName>.provider" and must match the FileProvider in the
    	// manifest. A file outside the configured paths makes FileProvider throw
    	// IllegalArgumentException.
    	return FileProvider.getUriForFile(context,context.getPackageName() + ".provider", file);
	}

	public static String maskStringByXXXX(String original){
		if(isBlank(original)) return original;

		String lastPart = original;
		try {
			// Keeps the last four characters after a fixed mask, so "1234567890" gives
			// "xxxxxxxx7890". Text shorter than four characters makes substring throw; that is
			// recorded to Crashlytics and the whole text is kept, so "ab" gives "xxxxxxxxab".
			lastPart = original.substring(original.length()-4);
		}catch (Throwable t){
			FirebaseCrashlytics.getInstance().recordException(t);
		}

		return "xxxxxxxx" + lastPart;
	}

	public static boolean isActivityDestroyed(Activity activity){
		// Treats a null activity as destroyed. isDestroyed is checked only from JELLY_BEAN_MR1 on;
		// earlier, only isFinishing counts.
		if(activity == null || activity.isFinishing() ||
				(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) return true;
		return false;
	}

	public static String getDeviceNameAndOsVersion(){
    	try{
			// Gives "<maker>-<model>-sdk-<level>", the DevInfo field in getHealthCheckMessage.
			return Build.MANUFACTURER + "-" + Build.MODEL + "-sdk-" + Build.VERSION.SDK_INT;
		} catch(Throwable e) {
			return "";
		}
	}

	public static float roundDecimalNumber(double number){
		// Values of 0 or less come back unchanged (-1.234 stays -1.234f). Others use the same
		// patterns as formatNumber, so 2.345678 is returned as about 2.35f.
		if(number <= 0) return (float)number;
		DecimalFormat formater;
		if(number < 1.0)
			formater = new DecimalFormat("0.00");
		else
			formater = new DecimalFormat("#.00");

		return AppUtil.parseFloat(formater.format(number));
	}

	public static void lockScreenOrientation(Activity activity){
		// Pins the activity to its current orientation; unlockScreenOrientation restores the
		// configured one, so the two calls should be paired.
		boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if(isPortrait){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static void unlockScreenOrientation(Activity activity){
		activity.setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(activity));
	}

	public static String getRingtoneTitle(Context context, String ringtoneUri){
		// A blank URI means the default notification sound. If RingtoneManager cannot resolve the
		// URI, the prompt "Select Ringtone" is returned instead of a title.
		Uri sound = AppUtil.isBlankCheckNullStr(ringtoneUri)?RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION):Uri.parse(ringtoneUri);
		Ringtone ringtone = RingtoneManager.getRingtone(context,  sound);
		return ringtone != null?ringtone.getTitle(context):"Select Ringtone";
	}

	public static boolean isAndroidOreoAndAbove(){
    	return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static void setWindowNotTouchableFlag(Activity activity){
		// The window stops taking touch input until removeWindowNotTouchableFlag clears the flag,
		// so every path must reach that call.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public static void removeWindowNotTouchableFlag(Activity activity){
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public static void navigateToBrowser(Activity context, String url){
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(url));

		// Checking for a handler first avoids ActivityNotFoundException when no browser is
		// installed; the user sees a toast instead.
		if (context.getPackageManager().resolveActivity(myIntent, 0) != null) {
			context.startActivity(myIntent);
		}else{
			Toast.makeText(context, "Could not open the URL. Browser app not found.", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void dialPhone(Context context, String phoneNumber){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed.
		intent.setData(Uri.parse("tel:"+phoneNumber));
		context.startActivity(intent);
	}

	public static Notification createNotification4DDDelStatus(final Context context, int notificationId, int ordId, int custId, String custName, String delStatus, String orignalRqst){
		
		Intent intent = new Intent(context, RequestDeliveryActivity.class);
		intent.putExtra("isFromNotification", true);
		// CLEAR_TOP with SINGLE_TOP reuses a RequestDeliveryActivity already on the stack and
		// removes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		String message = "Delivery status : "+delStatus;
		String title = "Order #"+ordId+" ("+custName+") : Delivery status updated";
		
		// Posts on channel "pos213" without creating it. On O and later it appears only after
		// getNotification has created that channel; the sound and priority set below act only
		// before O.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "pos213");
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher1);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(message));
		notificationBuilder.setContentText(message);
		notificationBuilder.setTicker(custName);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setPriority(4);
		notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		

    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationBuilder.setContentIntent(contentIntent);
		Notification notification = notificationBuilder.build();
		// A positive notificationId is used as given; otherwise the order id is used, so repeated
		// updates for one order replace each other.
		notificationManager.notify(((notificationId>0)?notificationId:ordId), notification);

		return notification;
	}

	public static boolean isAllowToRunPosWebServer(Context context){
    	// Only the POS app runs the web server
    	if(!AndroidAppUtil.isPOSApp()) return false;
    	boolean isAllow = false;
        if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
        	isAllow = true;
        }else if(AndroidAppUtil.isWaiterLoggedIn(context)
        			&& RestoAppCache.getAppConfig(context).getConnectedCFWaiterId() > 0){
        	isAllow = true;
        }
        return isAllow;
	}

	public static String getStringValue(String value, String ifBlank){
    	// Uses AppUtil.isBlankCheckNullStr, so whatever that treats as blank is swapped for
    	// ifBlank; the one-argument overload swaps in "".
    	return AppUtil.isBlankCheckNullStr(value)?ifBlank:value;
	}

	public static String getStringValue(String value){
		return AppUtil.isBlankCheckNullStr(value)?"":value;
	}

	public static String padLeftZeros(String input, int length) {
		// Strings already at or above the length are returned unchanged; "42" with length 5 gives
		// "00042".
		if (input.length() >= length) {
			return input;
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length - input.length()) {
			sb.append('0');
		}
		sb.append(input);

		return sb.toString();
	}

	public static String getHoinPrinterErrorMsg(Context context, int printerReplyErrCode) {
		String errorMessage ;

		// Each known printer reply code maps to its own string resource; any other code gives a
		// message that includes the raw code so it stays visible in logs.
		if (printerReplyErrCode == 1000) {
			errorMessage = getString(context, R.string.errBTNotAvailable);
		} else if (printerReplyErrCode == 1001) {
			errorMessage = getString(context, R.string.errBTUnableToConnect);
		} else if (printerReplyErrCode == 1002) {
			errorMessage = getString(context, R.string.errBTConnLost);
		} else if (printerReplyErrCode == 1003) {
			errorMessage = getString(context, R.string.errCtxErr);
		} else if (printerReplyErrCode == 1008) {
			errorMessage = getString(context, R.string.errBTPermission);
		} else if (printerReplyErrCode == 9999) {
			errorMessage = getString(context, R.string.errBTNullPointer);
		} else if (printerReplyErrCode == 1004) {
			errorMessage = getString(context, R.string.errWFSendFaild);
		} else if (printerReplyErrCode == 1005) {
			errorMessage = getString(context, R.string.errWFConnError);
		} else if (printerReplyErrCode == 1006) {
			errorMessage = getString(context, R.string.errUBConnError);
		} else if (printerReplyErrCode == 1007) {
			errorMessage = getString(context, R.string.errUBPermission);
		} else if (printerReplyErrCode == 1009) {
			errorMessage = getString(context, R.string.errPTNotConnected);
		} else if (printerReplyErrCode == 1010) {
			errorMessage = getString(context, R.string.errPTImgNotFound);
		} else {
			errorMessage = "Unknown printer error code - " + printerReplyErrCode;
		}
		return errorMessage;
	}

	public static String getHoinPrinterStateDesc(Context context, int state) {
		String description = "";
		// when bluetooth printer connected to device.
		if (state == 3) {
			description = getString(context, R.string.msgBTPrinterConnected);
		} else if (state == 0) {
			description = getString(context, R.string.msgBTPrinterDisconnected);
		} else if (state == 1) {
			description = getString(context, R.string.msgListeningBTPrinter);
		} else if (state == 2) {
			description = getString(context, R.string.msgBTPrinterConnecting);
		} else if (state == 4) {
            description = getString(context,R.string.msgWFPrinterConnected);
        } else if (state == 5) {
			description = getString(context,R.string.msgWFPrinterDisconnected);
		} else if (state == 6) {
			description = getString(context, R.string.msgUBPrinterConnected);
		} else if (state == 7) {
			description = getString(context, R.string.msgUBPrinterDisconnected);
		} else {
			description = "Unknown printer connection state - " + state;
		}
		return description;
	}

	public static boolean isLocationSettingsEnabled(Context context){
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Reads the device-wide location switch, whatever individual providers are doing.
		return LocationManagerCompat.isLocationEnabled(manager);
	}

	public static Set<String> getNotGrantedPermissions4CardSwipe(Context context){
		Set<String> permissionSet = null;
		// Returns null, not an empty set, when everything is granted. From S on, Bluetooth connect
		// and scan are also needed, and missing either adds one "Bluetooth" entry.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			if(!isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)){
				permissionSet = new HashSet<>();
				permissionSet.add("Location");
			}
			if(!isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)
					|| !isPermissionGranted(context, Manifest.permission.BLUETOOTH_SCAN)){
				if(permissionSet == null) permissionSet = new HashSet<>();
				permissionSet.add("Bluetooth");
			}
		}else{
			if(!isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)){
				permissionSet = new HashSet<>();
				permissionSet.add("Location");
			}
		}

		return permissionSet;
	}

	public static Set<String> getNotGrantedPermissionsSet(String permissions[], int[] grantResults){
		Set<String> notGrantedPermissions = null;
		// permissions and grantResults are parallel arrays from the permission callback. Any
		// denial creates the set, but only fine location and the two Bluetooth permissions add
		// labels, so another denied permission gives a non-null empty set.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				if(notGrantedPermissions == null) notGrantedPermissions = new HashSet<>();
				if(Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissions[i])) {
					notGrantedPermissions.add("Location");
				} else if (Manifest.permission.BLUETOOTH_CONNECT.equalsIgnoreCase(permissions[i]) ||
						Manifest.permission.BLUETOOTH_SCAN.equalsIgnoreCase(permissions[i])) {
					notGrantedPermissions.add("Bluetooth");
				}
			}
		}
		return notGrantedPermissions;
	}

	public static File saveLogcat(Context context) {
		File file = null;
		try {
			// Writes to Documents/POS/psLogs_<ddMMyyHHmmssSS>.log in shared storage, creating the
			// folder when needed.
			File externalDocsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

			File dir = new File(externalDocsDir, "/POS");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			file = new File(externalDocsDir, "/POS/" + "psLogs_" + DateUtil.getSimpleDateFormat(context,"ddMMyyHHmmssSS").format(new Date()) + ".log");
			file.createNewFile();

			String command = "logcat -d -f " + file.getAbsolutePath();
			// "logcat -d" dumps the buffer and exits. exec is not waited on, so the returned file
			// may still be filling when the caller reads it; any error leaves the file null or
			// empty and is only logged.
			Runtime.getRuntime().exec(command);
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, " SaveLogTask : "+t.getMessage());
		}

		return file;
	}

	public static String storeImage(Context context, Bitmap bitmap, String fileName) {
		String absoluteFile = "";
		// Creates the miscfiles folder first, because FileOutputStream does not create missing
		// parents.
		File file = new File(AndroidAppUtil.getClientMiscFileFolderPath(context));
		if (!file.exists()) {
			file.mkdirs();
		}
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			absoluteFile = file.toString() + File.separator + fileName;
			fos = new FileOutputStream(absoluteFile);
			bos = new BufferedOutputStream(fos);
			// Always writes JPEG at quality 100, whatever extension fileName has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error saving image file: " + e.getMessage());
		} catch (IOException e) {
			AppLoggingUtility.logError(context, e, CLASS_ID + "Error saving image file: " + e.getMessage());
		} finally {
			try {
				// Closing the buffered stream also closes the file stream under it, so only one is
				// closed. The path is set before the stream opens, so it is returned even when the
				// write fails; errors are only logged.
				if (bos != null) bos.close();
				else if (fos != null) fos.close();
			} catch (IOException e) {}
		}

		return absoluteFile;
	}

	public static String getRestoLogoUrl(Context context, int restId){
		return new MiscService(context).getBaseUrl()+"FileRendererServlet?fileName="+restId+"_logo.png&imgLoc=receipt_images";
	}

	public static void setCurrencyEditTextAttributes(Context context, CurrencyEditText etAmount) {
		// Currency comes from the app config. Delimiters and spacing are off and decimals are on
		// for every amount field set up this way.
		etAmount.setCurrency(RestoAppCache.getAppConfig(context).getCurrencyType());
		etAmount.setDelimiter(false);
		etAmount.setSpacing(false);
		etAmount.setDecimals(true);
	}

	public static String getDeviceId(String prefix, int dvcId){
		// Gives "<prefix>_<id>", for example "T_7".
		return prefix+"_"+dvcId;
    }

    public static float findWhatPercentageOf(float deductingAmt, float totalBill){
    	float percent = 0;
    	// Zero in either argument gives 0, which avoids dividing by zero; 25 of 200 gives 12.5.
    	if(deductingAmt != 0 && totalBill != 0)
			percent = (deductingAmt/totalBill)*100;

		return percent;
	}

	public static int getCountImage(int number){
		// Values above 9 use the count9 drawable. Otherwise the value is decremented and added to
		// the count0 id, so 3 gives the id two after count0. This depends on the generated
		// drawable ids for count0 to count9 being consecutive.
		if(number > 9) return R.drawable.count9;

		number--;
		return R.drawable.count0 + number;
	}
}
