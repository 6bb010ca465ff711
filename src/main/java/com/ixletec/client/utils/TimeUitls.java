/*
 * Formats and compares timestamps as yyyy-MM-dd HH:mm:ss strings in the default time zone.
 */
package com.ixletec.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUitls {

	/**
	 * @Description: 获取到当前时间加5分钟后的时间
	 */
	public static String getTime(){
		 Calendar c = Calendar.getInstance();  
		 c.add(Calendar.MINUTE,+5);
		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		 return sdf.format(c.getTimeInMillis());
	}
	/**
	 * True only when more than time whole minutes have passed since strOldTime. For example, 10
	 * minutes 59 seconds with time 10 gives minutes 10, so false. An unparseable string also
	 * returns false.
	 */
	public static boolean isOverTime(String strOldTime,int time){
		boolean isOverTime=false;
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date oldTimeData;
			try {
				oldTimeData = df.parse(strOldTime);
				
				Date curTimeData = new Date();
				
				long overTimeMM = curTimeData.getTime() - oldTimeData.getTime();
				 
			    long seconds = overTimeMM / 1000;
			    long minutes = seconds / 60;
			    
			    if (minutes>time) {
					isOverTime=true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
		}
		    return isOverTime;
	}
}
