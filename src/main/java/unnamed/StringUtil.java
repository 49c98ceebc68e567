package unnamed;

/**
 * Text helpers that CLDC's String lacks.
 */
public final class StringUtil
{
    /** Every occurrence of from replaced by to. */
    public static String replace(final String text, final String from, final String to) {
        final StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        while (from.length() > 0 && (found = text.indexOf(from, start)) >= 0) {
            result.append(text.substring(start, found)).append(to);
            start = found + from.length();
        }
        return result.append(text.substring(start)).toString();
    }

    /** True for null or for text of spaces only. */
    public static boolean isBlank(final String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The text as a URL query value: UTF-8, with all but letters, digits and "-_.~" as %XX. */
    public static String encode(final String text) {
        final StringBuffer result = new StringBuffer();
        try {
            final byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; ++i) {
                final char c = (char) (bytes[i] & 0xFF);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0) {
                    result.append(c);
                } else {
                    result.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            Log.error(e.toString());
        }
        return result.toString();
    }
}
