/*
 * Base list page that reads its settings from the fragment arguments and fills its ListView with
 * an array of strings or objects. When the array is null or empty, it shows a no-content text
 * instead. Subclasses call the onCreateView overload that takes a layout; it stores the arguments
 * that getUrl, isLocal and getLocalContent read, so it must run before any of them.
 */
package com.torrolia.app.android.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivivia.app.android.services.CallBackArralist;
import com.mivivia.app.android.services.FinalResult;
import com.torrolia.app.android.ui.R;

import java.util.ArrayList;

public class SuperSelectorPage extends ListFragment implements CallBackArralist {

	public static final String SUBTITLE = "subtitle";
	public static final String URL = "url";
	public static final String LOCAL_CONTENT = "localContent";
	public static final String IS_LOCAL = "islocal";
	private Bundle bundle;

	
	/**
	 * This is an overload, not the framework callback; the extra layout argument chooses which
	 * view is inflated.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,int layout) {
		bundle = getArguments();
		return inflater.inflate(layout, container, false);
	}

	protected void setTitle() {
		TextView subTitle = (TextView) getView().findViewById(R.id.title);
		subTitle.setText(getSubTitle());
	}

	/**
	 * Sets the title text the same way setTitle does, then shows or hides it according to the
	 * flag. Both methods need the view to exist already.
	 */
	protected void isSubTitlePresent(boolean flag) {
		TextView subTitle = (TextView) getView().findViewById(R.id.title);
		subTitle.setText(getSubTitle());
		if(flag){
			subTitle.setVisibility(View.VISIBLE);
		}else{
			subTitle.setVisibility(View.GONE);
		}
	}
	
	protected void noContentByException(){
		
	}
	
	protected void noContent(){
		
	}

	
	
	  @Override
	  public void onRequestCompleted(ArrayList<FinalResult> result)
	  {
			
	  }
	

	/**
	 * Returns a fixed title unless a subclass overrides it.
	 */
	protected String getSubTitle() {
		return "HR News";
	}

	protected String getUrl() {
		return 	bundle.getString(URL);
	}
	
	protected boolean isLocal() {
		return bundle.getBoolean(IS_LOCAL);
	}
	
	/**
	 * LOCAL_CONTENT may hold either a string-array resource id or the array itself; an Integer is
	 * resolved through the resources.
	 */
	protected String[] getLocalContent() {
	    
	    Object obj = bundle.get(LOCAL_CONTENT);
	    
	    if (obj instanceof Integer) {
	        return getResources().getStringArray(bundle.getInt(LOCAL_CONTENT));
	    } else {
		return bundle.getStringArray(LOCAL_CONTENT);
	    }
	    
	}
	
	protected Bundle getbundle(){
		return bundle;
	}
	
	/**
	 * A null or zero-length array ends in noContentFound; otherwise each entry becomes one
	 * selector_page_row, with its text in the lable view.
	 */
	protected void setSelectorAdapter(String content[]){
		
		if (content == null) {
			noContentFound();
		} else if (content.length == 0) {
			noContentFound();
		} else {
			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.selector_page_row, R.id.lable, content);
			getListView().setAdapter(adapter);
		
		}
		
	}
	
	protected void setSelectorAdapter(Object content[])
	
	{
		if (content == null) 
		{
			noContentFound();
		} else if (content.length == 0) 
		{
			noContentFound();
		} else {
			
			
			ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.selector_page_row, R.id.lable, content);
			getListView().setAdapter(adapter);
		
		}
		

		
	}
	
	/**
	 * Hides the list and shows the text1 view in its place.
	 */
	protected void noContentFound(){
		getListView().setVisibility(View.GONE);
		getView().findViewById(R.id.text1).setVisibility(View.VISIBLE);
	}
}
