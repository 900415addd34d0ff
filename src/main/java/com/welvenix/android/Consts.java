package com.welvenix.android;

import java.io.File;

/**
 * Folders of the app, created at start (Welvenix.onCreate): its own folder and the image cache,
 * both under the app's external files dir (its internal files dir when there is no external
 * storage).
 */
public class Consts {
	public static final String FOLDER_LOCAL = root() + "/welvenix/";

	public static final String CACHE_LOCAL = FOLDER_LOCAL + "cache/";

	private static String root() {
		File dir = Welvenix.context.getExternalFilesDir(null);
		if (dir == null) {
			dir = Welvenix.context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
