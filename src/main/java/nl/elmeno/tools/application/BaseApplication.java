/*
 * Downloads images from URLs into app-private files and decodes them back into bitmaps by the same
 * file name. It also lazily opens and caches one private preferences file for subclasses.
 */
package nl.elmeno.tools.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import nl.elmeno.tools.net.UrlTools;
import nl.elmeno.tools.utils.FileTools;

public class BaseApplication extends Application {
	private final String FILE_SETTINGS = "userSettingsFile";
	private SharedPreferences settings;

	public BaseApplication() {
		super();
	}

	public void saveImageFromWeb(String url) {
		int index = url.lastIndexOf("/");
		String path = "";
		if(index > -1) {
			path = url.substring(index+1);
		}
		saveImageFromWeb(url, path, true);
	}

	public void saveImageFromWeb(String url, String path, boolean overwite) {
		try {
			if(!overwite) {
				try {
					// Opening succeeds only if the file exists, so an existing file is kept. A
					// missing file falls through to the download.
					openFileInput(path).close();
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			FileTools.copyFile(UrlTools.fetch(url), openFileOutput(path, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap getImage(String path) {
		Bitmap image = null;
		FileInputStream fis = null;
		try {
			fis = openFileInput(path);
		} catch (FileNotFoundException e) {
			// Returns null when no file has that name. decodeStream also yields null for data it
			// cannot decode.
			return image;
		}
		image = BitmapFactory.decodeStream(fis);
		try {
			fis.close();
		} catch (IOException e) {
		}
		return image;
	}

	protected SharedPreferences getSharedPreferences() {
		if(settings == null) {
			settings = getSharedPreferences(FILE_SETTINGS, MODE_PRIVATE);
		}
		return settings;
	}
}
