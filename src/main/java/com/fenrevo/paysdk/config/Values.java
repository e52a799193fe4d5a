/*
 * Static version strings and a window scale factor, all reassignable.
 */
package com.fenrevo.paysdk.config;

public class Values {
		public static String server_version="2";
		public static String version = "1.5.5";
		public static double window_coef = 0.87962963;
}
