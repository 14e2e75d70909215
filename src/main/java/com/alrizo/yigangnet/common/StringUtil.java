package com.alrizo.yigangnet.common;

public class StringUtil {

	public static String splitCityCoded(String cityCoded) {
		String s1 = "";
		String s2 = "";
		String s3 = "";
		String s = "";
		String cityCoded2 = "";
		s1 = cityCoded.substring(0, 2);
		s2 = cityCoded.substring(2, 4);
		s3 = cityCoded.substring(4, cityCoded.length());
		
		cityCoded2 = "/" + s1 + "/" + s2 + "/" + s3;
		
		s+=cityCoded2 ;

		return s;
	}


}
