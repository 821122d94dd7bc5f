/*
 * Holds two static lists, of speaker bios and of presentations, shared by all code in the process.
 */
package com.mivivia.app.android.ui.adapters;

import java.util.ArrayList;

public class SpeakerBiosArrayList {
	
	public static ArrayList<SpeakerBiosData> speakerBiosArrayList = new ArrayList<SpeakerBiosData>();
	public static ArrayList<PresentationData> presentationArrayList = new ArrayList<PresentationData>();

}
