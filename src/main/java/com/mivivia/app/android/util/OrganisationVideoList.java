/*
 * Single static, untyped list of video objects shared across the whole process.
 */
package com.mivivia.app.android.util;

import java.util.ArrayList;

public class OrganisationVideoList {

	public static ArrayList<Object> video_obj = new ArrayList<Object>();
}
