/*
 * Shows a list of items fetched from a service and opens the chosen one in TakingActionActivity,
 * asking for a password before opening items flagged as protected. Every service reply arrives
 * through onRequestCompleted, and the field which_service decides how each reply is read: first
 * the item list, then an optional check of a password already kept in shared preferences, then
 * checks of passwords typed into the popup. A successful check clears isPassword_changed, after
 * which protected items open without the popup, and a typed password that passes is stored for
 * later launches. The item JSON in resultJsonArray and the flags in list_isprotect share indexes
 * with the list rows.
 */
package com.torrolia.app.android.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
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
import com.mivivia.app.android.util.OrganisationDataCenter;
import com.torrolia.app.android.ui.R;
import com.torrolia.app.android.ui.SuperWebViewActivity;
import com.torrolia.app.android.ui.TakingActionActivity;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item click listener and as the CallBackListener passed to every Request, so one
 * callback method handles all three kinds of reply.
 */
public class ATeamFragment extends Fragment implements
		AdapterView.OnItemClickListener, CallBackListener {

	ListView list;
	
	private Bundle bundle;
	/**
	 * Preferences file that holds the accepted password under "password" and the address used by
	 * the request-password link under "support_email".
	 */
	SharedPreferences mPrefs;

	AlertDialog confirmationDialog;

	TextView textview_nocontent,text_nocontent,title;

	Typeface typeface;

	String title_string;
	
	/**
	 * Argument keys: URL gives the list endpoint read by getUrl(), and SUBTITLE gives the heading
	 * as a string resource id or a plain string.
	 */
	public static final String URL = "url";
	public static final String SUBTITLE = "subtitle";
	public static final String LOCAL_CONTENT = "localContent";
	public static final String IS_LOCAL = "islocal";
	
	RelativeLayout rel_noContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.selector_screen, null);
		title = (TextView) view.findViewById(R.id.title);
		typeface = Typeface.createFromAsset(
				getActivity().getAssets(), "OpenSans-Regular.ttf");
		title.setTypeface(typeface);
		list = (ListView) view.findViewById(R.id.list);
		list.setOnItemClickListener(this);
		
		textview_nocontent = (TextView) view.findViewById(R.id.text1);
		text_nocontent=(TextView) view.findViewById(R.id.text_nocontent);
		rel_noContent = (RelativeLayout) view.findViewById(R.id.rel_noContent);
		
		bundle = getArguments();
		Log.e("ATeam", "bundle  " + bundle);
		
		// The listener and the first state are set before the list request below, because
		// onRequestCompleted uses both to route the reply.
		callback_listener = this;
		which_service = "TakeAction";
		
		mPrefs = getActivity().getSharedPreferences("OrganisationDetils", Context.MODE_PRIVATE);
		
		// The subtitle argument is read here as a string resource id.
		if (bundle != null) {
			Log.e("ATeam","bundle data: "+bundle.getInt(SUBTITLE));
			title_string=getString(bundle.getInt(SUBTITLE));
			title.setText(title_string);
		}
		
		// Starts the list fetch, whose reply is handled by the "TakeAction" branch of
		// onRequestCompleted.
		new Request(getActivity(), this, getUrl());
		
		return view;
	}
	
	private String getUrl(String path) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("mivivia");
		return resourceBundle.getString("SERVICE_URL") + resourceBundle.getString(path);
	}
	
	private String getUrlThis() {
		OrganisationDataCenter.list.clear();
		ResourceBundle resource = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		String url = resource.getString(getString(R.string.serviceURL))
				+ resource.getString("A_TEAM");
		Log.v("ATEAM", "ATeam Url:"+url);
		return url;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * Accepts the subtitle either as a string resource id, resolved through getString, or as a
	 * ready string; startActivityForObject compares the result with "TAKE ACTION".
	 */
	protected String getSubTitle() {
		if (bundle.get(SUBTITLE) instanceof Integer) {
			return getString((Integer) bundle.get(SUBTITLE));
		} else {
			return bundle.getString(SUBTITLE);
		}
	}

	public static Fragment getFragment() {
		return new ATeamFragment();
	}

	/**
	 * Endpoint for the item list, taken from the fragment arguments under URL.
	 */
	protected String getUrl() {
		return bundle.getString(URL);
	}

	/**
	 * Raw items from the last list reply; startActivityForObject reads the clicked row's object
	 * from it by position.
	 */
	JSONArray resultJsonArray;
	
	/**
	 * The is_protected flag of each item, added in the same order as the titles, so index i
	 * matches row i; it is cleared before each refill.
	 */
	private ArrayList<Boolean> list_isprotect=new ArrayList<Boolean>();
	
	CallBackListener callback_listener;
	
	/**
	 * Routing state for onRequestCompleted: "TakeAction" for the list, "Password_saved" for the
	 * check of the stored password, and "Password_request" for a typed password.
	 */
	String which_service="";

	
	@Override
	public void onRequestCompleted(String result) {
		// Example: the reply
		// {"result":[{"title":"A","is_protected":false},{"title":"B","is_protected":true}]} gives
		// rows A and B with flags false and true. A missing key or malformed text throws
		// JSONException, and the no-content view is shown instead.
		if (which_service.equals("TakeAction")) {
			try {

				JSONObject jsonobject_ = new JSONObject(result);
				resultJsonArray = jsonobject_.getJSONArray("result");

				System.out.println("#### "
						+ resultJsonArray.toString());
				String arr[] = new String[resultJsonArray.length()];
				list_isprotect.clear();

				for (int i = 0; i < resultJsonArray.length(); i++) {

					JSONObject eachevent_obj = resultJsonArray
							.getJSONObject(i);
					arr[i] = eachevent_obj.getString("title");
					list_isprotect.add(eachevent_obj.getBoolean("is_protected"));

				}

				setSelectorAdapter(arr);

			} catch (JSONException ex) {
				ex.printStackTrace();
				noContentFound();

			}
			
			// The password step runs even when parsing failed. A stored password is checked again
			// with the service; when none is stored, the state moves straight to waiting for a
			// typed one.
			String password_saved=mPrefs.getString("password", "");
			if(password_saved.length()>0){
				new Request(getActivity(), callback_listener, getPasswordUrl(password_saved));
				which_service="Password_saved";
			}else{
				which_service="Password_request";
			}
			
		}else if(which_service.equals("Password_saved")){
			System.out.println("##### password saved call"+result);
			try {
				JSONObject obj_json=new JSONObject(result);
				// Only a statuscode of 200 with result true unlocks. Any other reply or any parse
				// error leaves isPassword_changed true, so protected rows still prompt.
				if(obj_json.getString("statuscode").trim().equals("200")){
					if(obj_json.getBoolean("result")){
						isPassword_changed=false;
					}
				}
			} catch (Exception e) {
			}
			// Whatever the outcome, later replies are treated as answers to typed passwords.
			which_service="Password_request";

		}else if(which_service.equals("Password_request")){
			
			try{
			JSONObject obj_json=new JSONObject(result);
			// On success, the text kept in saved_password becomes the stored password, and the row
			// remembered in list_position by onItemClick is opened.
			if(obj_json.getString("statuscode").trim().equals("200")){
				if(obj_json.getBoolean("result")){
					SharedPreferences.Editor edit=mPrefs.edit();
					edit.putString("password", saved_password);
					edit.commit();
					startActivityForObject(list_position);
					isPassword_changed=false;
				}else{
					Toast.makeText(getActivity(), "Please enter valid password.", Toast.LENGTH_SHORT).show();
				}
			}
			}catch(JSONException je){
				je.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty title array shows the no-content view instead of setting an adapter.
	 */
	protected void setSelectorAdapter(String[] arr) {

		if (arr == null) {
			noContentFound();
		}else {
			if (arr.length == 0) {
				noContentFound();
			}else{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getActivity(), R.layout.selector_page_row, R.id.lable,
					arr);
			list.setAdapter(adapter);
		        }
		}
	}

	/**
	 * Hides the list and shows the no-content layout; nothing in this class turns the list back
	 * on.
	 */
	protected void noContentFound() {
		list.setVisibility(View.GONE);
		Log.e("", "hfkjdkfjdkfdlf");
		rel_noContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Clicks made before the list reply arrives are ignored, because resultJsonArray is still
		// null.
		if(resultJsonArray!=null && list_isprotect.size()>=position){
			list_position=position;
			// A protected row asks for a password only while isPassword_changed is true; once a
			// check has succeeded, it opens directly.
			if(list_isprotect.get(position)){
				if(isPassword_changed)
					displayPasswordProtected(2, "Password Protected", "To access the list of Materials, please enter the password below.", "MATERIAL_PASSWORD");
				else
					startActivityForObject(position);
			}else{
				startActivityForObject(position);
			}
		}
	}
	
	/**
	 * Opens an email chooser addressed to the team contact.
	 */
	private void contactUs() {
		final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		email.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "contact@mail.example" });
		email.putExtra(
				android.content.Intent.EXTRA_TEXT,
				Html.fromHtml("Hi"));
		email.setType("text/html");
		startActivity(Intent.createChooser(email,
				"Choose an Email client :"));
	}
	
	/**
	 * Builds the extras for TakingActionActivity from the clicked item. If html_desc is present it
	 * is used as the content instead of url, and its presence also selects TYPE_LOCAL_HTML rather
	 * than TYPE_LOCAL_LINK. A JSONException, for example from an item with neither key or with no
	 * title, is logged and nothing is started.
	 */
	private void startActivityForObject(int position){
        Bundle bundle = new Bundle();
        try {
            JSONObject obj_click=resultJsonArray.getJSONObject(position);
            if(obj_click.has("html_desc")){

                bundle.putString("linkorservice", obj_click.getString("html_desc"));
            }else{

                bundle.putString("linkorservice", obj_click.getString("url"));
            }


            
            // The menu flag is set only when the resolved subtitle is exactly "TAKE ACTION".
            if(getSubTitle().equals("TAKE ACTION")){
        		bundle.putBoolean("showMenu", true);
        	}else{
        		bundle.putBoolean("showMenu", false);
        	}
            
            bundle.putString("subtitle", obj_click.getString("title"));
            bundle.putInt("type", obj_click.has("html_desc") ? SuperWebViewActivity.TYPE_LOCAL_HTML : SuperWebViewActivity.TYPE_LOCAL_LINK);
            bundle.putBoolean("enable_zoom", false);

            Intent intent = new Intent(getActivity(),
                    TakingActionActivity.class).putExtras(bundle);

            startActivity(intent);
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * The current password popup; the button handlers dismiss it through this field.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * The row waiting for a password answer, set by onItemClick and opened by the Password_request
	 * branch on success.
	 */
	int list_position;
	
	/**
	 * True until a password check succeeds; while it is true, protected rows show the popup.
	 */
	boolean isPassword_changed=true;
	
	/**
	 * Shows a centered, focusable popup with a password field. The OK label turns the passwordBtn
	 * colour while the field has text and darkash while it is empty, and OK does nothing on an
	 * empty field. A non-empty password dismisses the popup, switches the state to
	 * Password_request and sends the password for checking. Cancel only dismisses the popup, and
	 * the request label first tries to open a mail app and then dismisses it.
	 */
	void displayPasswordProtected(int text_kind, String titlemes,
			String message, final String passwordservice) {
		
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.passwordprotection, null);
		TextView title = (TextView) popupView.findViewById(R.id.view_title);
		title.setText(titlemes);

		TextView sub_title = (TextView) popupView
				.findViewById(R.id.tv_passwordSubTitle);
		sub_title.setText(message);

		// Creating the PopupWindow
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		TextView tv_passwordCancel = (TextView) popupView
				.findViewById(R.id.tv_passwordCancel);
		final TextView tv_passwordOk = (TextView) popupView
				.findViewById(R.id.tv_passwordOk);
		TextView password_request = (TextView) popupView
				.findViewById(R.id.requestPassword);
		et_passwordGiven = (EditText) popupView
				.findViewById(R.id.et_passwordGiven);
		
		et_passwordGiven.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(et_passwordGiven.getText().length()>0){
					tv_passwordOk.setTextColor(
							getActivity().getResources().getColor(R.color.passwordBtn));
				}
				else{
					tv_passwordOk.setTextColor(
							getActivity().getResources().getColor(R.color.darkash));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		tv_passwordCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});

		password_request.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openEmail();
				if (popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});
		
		tv_passwordOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					if(et_passwordGiven.getText().length()>0){
						if (popupWindow.isShowing())
							popupWindow.dismiss();
						which_service="Password_request";
						// Kept so that the Password_request branch stores exactly the text that
						// was checked.
						saved_password=et_passwordGiven.getText().toString();
						new Request(getActivity(), callback_listener, getPasswordUrl(et_passwordGiven.getText().toString()));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Starts a send intent to the support address stored in preferences. Nothing happens when no
	 * address is saved, and exceptions such as a missing matching app are swallowed.
	 */
	private void openEmail(){
		try{
			String email=mPrefs.getString("support_email", "");
			System.out.println("##### support email: "+email);
			if(email.length()>0){
				
			      Intent i = new Intent(Intent.ACTION_SEND);
			      i.setType("text/plain");	      
			      i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});

			      startActivity(i);
			}
		}catch(Exception e){
			
		}
	}
	
	private EditText et_passwordGiven;
	String saved_password="";
	
	/**
	 * Appends the PASSWORD_PROTECTION pattern to the service base URL, with the password
	 * percent-encoded into its format placeholder; for example "a b&c" is inserted as "a%20b%26c".
	 */
	private String getPasswordUrl(String pass) {
		ResourceBundle resource_bundle = ResourceBundle
				.getBundle(getString(R.string.serviceResourceBundleName));
		return resource_bundle.getString(getString(R.string.serviceURL))
				+ String.format(resource_bundle.getString("PASSWORD_PROTECTION"), Uri.encode(pass));
	}
}
