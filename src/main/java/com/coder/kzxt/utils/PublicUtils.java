/*
 * Wraps the "config" shared preferences for the signed-in user id, the saved chat position and the
 * IM login flag, and adds static helpers for toasts and media scanning. The setters use commit,
 * which writes synchronously, so the value is stored when the call returns.
 */
package com.coder.kzxt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.widget.Toast;

/**
 * 工具类: the app's saved settings, where its sign-in leaves the user's id, and toasts.
 */
public class PublicUtils {
	private final SharedPreferences sp;

	public PublicUtils(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** The signed-in user's id, or null before sign-in. */
	public String getUid() {
		return sp.getString("uid", null);
	}

	public int getChatPosition() {
		// 0 when nothing has been saved.
		return sp.getInt("chatPosition", 0);
	}

	public void setChatPosition(int position) {
		sp.edit().putInt("chatPosition", position).commit();
	}

	public boolean getIsImLogin() {
		// false until LoginImAsynTask records a result.
		return sp.getBoolean("isImLogin", false);
	}

	public void setIsImLogin(boolean isImLogin) {
		sp.edit().putBoolean("isImLogin", isImLogin).commit();
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void makeToast(Context context, String msg) {
		// Short-duration toast; the three-argument form lets the caller choose the duration.
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void makeToast(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}

	/** Asks the media scanner to scan the file, so that it shows in the gallery. */
	public static void scanFile(Context context, String path) {
		// With null MIME types and no callback, the scanner infers the type itself and no one is
		// told when it finishes.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
