/*
 * Writes a message to the Android info log under a tag that decode builds at run time.
 */
package com.ralnotor.ui;

import android.content.Context;
import android.util.Log;

public class DebugLog {
	
	public static void log(Context context, String log)
	{
		Log.i(decode(0, 9, -32204), log);
	}
	
	//////===============================================
	private static short[] encoded = new short[]{-32165, -32188, -32188, -32165, -32188, -32186, -32163, -32166, -32192};
	
	/**
	 * Returns behindIndex minus headIndex chars, each the encoded entry at headIndex plus i XORed
	 * with key; headIndex is inclusive and behindIndex exclusive.
	 */
	private static String decode(int headIndex,int behindIndex, int key){
		char[] result = new char[behindIndex - headIndex] ;
		for(int i = 0;i<behindIndex - headIndex ;i++){
			result[i] = (char) (encoded[headIndex + i] ^ key);
		}
		return new String(result);
	}
	
}
