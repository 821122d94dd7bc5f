/*
 * Loads a list of items from the service URL given in the fragment arguments and shows their
 * titles. Tapping a row opens that item in TakingActionActivity, but rows marked protected first
 * need a password that the server accepts. Every network response comes back through
 * onRequestCompleted, which picks its parsing branch from the which_service string; each call sets
 * that string just before or just after starting a Request. After the list loads, a password
 * stored in preferences from an earlier session is checked again. Once any password is accepted,
 * isPassword_changed turns false and protected rows open without asking.
 */
package com.torrolia.app.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivivia.app.android.services.CallBackListener;
import com.mivivia.app.android.services.Request;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.SuperWebViewActivity;
import com.torrolia.app.android.ui.TakingActionActivity;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TakeActionFragment extends Fragment implements
		AdapterView.OnItemClickListener,CallBackListener {

	SharedPreferences mPrefs;
	TextView title;
	ListView listview_;
	private Typeface typeface;
	private Bundle bundle;
	private RelativeLayout rel_noContent;
	/**
	 * One flag per row, at the same index as resultJsonArray, copied from each item's is_protected
	 * value.
	 */
	private ArrayList<Boolean> list_isprotect = new ArrayList<Boolean>();
	JSONArray resultJsonArray;
	/**
	 * Row tapped most recently, kept so the item can be opened after the password response
	 * arrives.
	 */
	int list_position;
	private PopupWindow popupWindow;
	 private EditText et_passwordGiven;
	public static final String SUBTITLE = "subtitle";
	public static final String URL = "url";
	public static final String IS_LOCAL = "islocal";
	public static final String LOCAL_CONTENT = "localContent";
	
	/**
	 * Names the response the next onRequestCompleted call expects: "TakeAction", "Password_saved"
	 * or "Password_request".
	 */
	String which_service = "";
	/**
	 * Password typed in the popup, held until the server accepts it and then written to
	 * preferences.
	 */
	String saved_password = "";
	AlertDialog confirmationDialog;
	TextView textview_nocontent;
	/**
	 * Stays true until a saved or typed password is confirmed by the server; while it is true,
	 * tapping a protected row shows the popup.
	 */
	boolean isPassword_changed = true;
	

	CallBackListener callback_listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.selector_screen, null);
		title = (TextView) view.findViewById(R.id.title);

		title.setText(R.string.menu_1_1);

		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"OpenSans-Regular.ttf");
		title.setTypeface(typeface);

		listview_ = (ListView) view.findViewById(R.id.list);
		listview_.setOnItemClickListener(this);

		textview_nocontent = (TextView)view.findViewById(R.id.text1);
		rel_noContent = (RelativeLayout) view.findViewById(R.id.rel_noContent);

		

		bundle = getArguments();

		callback_listener = this;
		mPrefs = getActivity()
	            .getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
		
		// Set before the request starts so that the list response is parsed by the first branch.
		which_service = "TakeAction";
		new Request(getActivity(),this,getUrl());
		return view;
	}
	
	private String getUrl(String path){
		ResourceBundle get_data = ResourceBundle
				.getBundle("mivivia");

		return get_data
				.getString("SERVICE_URL")
				+ get_data.getString(path);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * The subtitle argument may hold a string resource id (an Integer) or a plain string, and it
	 * is resolved to text either way.
	 */
	protected String getSubTitle() {
		// sub title may be null;
		if (bundle.get(SUBTITLE) instanceof Integer) {
			return getString((Integer) bundle.get(SUBTITLE));
		} else
			return bundle.getString(SUBTITLE);

	}

	public static Fragment getFragment() {
		return new TakeActionFragment();
	}

	/**
	 * The same callback serves all three request kinds, so the value of which_service at the time
	 * a response arrives decides how it is read.
	 */
	@Override
	public void onRequestCompleted(String response) {
		if(which_service.equals("TakeAction")){
			try {
				JSONObject mainObject = new JSONObject(response);

				JSONArray arrayObj = mainObject.getJSONArray("result");

				resultJsonArray = arrayObj;
				// Cleared so the flags match the new array index for index.
				list_isprotect.clear();
				System.out.println("#### " +arrayObj.toString());
				String[] titles = new String[arrayObj.length()];
				for (int index = 0; index < arrayObj.length(); index++) {
					
					JSONObject individualEvent = arrayObj.getJSONObject(index);
					titles[index] = individualEvent.getString("title");
					System.out.println("#### " +individualEvent.getBoolean("is_protected"));
					list_isprotect.add(individualEvent.getBoolean("is_protected"));
					
				}
				setSelectorAdapter(titles);
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed response or one with no "result" array hides the list and shows the
				// no-content view.
				noContentFound();
			}
			
			// If a password is stored, it is checked again, and which_service is switched only
			// after that request has started. With no stored password, the next response is
			// handled as the answer to a typed password.
			String password_saved = mPrefs.getString("password", "");
			if(password_saved.length()>0){
				new Request(getActivity(),callback_listener,getPasswordUrl(password_saved));
				which_service = "Password_saved";
			}else{
				which_service = "Password_request";
			}
		
		}else if(which_service.equals("Password_saved")){
			try {
				System.out.println("##### password saved call"+response);
				JSONObject obj_json  = new JSONObject(response);
		
				String status = obj_json.getString("statuscode");
				status = status.trim();
		
				// The status is compared as trimmed text, so " 200" also counts; only a true
				// result with that status clears isPassword_changed.
				if(status.equals("200")){
					
					if(obj_json.getBoolean("result")){
						isPassword_changed = false;
					}
					
				}
			} catch (Exception e) {
			}
			// Whatever the outcome, later responses are handled as checks of passwords typed into
			// the popup.
			which_service = "Password_request";
			
		}else if(which_service.equals("Password_request")){
			
			try {
				JSONObject obj_json  = new JSONObject(response);
				String status_code = obj_json.getString("statuscode");
				if(status_code.trim().equals("200")){
					// On acceptance the typed password is stored, the row tapped before the popup
					// (list_position) is opened, and later protected rows open directly.
					if(obj_json.getBoolean("result")){
						SharedPreferences.Editor edit = mPrefs.edit();
						//Save the accepted password
						edit.putString("password", saved_password);
						edit.commit();
						startActivityForObject(list_position);
						isPassword_changed = false;
					}else{
						Toast.makeText(getActivity(), "Please enter valid password.", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		

	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


		// Taps that come before the list has loaded do nothing.
		if (resultJsonArray != null ){
			if(list_isprotect.size()>=position){
				list_position = position;
				
				if(list_isprotect.get(position)){
					if(isPassword_changed){
						displayPasswordProtected(2, "Password Protected", "To access the list of Materials, please enter the password below.","MATERIAL_PASSWORD");
					}else{
						startActivityForObject(position);
					}
				}else{
					startActivityForObject(position);
				}
			}
		}
		

	}


	/**
	 * Builds a focusable popup centred on screen with the given title and message, and wires up
	 * its OK, Cancel and request-password controls.
	 */
	void displayPasswordProtected(int type,String titlemes ,String message,final String passwordservice){
		final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View view = layoutInflater.inflate(R.layout.passwordprotection, null);
		TextView title = (TextView)view.findViewById(R.id.view_title);
		title.setText(titlemes);
		TextView sub_title = (TextView)view.findViewById(R.id.tv_passwordSubTitle);
		sub_title.setText(message);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		TextView tv_passwordCancel = (TextView) view.findViewById(R.id.tv_passwordCancel);
		final TextView tv_passwordOk = (TextView) view.findViewById(R.id.tv_passwordOk);
		TextView password_request = (TextView) view.findViewById(R.id.requestPassword);
	    et_passwordGiven = (EditText) view.findViewById(R.id.et_passwordGiven);
	    
	    et_passwordGiven.addTextChangedListener(new TextWatcher() {

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	           

	        	// The OK label's colour shows whether the field has text; OK does nothing while
	        	// the field is empty, because its click handler checks the length too.
	        	if(et_passwordGiven.getText().length()>0){
	        		tv_passwordOk.setTextColor(getActivity().getResources().getColor(R.color.passwordBtn));
	        	}else{
	        		tv_passwordOk.setTextColor(getActivity().getResources().getColor(R.color.darkash));
	        	}
	            

	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
			
		tv_passwordCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				
			}
		});
		
		password_request.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				openEmail();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				
			}
		});
		
		tv_passwordOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				try{
						if(et_passwordGiven.getText().length()>0){
							
							if (popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
							// Set before the request so that its response goes to the
							// Password_request branch.
							which_service = "Password_request";
							saved_password = et_passwordGiven.getText().toString();
							new Request(getActivity(),callback_listener,getPasswordUrl(et_passwordGiven.getText().toString()));
						}
				  
		    	}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * Builds the extras for TakingActionActivity from the item at position. "linkorservice" holds
	 * html_desc when the item has it and url otherwise, and the same test chooses TYPE_LOCAL_HTML
	 * or TYPE_LOCAL_LINK. showMenu is true only when the subtitle argument is exactly "TAKE
	 * ACTION". On a JSONException nothing opens.
	 */
	private void startActivityForObject(int position){

		Bundle bundle = new Bundle();
		try {
			JSONObject object = resultJsonArray.getJSONObject(position);
			if(object.has("html_desc")){
				bundle.putString("linkorservice", object.getString("html_desc"));
			}else{
				bundle.putString("linkorservice", object.getString("url"));
			}
			

			if ("TAKE ACTION".equals(getSubTitle())) {
				bundle.putBoolean("showMenu", true);

			} else {
				bundle.putBoolean("showMenu", false);

			}
			bundle.putString("subtitle",object.getString("title"));
			bundle.putInt("type", object.has("html_desc") ? SuperWebViewActivity.TYPE_LOCAL_HTML : SuperWebViewActivity.TYPE_LOCAL_LINK);
			bundle.putBoolean("enable_zoom", false);
			Intent intent = new Intent(getActivity(), TakingActionActivity.class).putExtras(bundle);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Address of the list service, read from the URL argument.
	 */
	protected String getUrl() {
		return bundle.getString(URL);

	}

	protected boolean isLocal() {
		return bundle.getBoolean(IS_LOCAL);
	}

	protected String[] getLocalContent() {
		return bundle.getStringArray(LOCAL_CONTENT);
	}

	protected Bundle getbundle() {
		return bundle;
	}

	/**
	 * A null array and an empty array both show the no-content view; otherwise each title becomes
	 * one row.
	 */
	protected void setSelectorAdapter(String[] adapterContent) {

		if (adapterContent == null)
			noContentFound();
		else {
			if (adapterContent.length == 0)
				noContentFound();
			else {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), R.layout.selector_page_row,
						R.id.lable, adapterContent);
				listview_.setAdapter(adapter);
			}
		}

	}

	protected void noContentFound() {
		listview_.setVisibility(View.GONE);
		rel_noContent.setVisibility(View.VISIBLE);
	}
	/**
	 * Joins the base service URL with the PASSWORD_PROTECTION template from the named resource
	 * bundle, putting in the URI-encoded password, so "a b" goes in as "a%20b".
	 */
	private String getPasswordUrl(String pass){
		ResourceBundle get_data = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));

		return get_data
				.getString(getString(R.string.serviceURL))
				+ String.format(get_data.getString("PASSWORD_PROTECTION"), Uri.encode(pass));
	}
	/**
	 * Opens a plain-text send intent addressed to the stored support_email and does nothing when
	 * none is stored. Any exception, such as having no app to handle the intent, is swallowed.
	 */
	private void openEmail(){
		try{
			
		
		String email = mPrefs.getString("support_email", "");
		System.out.println("##### support email: " +email);
		if(email.length()>0){
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
			
		    startActivity(i);
		}
		
		}catch (Exception e) {
		}
	}
	
}
