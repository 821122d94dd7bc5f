/*
 * Holds a video length and a size limit; each reads as -1 until its setter is called.
 */
package com.mivivia.app.android.util;

public class VideoLimit {

	int length = -1;
	long size= -1;
	public void setVideoLength(int length){
		this.length = length;
		
	}
	public void setVideoSize(long size){
		this.size = size;
	}
	
	public int getVideoLength(){
		return length;
		
	}
	public long getVideoSize(){
		return size;	
	}
	
}
