/*
 * Shows one representative's profile. The JSON object that the list screen left in
 * RepresentativeObject is read once in onCreate and spread over three areas: a header with photo,
 * name, state and chamber, district and party; one inflated contact row per office; and one row
 * per committee role. The three fill methods run in that order, and only when the object is
 * non-null. Each catches its own exceptions, so a failure in one section still lets the others
 * run. They rely on the views and typefaces that onCreate binds first.
 */
package com.torrolia.app.android.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivia.app.android.util.ImageLoader;
import com.mivivia.app.android.util.RepresentativeObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepresentativeDetailedScreen extends Activity{
	
	LinearLayout ll_representativeContact,ll_representativeCommittee;
	JSONObject representativeJsonObject;
	ImageLoader loadThumbnails;
	ImageView profilepic;
	TextView tv_name,tv_state_type,tv_district,tv_party;
	/**
	 * Loaded once from assets in onCreate and shared by every text view here, including the rows
	 * inflated later, so they must exist before any fill method runs.
	 */
	Typeface robot_light,robot_thin,robot_bold;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.representativememberpage);
		representativeJsonObject = RepresentativeObject.getRepresenataive();
		// Runs before the fields below are bound; it only needs the back arrow from the layout
		// just set.
		loadingUIData();
		robot_light=Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		robot_thin=Typeface.createFromAsset(getAssets(), "roboto_thin.ttf");
		robot_bold=Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		
		// Containers that receive one inflated row per office and per committee; they must be
		// bound before the fill methods below run.
		ll_representativeContact = (LinearLayout) findViewById(R.id.ll_representativeContact);
		ll_representativeCommittee = (LinearLayout) findViewById(R.id.ll_representativeCommittee);
		
		profilepic = (ImageView) findViewById(R.id.img_representative);
		tv_name = (TextView) findViewById(R.id.representativetag1);
		tv_state_type = (TextView) findViewById(R.id.representativetag2);
		tv_district = (TextView) findViewById(R.id.representativetag3);
		tv_party = (TextView) findViewById(R.id.representativetag4);
		
		   tv_name.setTypeface(robot_thin);
		   tv_state_type.setTypeface(robot_light);
		   tv_district.setTypeface(robot_light);
		   tv_party.setTypeface(robot_light);
		
		try{
		   // With no stored representative the header keeps its layout text and both lists stay
		   // empty.
		   if(representativeJsonObject!=null){
			   getUserBasicDetails();
			   getOfficeAddressDetails();
			   getCommitteeDetails();
		   }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void loadingUIData(){
		
		ImageView img_back=(ImageView) findViewById(R.id.logo_back);
		
		
		img_back.setVisibility(View.VISIBLE);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		
	}
	
	void getUserBasicDetails(){
		// JSONObject.getString throws when a key is absent, so the first missing field jumps to
		// the catch and every field after it keeps its layout text; the order of these checks
		// decides which fields still get filled.
		try {
			if((representativeJsonObject.getString("photo_url"))!=null){
				loadThumbnails = new ImageLoader(RepresentativeDetailedScreen.this);
				loadThumbnails.DisplayImage(representativeJsonObject.getString("photo_url"), profilepic,0);
			}
			if((representativeJsonObject.getString("full_name"))!=null){
				tv_name.setText(representativeJsonObject.getString("full_name"));
			}
			if((representativeJsonObject.getString("state"))!=null){
				tv_state_type.setText(representativeJsonObject.getString("state").toUpperCase());
			}
			if((representativeJsonObject.getString("chamber"))!=null){
				// The chamber is appended to the state text, so it must come after the state is
				// set: state "ca" with chamber "upper" reads "CA Senate", and any chamber other
				// than "upper" gives "CA Assembly".
				if(representativeJsonObject.getString("chamber").equals("upper")){
					tv_state_type.append(" Senate");
				}else{
					tv_state_type.append(" Assembly");
				}
			}
			if((representativeJsonObject.getString("district"))!=null){
				tv_district.setText("District "+representativeJsonObject.getString("district"));
			}
			if((representativeJsonObject.getString("party"))!=null){
				tv_party.setText(representativeJsonObject.getString("party"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void getOfficeAddressDetails(){
		try {
			// Each office yields one contact row; a getString failure on any office key stops the
			// loop, keeping the rows already added.
			String name = null,phone = null,address = null;
			
			JSONArray officeArray = representativeJsonObject.getJSONArray("offices");
			 for (int i= 0; i<officeArray.length(); i++){  
				 JSONObject officeObject =officeArray.getJSONObject(i);
				 if((officeObject.getString("name"))!=null){
					 name = officeObject.getString("name");
				 }
				 if ((officeObject.getString("phone"))!=null) {
					 phone =  officeObject.getString("phone");
				}
				 if ((officeObject.getString("address"))!=null) {
					 address = officeObject.getString("address");
				}
				
				 addingContactLists(name,phone,address);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	void getCommitteeDetails(){
		try {
			 JSONArray committeeArray = representativeJsonObject.getJSONArray("roles");
			 
			 for (int i= 0; i<committeeArray.length(); i++){  
				 JSONObject roleObject =committeeArray.getJSONObject(i);
				 // Roles without a committee key add no row.
				 if(roleObject.has("committee")){
					 // one row per committee, a view can only have a single parent
					 View view = LayoutInflater.from(this).inflate(R.layout.representativecommitee_layout, null);
					 TextView tv_committee = (TextView) view.findViewById(R.id.tv_representativeCommitee);
					 tv_committee.setTypeface(robot_light);
					 tv_committee.setText(roleObject.getString("committee"));
					 ll_representativeCommittee.addView(view);
				 }				
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds one contact row. Name, phone and address views are made visible and filled only when
	 * their value is non-null, so the layout decides how an absent value looks; the phone and
	 * address labels are styled either way.
	 */
	void addingContactLists(String name,String phone,String address){
		View view = LayoutInflater.from(this).inflate(R.layout.representativecontactrow, null);
		TextView tv_contactoffname = (TextView) view.findViewById(R.id.tv_representativecontactNameHeader);
		if(name!=null){
			tv_contactoffname.setVisibility(View.VISIBLE);
			tv_contactoffname.setTypeface(robot_light);
			tv_contactoffname.setText(name);
		}
		
		
		TextView tv_phonetag = (TextView) view.findViewById(R.id.tv_representativePhoneTAG);
		tv_phonetag.setTypeface(robot_light);
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_representativePhone);
		if(phone!=null){
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setTypeface(robot_light);
			tv_phone.setText(phone);
		}
		
		
		
		TextView tv_addresstag = (TextView) view.findViewById(R.id.tv_representativeAddressTAG);
		tv_addresstag.setTypeface(robot_light);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_representativeAddress);
		if(address!=null){
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setTypeface(robot_light);
			// Trimmed so leading or trailing whitespace in the address adds no blank space to the
			// row.
			tv_address.setText(address.trim());
			tv_address.setTextColor(getResources().getColor(R.color.darkash));
		}
		
		// Rows stack in the order the offices appear in the array.
		ll_representativeContact.addView(view);
	}

}
