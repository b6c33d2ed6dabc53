/*
 * Reports whether more than 30 minutes (1,800,000 ms) have passed since a login timestamp,
 * treating 0 as expired.
 */
package com.ralrara.sdk.utils;

public class DayTimeUtil {
	
	public static boolean isHalf_an_hour(Long loginTime){
		Long nowTime = System.currentTimeMillis();
		if(nowTime - loginTime > 1800000L || loginTime==0){
			return true;
		}
		return false;	
	}
	
	public static Long nowTime(){
		return System.currentTimeMillis();
	}
	

}
