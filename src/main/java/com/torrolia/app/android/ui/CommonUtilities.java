package com.torrolia.app.android.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ResourceBundle;

public final class CommonUtilities {

    /**
     * Built once at class load by joining PUSH_SERVER and PUSH_SERVICE from the "mivivia"
     * resource bundle. A missing bundle or key makes class loading fail.
     */
    static final String SERVER_URL = getURL();
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String TAG = "GCMDemo";
    static final String DISPLAY_MESSAGE_ACTION =
            "com.cuna.app.android.ui.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers of DISPLAY_MESSAGE_ACTION read the text from the "message" extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    // Get Push server url
    private static String getURL() {
        ResourceBundle get_data = ResourceBundle.getBundle("mivivia");
        return get_data.getString("PUSH_SERVER")+get_data.getString("PUSH_SERVICE");
    }
}
