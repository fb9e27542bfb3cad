/*
 * Static date helpers. They turn %20 back into spaces, parse "yyyy-MM-dd HH:mm:ss" text read as
 * GMT into a device-local Date, and format the current time with milliseconds in a named zone.
 */
package com.garrevo.crypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	public static String decodeSpaces(String date){
		
		String final_date = "";
		int space_index = date.indexOf("%20");
		
		while(space_index != -1){
			
			// Rebuilds the string piece by piece: "a%20b%20c" becomes "a b c", the same result as
			// the String.replace in parseGmtDate.
			final_date = final_date + date.substring(0, space_index) + " ";
			date = date.substring(space_index+3, date.length());
			space_index = date.indexOf("%20");
			
			
		}
		final_date = final_date + date;
		return final_date;
	}
	
	
	public static Date convertTimeZone(Date date, TimeZone timeZoneFrom, TimeZone timeZoneTo) {
	    if (date != null) {
	        // Shifts the instant by the difference between the two zone offsets. From GMT to a +8h
	        // zone the offset is -8h, so the result is 8 hours later and its local fields read as
	        // the GMT wall clock.
	        int offset = timeZoneFrom.getOffset(date.getTime()) - timeZoneTo.getOffset(date.getTime());
	        return new Date(date.getTime() - offset);
	    }
	    return null;
	}


public static Date parseGmtDate(String date)
{
    date = date.replace("%20", " ");
    SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    try
    {
        Date d = format.parse(date);

        return convertTimeZone(d, TimeZone.getTimeZone("GMT"), TimeZone.getDefault());

    }catch(ParseException p)
    {
        p.printStackTrace();
        // Unparseable text is printed and yields null, so callers must handle a null Date.
        return null;
    }

}
public static String getGmtNow()
{
    return formatNow("GMT");
}

    /**
     * Formats the current time in the given time zone.
     * String formatNow("GMT") => new Date as a formatted GMT String.
     * */
public static String formatNow(String timeZoneId)
{

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    // An unknown zone id falls back to GMT, as TimeZone.getTimeZone does.
    sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
    return sdf.format(new Date());

}

}
