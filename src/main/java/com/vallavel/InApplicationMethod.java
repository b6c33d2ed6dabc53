/*
 * Two static hooks named after Application lifecycle methods; each only writes a debug log line.
 */
package com.vallavel;

import android.content.Context;
import android.util.Log;

public class InApplicationMethod{

	final static boolean isDebug = false;
	
	public static void attachBaseContext(Context base){
		Log.d("VallaVel","Run old Application attachBaseContext Method.");
	};
	
	
	public static void onCreate(final Context context){
		Log.d("VallaVel","Run old Application onCreate Method.");
	}//end onCreate
	
	
}//end InApplicationMethod
