/*
 * Splits on the separator taken literally and keeps trailing empty fields.
 */
package unnamed;

import java.util.regex.Pattern;

public final class StringUtil {

    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator), -1);
    }
}
