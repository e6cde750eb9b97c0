/*
 * Initialises the universal image loader with its default configuration when the process starts,
 * and keeps a static list of activities. Each activity adds itself in onCreate and removes itself
 * in onDestroy.
 */
package com.coder.kzxt.utils;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class UILApplication extends Application {
	/** The app's open activities. */
	public static List<Activity> list = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity, so later image loads find the loader
		// initialised.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
