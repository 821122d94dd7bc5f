/*
 * Loads typefaces from the app's assets folder by fixed file names. Each getter calls
 * Typeface.createFromAsset again, so every call builds a new Typeface object, and callers that
 * style many views may want to hold on to the one they get. The file names must match the asset
 * files exactly, including case, because createFromAsset looks them up by path. Adding a font
 * means adding its asset file, a name field and a getter of the same shape.
 */
package com.mivivia.app.android.services;

import android.content.Context;
import android.graphics.Typeface;

public class FontStyle {
	
	// ProxiNNova-font customization styles and bold
	private static String proxinama_bold = "mark_simonson_proxima_nova_alt_bold_webfont.ttf"; 
	private static String proxinama_regular = "proximanova_regular_webfont.ttf"; 
	
	// OpenSas -font customization styles
	private static String opensas_regular = "OpenSans-Regular.ttf"; 
	private static String opensas_italic = "OpenSans_Italic.ttf"; 
	private static String opensas_semibold = "opensans_semibold.ttf"; 
	private static String opensas_light = "OpenSans-Light.ttf"; 
	
	// Roboto -font customization styles
	private static String robot_light = "roboto_light.ttf"; 
	private static String robot_bold = "roboto_bold.ttf"; 
	private static String robot_thin = "roboto_thin.ttf"; 
	
	/**
	 * Names the Helvetica Neue Light asset that getHelivaticaLight loads.
	 */
	private static String helivatica_ligh = "HelveticaNeueLight.ttf"; 
	
	public static Typeface getProxinovaRegular(Context context){
		
		return Typeface.createFromAsset(context.getAssets(),proxinama_regular);		
	}
	
	public static Typeface getProxinovabold(Context context){
		
		return Typeface.createFromAsset(context.getAssets(),proxinama_bold);		
	}
	
	public static Typeface getOPensasRegular(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), opensas_regular);		
	}
	
	public static Typeface getOPensasItalic(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), opensas_italic);		
	}
	
	public static Typeface getOPensassemibold(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), opensas_semibold);		
	}
	
	public static Typeface getOpensasLight(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), opensas_light);		
	}
	
	public static Typeface getRobotLight(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), robot_light);		
	}
	
	public static Typeface getRobotBold(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), robot_bold);		
	}
	
	public static Typeface getRobotThin(Context context){
		
		return Typeface.createFromAsset(context.getAssets(), robot_thin);		
	}
	
	/**
	 * Works like the other getters: it reads the file from the context's AssetManager.
	 */
	public static Typeface getHelivaticaLight(Context context){
		
		return Typeface.createFromAsset(context.getAssets(),helivatica_ligh );		
	}

}
