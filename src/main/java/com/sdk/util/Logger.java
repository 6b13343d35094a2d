package com.sdk.util;

import android.util.Log;

public class Logger {
   private static String TAG = "KOSGame ";
   /**
    * Every method checks this flag, so nothing is logged while it is false.
    */
   private static boolean DEBUG = false;
   
   public static void info(String tag) {
	  if(DEBUG){
	       Log.i(TAG,TAG+tag);
	  }
   }
   
   public static void warn(String tag) {
       if(DEBUG){
         Log.w(TAG,TAG+tag);
      }
   }
   
   public static void error(String tag) {
       if(DEBUG){
         Log.e(TAG,TAG+tag);
      }
   }
   
}
