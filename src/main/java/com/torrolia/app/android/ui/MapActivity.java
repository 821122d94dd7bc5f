/*
 * Shows one address on a map and offers turn-by-turn directions to it. onCreate reads the
 * "address" extra into address_map and passes it, with the city appended, to
 * getLocationFromAddress, which geocodes it, drops a single marker and zooms in; an empty address
 * or a failed lookup shows a toast and finishes. Tapping the marker opens a dialog whose "Get
 * Directions" button asks for confirmation through AlertDialogUtil. The positive answer comes back
 * through the AlertResponse callback onPostiveButton, which sends the same address_map to the
 * Google Maps navigation intent.
 */
package com.torrolia.app.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivivia.app.android.util.AlertDialogUtil;
import com.mivivia.app.android.util.AlertResponse;

import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class MapActivity extends Activity implements 
			  	GoogleMap.OnMarkerClickListener,
			  	AlertResponse{
	
	GoogleMap map;
	/**
	 * Starts empty, so the extra is appended to "" and a missing extra leaves it empty; it is
	 * later reused as the dialog title, the info window text and the navigation query.
	 */
	String address_map = "";
	AlertDialogUtil alert;
	Dialog dialog;
	AlertDialog markerDialog;

	private PopupWindow popupWindow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		if (getIntent().getExtras() != null) {

			// A missing "address" extra adds nothing, so the screen takes the no-address path.
			address_map=address_map+getIntent().getExtras().getString("address", "");
		}

		// trim() makes an address of only spaces count as missing.
		if(address_map.trim().length() > 0){
			try {
				// The suffix narrows the geocoder search, e.g. "1800 Main St" is looked up as
				// "1800 Main St, Washington,DC".
				getLocationFromAddress(address_map+", Washington,DC");
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
				// finish() does not return from onCreate, so the steps below still run before the
				// screen closes.
				finish();
			}
		}else{
			System.out.println("No Address");
			Toast.makeText(getApplicationContext(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
			finish();
		}
		alert = new AlertDialogUtil(this, this);
		map.setOnMarkerClickListener(this);
		loadingUIData();
	}


	/**
	 * Asks the geocoder for at most one match. No match or a geocoder failure is thrown on to the
	 * caller, which shows a toast and closes the screen.
	 */
	public void getLocationFromAddress(String strAddress) throws IOException{

		Geocoder coder = new Geocoder(this);
		try {

			// maxResults is 1; an empty result list makes get(0) throw IndexOutOfBoundsException,
			// which reaches the catch in onCreate like a geocoder IOException.
			List<Address> address = coder.getFromLocationName(strAddress, 1);

			Address location = address.get(0);
			location.getLatitude();
			location.getLongitude();
			// Clearing first keeps exactly one marker on the map.
			map.clear();
			MarkerOptions mp = new MarkerOptions();

			mp.position(new LatLng(location.getLatitude(), location
					.getLongitude()));

			map.addMarker(mp);




			// Zoom level 16 is street scale.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location
					.getLongitude()), 16));
			List<Address> addresses = null;
			Geocoder geocoder = new Geocoder(this);
			// The reverse lookup catches its own IOException, so a failure here never closes the
			// screen, unlike the forward lookup above.
			try {
				addresses = geocoder.getFromLocation(  
						location.getLatitude(),
						location.getLongitude(),
						1); 
			} catch (IOException ioException) {           
				ioException.printStackTrace();      
			}    

			if(addresses != null && addresses.size() > 0 ){
				Address address_ = addresses.get(0);
				// Yields "line, locality, country"; the first address line is used only when
				// getMaxAddressLineIndex() is above 0, otherwise that slot is empty.
				String addressText = String.format(  
						"%s, %s, %s",   
						address_.getMaxAddressLineIndex() > 0 ? address_.getAddressLine(0) : "",    
								address_.getLocality(),      
								address_.getCountryName());         
			}
		} 

		catch (Exception e) { 
			// Java's precise rethrow lets this compile with only IOException declared, because the
			// try block throws no other checked exception.
			throw e;
		}
		
	}
	@Override
	public void onNeutralButton() {

	}
	/**
	 * Shows the header back logo and makes it close the screen.
	 */
	void loadingUIData(){
		ImageView img_back = (ImageView) findViewById(R.id.logo_back);
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * The marker always opens the address dialog; returning false also lets the map apply its
	 * default marker handling, centering the camera and opening the info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setTitle(address_map+"");
		builder.setPositiveButton("Get Directions",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The user's answer arrives later through onPostiveButton or onNegativeButtton.
				alert.showDilaog(R.drawable.ic_launcher, "You are about to leave the SHRM app and be redirected to the map feature on your device. Do you want to continue?", "Get Directions", false);
				markerDialog.dismiss();

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				markerDialog.dismiss();
				
			}
		});
		 markerDialog = builder.create();
		 builder.show();
		return false;
	}
	class CustomWindow implements GoogleMap.InfoWindowAdapter{

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker arg0) {
			// Inflating the whole window here means the map never asks getInfoContents, so its
			// null return has no effect.
			View v = getLayoutInflater().inflate(R.layout.map_alert, null);
			Button  btn_get  = (Button) v.findViewById(R.id.btn_get);
			Button  btn_cancel  = (Button) v.findViewById(R.id.btn_cancel);
			btn_get.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("Go");

					alert.showDilaog(R.drawable.ic_launcher, "You want Directions,App Redirecting to GoogleMap,Do you want continue?", "Alert!", false);	
				}
			});
			TextView text = (TextView) v.findViewById(R.id.text_address);
			text.setText(address_map);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					System.out.println("Welcome");
					
				}
			});
			return v;
		}

	}
	/**
	 * Runs when the confirmation is accepted; the query uses the URI-encoded address plus the
	 * city, and any failure to start the activity shows a toast instead of crashing.
	 */
	@Override
	public void onPostiveButton() {
		
		if(isGoogleMapsInstalled()){
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("google.navigation:q="+Uri.encode(address_map)+",+Washington, DC"));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Unable to show the navigation,please check device map settings.", Toast.LENGTH_LONG).show();
			}
			
		}
		else{
			Toast.makeText(getApplicationContext(), "Google map application not available.", Toast.LENGTH_LONG).show();
		}
	}
	public boolean isGoogleMapsInstalled()
	{
	    try
	    {
	        // getApplicationInfo throws NameNotFoundException when the Maps package is absent,
	        // which the catch turns into false.
	        getPackageManager().getApplicationInfo(
	                "com.google.android.apps.maps", 0 );
	        return true;
	    } 
	    catch(PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	}
	/**
	 * Declining leaves the user on the map.
	 */
	@Override
	public void onNegativeButtton() {
		
		
	}

}
