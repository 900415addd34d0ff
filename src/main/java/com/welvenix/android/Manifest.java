/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.welvenix.android;

public final class Manifest {
    public static final class permission {
		public static final String JPUSH_MESSAGE = "com.welvenix.android.permission.JPUSH_MESSAGE";
    }
}
