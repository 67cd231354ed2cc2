/*
 * Native encode and decode, loaded at class initialisation.
 */
package com.fenbevel.util;

public class URLStringEncDec {
	public native static String encode(String src);
	public native static String decode(String src);
	
	static {
    	System.loadLibrary("URLStringEncDec");
    }
}
