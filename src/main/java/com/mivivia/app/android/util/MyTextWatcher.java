/*
 * Registers itself on an EditText as a text watcher and caps its input at maxchar characters with
 * a length filter. After every change it writes the remaining count into a separate TextView,
 * turning it red at zero. Its key and editor-action callbacks return false, leaving those events
 * to default handling.
 */
package com.mivivia.app.android.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class MyTextWatcher implements TextWatcher,View.OnKeyListener,TextView.OnEditorActionListener{
	
	private TextView charCountText;
	private EditText editText;
	private int maxchar;
	
	public MyTextWatcher(EditText editTextView,TextView charCountView,int maxchar){
		editText=editTextView;
		this.charCountText=charCountView;
		this.maxchar=maxchar;
		editText.addTextChangedListener(this);
		// setFilters replaces every filter already on the field, so any earlier input filters are
		// dropped.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxchar);
		editText.setFilters(filterArray);
	
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, maxchar 140 with 100 characters typed gives 40, shown in black; at 140
		// characters the count shows 0 in red.
		int charLeft=maxchar-s.length();
		if(charLeft==0){
		    charCountText.setTextColor(Color.RED);
		    charCountText.setText(String.format("%d chars more",charLeft ));
		   
		}else{
			charCountText.setTextColor(Color.BLACK);
			charCountText.setText(String.format("%d chars more", charLeft));
			
		}
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}



}
