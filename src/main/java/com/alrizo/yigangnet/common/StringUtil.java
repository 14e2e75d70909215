/*
 * Splits a code into path segments, e.g. "110105" becomes "/11/01/05"; needs at least four
 * characters.
 */
package com.alrizo.yigangnet.common;

public class StringUtil {

	public static String splitCityCoded(String cityCoded) {
		String s1 = cityCoded.substring(0, 2);
		String s2 = cityCoded.substring(2, 4);
		String s3 = cityCoded.substring(4, cityCoded.length());

		return "/" + s1 + "/" + s2 + "/" + s3;
	}


}
