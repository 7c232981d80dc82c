package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class DateParser {

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Group 2 is the digits after "Date(", with the minus sign of a date before 1970; anything
     * after them, such as an offset, is group 3 and is dropped.
     */
    private static final Pattern msDatePattern = Pattern.compile("\\/(Date\\((-?\\d*)(.*?)\\))\\/");    
    
    /**
     * Parses dates like /Date(1293862200000-0800)/ by their milliseconds, and
     * otherwise falls back to the "MMM d, yyyy hh:mm:ss aaa" format.
     * An empty string gives the epoch.
     */
    public static Date parseDate(String s) throws ParseException {
    	if (StringUtils.isEmpty(s)) {
    		return new Date(0);
    	}
    	
    	Date result = null;
    	try {
    		// "/Date(1293862200000-0800)/" becomes "1293862200000", so the offset is ignored. Text
    		// without the pattern is left unchanged, fails the number parse and goes to the
    		// fallback.
    		s = msDatePattern.matcher(s).replaceAll("$2");
	    	result = new Date(new Long(s));
        }
    	catch (NumberFormatException e) {
    		// Parsed with the default locale, so month and AM/PM names must match it.
    		result = (new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa")).parse(s);
    	}
    	return result;
    }
}
