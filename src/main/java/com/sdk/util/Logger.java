/*
 * Sends info, warning and error messages to the Android log, but only while DEBUG is true.
 */
package com.sdk.util;

import android.util.Log;

public class Logger {
   private static String TAG = "KOSGame ";
   private static boolean DEBUG = false;
   
   public static void info(String msg) {
	  if(DEBUG){
	       // The tag is repeated at the start of the message text.
	       Log.i(TAG,TAG+msg);
	  }
   }
   
   public static void warn(String msg) {
       if(DEBUG){
         Log.w(TAG,TAG+msg);
      }
   }
   
   public static void error(String msg) {
       if(DEBUG){
         Log.e(TAG,TAG+msg);
      }
   }
   
}
