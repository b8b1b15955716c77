/*
 * Lets the user pick a delivery address by tapping the map or dragging a marker, then returns the
 * reverse-geocoded address to the activity that started it. onMapReady sets up the map and centres
 * it on a LatLng from the "latlng" intent extra. Without that extra, it connects a Google API
 * client, and onConnected then moves the camera to the device's last known location. Each tap or
 * drag end starts a GeoCodeAddressTask that fills the shared addresses field. The pick button
 * returns a result only once that field is non-null, and location permission prompts from two
 * places are told apart in onRequestPermissionsResult by their request code.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;

public class PickAddressFrmMapActivity extends CommonActionBarActivity
		implements OnMapReadyCallback, RestoCustomListener,
				GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Holds the result of the latest reverse-geocode lookup and is null unless it succeeded.
	 * Indexes 0 to 3 go back to the caller; index 4 is used as the marker title.
	 */
	String[] addresses = null;
	/**
	 * Assigned in onMapReady; setFocusOnMarker and every listener below rely on it being set
	 * first.
	 */
	GoogleMap map;
	/**
	 * The one selection marker: created on the first map tap and moved after that; setResults
	 * reads its final position.
	 */
	Marker locMarker;
	/**
	 * Built only when no "latlng" extra was passed, so it can stay null; onDestroy checks for that
	 * before disconnecting.
	 */
	GoogleApiClient apiClient; 
	
	/**
	 * Request code for the permission prompt raised from onConnected, which lets the result
	 * handler fetch the last location instead of enabling the map's my-location layer.
	 */
	public final int REQUESTCODE_LocationPermission4LastLoc = 111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickaddressonmap);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		setToolbarTitleWithLogo("Pick Address");
		
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
	    mapFragment.getMapAsync(this);
	}
    

	/**
	 * Returns the looked-up address only after a lookup has succeeded; while no lookup has
	 * succeeded, or while one is running (it clears the field first), the user is asked to choose
	 * a location.
	 */
	public void onClickOfPickLocBtn(View view) {
		if(addresses != null){
			setResults(addresses);
		}else{
			Toast.makeText(this, "Please select location first.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressDataList) {
		
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		this.map = googleMap;
		
		// The my-location layer needs fine or coarse permission; if neither is granted the prompt
		// is shown, and the layer is enabled later in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
					AndroidAppConstants.REQUESTCODE_LocationPermission);
		}else{
			map.setMyLocationEnabled(true);
		}
		
		map.getUiSettings().setZoomControlsEnabled(true);
		
		Toast.makeText(this, getResources().getString(R.string.msgPickAddressAlert), Toast.LENGTH_LONG).show();
		
		// A caller-supplied position takes priority over the device location; the camera moves
		// there, but no marker is placed until the user taps.
		LatLng lastKnownLatLng = (LatLng) getIntent().getParcelableExtra("latlng");
		if(lastKnownLatLng != null){
			setFocusOnMarker(lastKnownLatLng);
		}else{
			LocationManager  locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The provider check only warns the user; the API client below is connected whether or
			// not a provider is enabled.
			if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) 
					|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			
			}else{
				Toast.makeText(this, getResources().getString(R.string.msgLocServiceWarning), Toast.LENGTH_LONG).show();
			}

			// The connection result arrives in onConnected, which centres the camera on the last
			// known location when one exists.
			apiClient =  new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(LocationServices.API)
			.build();
			apiClient.connect();
		}
		// Only drag end matters: the dragged marker is stored and the lookup re-runs for its new
		// position, replacing the previous address.
		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker locMarker) {
				
			}
			
			@Override
			public void onMarkerDragEnd(Marker locMarker) {
				PickAddressFrmMapActivity.this.locMarker = locMarker;
				new GeoCodeAddressTask(PickAddressFrmMapActivity.this, true, locMarker.getPosition()).execute();
			}
			
			@Override
			public void onMarkerDrag(Marker marker) {
				
			}
		});
		
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng clickLatLng) {
				// The first tap creates a draggable marker, and later taps move that same marker,
				// so at most one selection marker exists.
				if (locMarker == null) {
					locMarker = map.addMarker(new MarkerOptions().position(clickLatLng));
					locMarker.setDraggable(true);
				}else{
					locMarker.setPosition(clickLatLng);
				}
				new GeoCodeAddressTask(PickAddressFrmMapActivity.this, true, clickLatLng)
					.execute();
				
			}
		});
		
	}

	
	/**
	 * Runs the reverse-geocode lookup off the UI thread and writes the result into the activity's
	 * addresses field. If the lookup throws, the field is cleared.
	 */
	public class GeoCodeAddressTask extends RestoCommonTask{
		
		/**
		 * Point to look up, fixed when the task is constructed.
		 */
		LatLng latLng;
		
		public GeoCodeAddressTask(Activity context, boolean showProgDialog, LatLng latLng) {
			super(context, showProgDialog);
			this.latLng = latLng;
		}

		
		@Override
		protected Void doInBackground(Void... params) {
			// Cleared before the lookup so that a point that cannot be resolved never leaves the
			// address of an earlier point in place.
			addresses = null;
			try {
				addresses = AndroidAppUtil.getAddressByReverseGeocoding(getApplicationContext(), latLng.latitude, latLng.longitude);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void data) {
			super.onPostExecute(data);
			// On success, the marker shows the address in its info window and the camera recentres
			// on it; otherwise the user is told to try again.
			if(addresses != null){
				locMarker.setTitle(addresses[4]);
				locMarker.showInfoWindow();
				setFocusOnMarker(locMarker.getPosition());
			}else{
				Toast.makeText(actContext, "Could not locate addresses.try again", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Moves the camera at once, without animation, to the given point at fixed zoom level 15.
	 */
	private void setFocusOnMarker(LatLng latLng){
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	}
	
	
	/**
	 * Reuses the starting intent as the result intent, so extras the caller sent come back too;
	 * "latlng" is overwritten with the marker position. Entries 0 to 3 go out as line, city, state
	 * and pin, in that order.
	 */
	private void setResults(String[] addresses){
		Intent lIntent = getIntent(); 

		lIntent.putExtra("addressLine", addresses[0]);
		lIntent.putExtra("addressCity", addresses[1]);
		lIntent.putExtra("addressState", addresses[2]);
		lIntent.putExtra("addressPin", addresses[3]);
		lIntent.putExtra("latlng", locMarker.getPosition());
		setResult(RESULT_OK, lIntent);
		finish();
	}
		
	@Override
	public void onDateTimeSelected(long arg0) {
		
	}

	@Override
	public void onItemSelected(int arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButtonClick) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String payType) {
		
	}
	
	/**
	 * Hides the home and review-order actions on this screen before the base class prepares the
	 * menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Same check as in onMapReady but with its own request code, so a later grant fetches the
		// last location instead of turning on the map layer.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//show permission
			ActivityCompat.requestPermissions(this,
					new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
					REQUESTCODE_LocationPermission4LastLoc);
		}else {
			// The last location can be null, for example before any fix exists; the camera then
			// stays where it is.
			Location myLoc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
			if (myLoc != null) {
				LatLng myLatLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
				setFocusOnMarker(myLatLng);
			}
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	@Override
	protected void onDestroy() {
		// apiClient is null when the activity was started with a "latlng" extra, because it is
		// only built when that extra is missing.
		if (apiClient != null) {
			apiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both location prompts share the grant check; grantResults[0] is the fine-location entry,
		// because that permission is listed first in both requests.
		if(requestCode == AndroidAppConstants.REQUESTCODE_LocationPermission || requestCode == REQUESTCODE_LocationPermission4LastLoc) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A grant from the map prompt enables the my-location layer; a grant from the
				// last-location prompt recentres the camera instead.
				if(requestCode == AndroidAppConstants.REQUESTCODE_LocationPermission){
					map.setMyLocationEnabled(true);
				}else{
					Location myLoc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
					if (myLoc != null) {
						LatLng myLatLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
						setFocusOnMarker(myLatLng);
					}
				}

			} else {
				Toast.makeText(this, "Grant location permisssion to select your delivery addresses.", Toast.LENGTH_LONG).show();
			}
		}
	}


}
