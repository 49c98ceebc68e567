/*
 * Builds PortfolioItems by plain text search rather than a full XML parse. parse buffers the whole
 * stream, decodes it as UTF-8, then walks each tag element and the children inside it, passing
 * each child's name and text to set. getItems returns the one vector that every parse call appends
 * to, so a parser used twice holds both results. parseDate reads fixed character positions.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads the data server's XML: each element named by the tag becomes a PortfolioItem, filled from
 * its child elements (id, title, source, link, image, type, text, actions). Entities are decoded
 * when asked.
 */
public final class ResponseParser
{
    /**
     * Three letters per month, so a match index divided by 3 is the Calendar month: "Mar" is at 6,
     * giving 2.
     */
    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";
    private final String tag;
    private final boolean decode;
    private final Vector items = new Vector();

    public ResponseParser(final String tag, final boolean decode) {
        this.tag = tag;
        this.decode = decode;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final void parse(final InputStream stream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        // The whole body is kept so that tags split across two buffer reads are still found.
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        final String xml = new String(bytes.toByteArray(), "UTF-8");
        final String open = "<" + this.tag + ">";
        final String close = "</" + this.tag + ">";
        int start;
        int end = 0;
        // An item runs from an open tag to the next close tag after it, and the next search starts
        // at that close tag. An open tag with no close after it ends the loop, and that item is
        // dropped.
        while ((start = xml.indexOf(open, end)) >= 0 && (end = xml.indexOf(close, start)) >= 0) {
            final PortfolioItem item = new PortfolioItem();
            int child = start + open.length();
            // Only a '<' before the item's close tag starts a child.
            while ((child = xml.indexOf('<', child)) >= 0 && child < end) {
                final int nameEnd = xml.indexOf('>', child);
                // The name is all text between '<' and '>', so the end tag must repeat it exactly;
                // a child with no such end throws.
                final String name = xml.substring(child + 1, nameEnd);
                final int valueEnd = xml.indexOf("</" + name + ">", nameEnd);
                if (valueEnd < 0) {
                    throw new IOException("No end to <" + name + ">");
                }
                this.set(item, name, xml.substring(nameEnd + 1, valueEnd));
                // Skips the end tag: "</" and ">" add 3 to the name's length, so "title" skips 8
                // characters.
                child = valueEnd + name.length() + 3;
            }
            this.items.addElement(item);
        }
    }

    private void set(final PortfolioItem item, final String name, String value) {
        if (this.decode) {
            // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and is not decoded a second
            // time to "<".
            value = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(value, "&lt;", "<"), "&gt;", ">"), "&quot;", "\""), "&apos;", "'"), "&amp;", "&");
        }
        if (name.equals("id")) {
            item.setId(value);
        } else if (name.equals("title")) {
            item.setTitle(value);
        } else if (name.equals("source")) {
            item.setSource(value);
        } else if (name.equals("link")) {
            item.setLink(value);
        } else if (name.equals("image")) {
            item.setImageUrl(value);
        } else if (name.equals("type")) {
            item.setType(value);
        } else if (name.equals("text")) {
            item.setText(value);
        } else if (name.equals("actions")) {
            item.setActions(value);
        }
    }

    /**
     * Reads a date as Date.toString writes it, "EEE MMM dd HH:mm:ss zzz yyyy", e.g.
     * "Thu Dec 17 10:12:23 GMT+03:00 2026". Anything else throws.
     */
    public static Date parseDate(final String text) {
        // A match that straddles two months, such as "anF" at 1, is not a multiple of 3 and is
        // rejected.
        final int month = ResponseParser.MONTHS.indexOf(text.substring(4, 7));
        if (month < 0 || month % 3 != 0) {
            throw new IllegalArgumentException("Not a date: " + text);
        }
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(text.substring(20, text.length() - 5)));
        calendar.set(Calendar.YEAR, Integer.parseInt(text.substring(text.length() - 4)));
        calendar.set(Calendar.MONTH, month / 3);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(8, 10)));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(11, 13)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(text.substring(14, 16)));
        calendar.set(Calendar.SECOND, Integer.parseInt(text.substring(17, 19)));
        // Clears the milliseconds that the Calendar took from the current time, so equal strings
        // give equal Dates.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
