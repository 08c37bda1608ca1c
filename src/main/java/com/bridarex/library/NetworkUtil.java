package com.bridarex.library;

import android.content.Context;

import com.bridarex.centros.MainCentros;

/**
 * Connection state as a number, for the login screens: 0 means no connection.
 */
public class NetworkUtil {

	/**
	 * 0 when there is no connected network, 1 when there is one (the rule of
	 * MainCentros.isNetworkAvailable).
	 */
	public static int getConnectivityStatus(Context context) {
		return MainCentros.isNetworkAvailable(context) ? 1 : 0;
	}
}
