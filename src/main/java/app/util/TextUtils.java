/*
 * Locale-fixed formatting and case-insensitive prefix matching for strings.
 */
package app.util;

import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

public final class TextUtils {

	public static final Pattern firstSentencePattern = Pattern.compile("^(.*?)[\\.\\?!]");

	/**
	 * Locale.US keeps output the same on every device, so "%.1f" with 1.5 gives "1.5", never
	 * "1,5".
	 */
	public static String format(String pattern, Object... arguments) {
		StringBuilder builder = new StringBuilder();
		Formatter formatter = new Formatter(builder, Locale.US);
		formatter.format(pattern, arguments);
		return builder.toString();
	}

	public static boolean startsWithIgnoreCase(String str, String pre) {
		if (str == null || pre == null) {
			if (str == null && pre == null) return true;
			return false;
		}
		if (pre.length() > str.length()) return false;
		return str.regionMatches(true, 0, pre, 0, pre.length());
	}

}
