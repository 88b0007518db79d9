/*
 * Checks strings for emptiness and for the form of a mobile number, and turns an expiry value into
 * epoch milliseconds.
 */
package app.util.broadcast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and the conversion of a token's "expire" value to epoch milliseconds.
 */
public class StringUtils {

    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit from 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isMobileNumber(String number) {
        // The number is trimmed first, so surrounding spaces are allowed. "12345678901" fails
        // because its second digit is 2.
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * Reads an expiry as epoch milliseconds: digits are taken as milliseconds already, any other
     * text as a local date "yyyy-MM-dd HH:mm:ss". Null or unreadable text throws.
     */
    public static long parseExpire(String expire) throws ParseException {
        if (expire == null) {
            throw new ParseException("expire is null", 0);
        }
        String value = expire.trim();
        // Only ASCII digits pass this check, so " 123 " becomes 123 after trimming. A digit string
        // longer than a long can hold makes parseLong throw NumberFormatException, not
        // ParseException.
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. Text that does not begin with the full pattern throws ParseException.
        format.setLenient(false);
        return format.parse(value).getTime();
    }

    /** Same conversion as {@link #parseExpire(String)}. */
    public static long toTimestamp(String expire) throws ParseException {
        return parseExpire(expire);
    }
}
