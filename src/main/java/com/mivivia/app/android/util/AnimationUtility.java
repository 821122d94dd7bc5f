package com.mivivia.app.android.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtility {

	Context ctx;
    
    /**
     * Keeps the context so loadAnimation can resolve animation resources later.
     */
    public AnimationUtility(Context ctx){
	
    	this.ctx = ctx;
    	
     }
    
    /**
     * Load animation 
     * 
     * @param anim_id animation resource id
     * @return the loaded Animation object
     */
	public Animation loadAnimation(int anim_id) {
		return AnimationUtils.loadAnimation(ctx,anim_id);
	}

}
