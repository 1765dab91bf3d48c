/*
 * Singleton that reads a parameter string from SharedPreferences through SPUtil and parses two
 * one-character flags, GDOpen and GGType, from it. Both stay 0 until init finds their markers.
 * Printlog writes info-level lines under a decoded tag, and getUmNumeLen counts matching leading
 * characters.
 */
package com.ralnotor.skl;

import android.content.Context;
import android.util.Log;

import com.ralnotor.util.SPUtil;

/**
 * 广告参数处理类
 */
public class opctValueDeal {
	
	Context context;
	public static opctValueDeal instance;
	/**
	 * Stays 0 unless init finds its marker; GGType follows the same rule.
	 */
	public int GDOpen= 0;
	public int GGType= 0;
	
	/**
	 * 类单例
	 * @return opctValueDeal
	 */
	public static opctValueDeal getInstance() {
		// Created on the first call and reused after that.
		if (instance == null) {
			instance = new opctValueDeal();
		}
		return instance;
	}

	/**
	 * @return GGType
	 */
	public int getGGType() {
		return GGType;
	}
	/**
	 * @return the gDOpen
	 */
	public int getGDOpen() {
		return GDOpen;
	}
	
	
	/**
	 * Each char is the table entry at beginIndex + i XORed with mask; the result length is
	 * endIndex minus beginIndex.
	 */
	private static String decode(int beginIndex, int endIndex, int mask) {
		char[] c = new char[endIndex - beginIndex];
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (strings[beginIndex + i] ^ mask);
		}
		return new String(c);
	}

	private static short[] strings = {-25388, -25386, -25395, -25398, -25392, 24983, 19051, 27839, 30954, 28072, 28069, 31612, 31262, 28236, 28357, 32412, 32412, 32412, 32412, 10149, 2727, 8414, 10987, 11933, 32412, 32412, 32412, 32412, 26896, 26887, 26883, 26894, 26924, 26903, 26895, 32308, 30471, 30553, 30542, 30538, 30535, 30565, 30558, 30534, 30481, 27654, 27653, 17301, 17406, 17405, 17398, 17353, 17372, 17367, 17283, 31043, 31043, 16733, 16694, 16694, 16677, 16648, 16641, 16660, 16715};

	/**
	 * 输出log
	 * @param msg
	 */
	public  void Printlog(String msg){
		Log.i(decode(0,5,-25436),msg);		
	}
	 
	/**
	 * @description：获取UM 标准字符串的 相同数字 位数
	 * @param umn
	 * @return int 返回值
	 */
	public int getUmNumeLen(String umn){
		// Ten one-character strings; each character of umn is compared against them.
		String[] numa = {decode(5,6,24999),decode(6,7,19034),decode(7,8,27789),decode(8,9,30937),decode(9,10,28060),decode(10,11,28048),decode(11,12,31562),decode(12,13,31273),decode(13,14,28276),decode(14,15,28412)};
        boolean isCheck; 
        String tmp;
        int n = 0;
	    // Returns the index of the first character not in numa: if the first two match and the
	    // third does not, it returns 2; if all match, the length; an empty string gives 0.
	    for ( int i = 0; i < umn.length(); i++ ){
	         tmp = umn.substring(i, i+1);
	         isCheck = false;
	         n = i;
	         for (int j = 0 ; j < numa.length; j++ ) {
				if(tmp.equals(numa[j])){
					isCheck = true;
					break;
				 }
			}
			if(!isCheck){
	             return n;
	         } 
	     }
		
		return umn.length(); 
	}
	
	
	
	/**
	 * 从SP读取参数串，解析GDOpen与GGType
	 * @param context
	 */
	public void init(Context context){  
 
    	System.out.println(decode(15,28,32417));
     	// Reads the stored string under a decoded key, with a decoded default value.
     	String Um_Number = SPUtil.getValue(context, decode(28,35,26978), decode(35,36,32260));
     	Printlog(decode(36,45,30507)+Um_Number);
        this.context = context;
        int i ;
        // The marker is two characters, so the flag is the single character at i+2; for a marker
        // at index 4 the character at 6 is parsed. A non-digit there throws NumberFormatException,
        // and a marker at the very end throws StringIndexOutOfBoundsException.
        i = Um_Number.indexOf(decode(45,47,27713));
        if(i != -1){
        	GDOpen=Integer.valueOf(Um_Number.substring(i+2,i+3));
        	Printlog(i+decode(47,55,17337)+GDOpen);
        }
        // Second two-character marker, parsed into GGType the same way.
        i = Um_Number.indexOf(decode(55,57,30980));
        if(i != -1){
        	GGType=Integer.valueOf(Um_Number.substring(i+2,i+3));
        	Printlog(i+decode(57,65,16753)+GGType);
        }

	}
}
