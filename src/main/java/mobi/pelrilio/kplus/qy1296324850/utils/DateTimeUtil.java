/*
 * Formats and parses dates with SimpleDateFormat patterns in the default locale and time zone,
 * except getDateTimeOfNow. It also converts a minute count to hours. Each call creates a new
 * formatter.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    public static String convertByFormatter(Date date, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }

    /**
     * Returns null when the string does not match the pattern.
     */
    public static Date convertStrToDate(String dateString, String dateFormat) {
        Date date=null;
        SimpleDateFormat format=null;
        try {
            format = new SimpleDateFormat(dateFormat);
            date = format.parse(dateString);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    /**
     * Parses and then re-formats with the same pattern, which normalizes the string: "05" with
     * pattern "d" gives "5". When parsing fails, the null date makes formatting throw, and the
     * catch returns "".
     */
    public static String convertStrToStr(String dateString, String dateFormat) {
        String strOut="";
        try {
            Date date = convertStrToDate(dateString, dateFormat);
            strOut = convertByFormatter(date, dateFormat);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return strOut;
    }

    /**
     * Flags 3 and 4 produce the same pattern; any flag outside 1–5 returns "".
     */
    public static String getDateTime(int flag) {
        String returnData="";

        switch (flag) {
        case 1:
            returnData = convertByFormatter(new Date(), "yyyyMMddHHmmss");
            break;
        case 2:
            returnData = convertByFormatter(new Date(), "yyyy/MM/dd HH:mm:ss");
            break;
        case 3:
            returnData = convertByFormatter(new Date(), "yyyy-MM-dd HH:mm:ss");
            break;
        case 4:
            returnData = convertByFormatter(new Date(), "yyyy-MM-dd HH:mm:ss");
            break;
        case 5:
            return convertByFormatter(new Date(), "yyyy-MM-dd");
        default:
            break;

        }
        return returnData;
    }
    
    
    public static String getDateTimeOfNow() {
    	// Uses a fixed locale instead of the device default; the time zone is still the device
    	// default.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ,Locale.CHINA );    
    	Calendar calendar = Calendar.getInstance(Locale.CHINA); 
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	return sdf.format(calendar.getTime());
    }
    
    public static String getDateTime() {
        return convertByFormatter(new Date(), "yyyyMMddHHmmss");
    }

	public static String getDateTimeHM() {
		return convertByFormatter(new Date(), "yyyyMMddHHmmssSSS");
	}
    public static String getDateTimeYMD() {
        return convertByFormatter(new Date(), "yyyy-MM-dd");
    }
    
    
    /**
     * Whole hours come back as an integer string, for example "120" gives "2". Otherwise the value
     * is rounded to one decimal: "100" gives 16.67 tenths, which rounds to 17 and returns "1.7".
     * Non-numeric input throws NumberFormatException.
     */
    public static String converMinuteToHour(String totalMinute) {
		int minutes = Integer.parseInt(totalMinute);
		int quantity = minutes / 60;
		double remainder = minutes % 60;
		if (remainder == 0) {
			return String.valueOf(quantity);
		} else {
			return String.valueOf(Math.round(minutes / 60.0f * 10.0f) / 10.0);
		}
	}
}
