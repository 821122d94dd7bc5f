/*
 * Holds the app's own permission names, C2D_MESSAGE and MAPS_RECEIVE, as constants in the nested
 * permission class.
 */
package com.torrolia.app.android.ui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrolia.app.android.ui.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.torrolia.app.android.ui.permission.MAPS_RECEIVE";
    }
}
