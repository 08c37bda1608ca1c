package com.bridarex.library;

import android.content.Context;

import com.bridarex.centros.MainCentros;

/**
 * Connection state as a boolean, for the booking screen.
 */
public class NetworkUtils {

	/**
	 * Whether a network is connected (the rule of MainCentros.isNetworkAvailable).
	 */
	public static boolean isNetworkConnected(Context context) {
		return MainCentros.isNetworkAvailable(context);
	}
}
