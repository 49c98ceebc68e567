/*
 * Feeds XML as UTF-8 bytes to a ResponseParser that collects one PortfolioItem for each "item"
 * element, each child element filling the field of that name. The tests check entity decoding, an
 * element left unclosed, and the reading of dates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** The data server's XML and the saved dates, as ResponseParser reads them. */
public class ResponseParserTest {

    private static ResponseParser parse(String xml, boolean decode) throws IOException {
        // The second argument turns decoding of XML entities on or off.
        final ResponseParser parser = new ResponseParser("item", decode);
        parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return parser;
    }

    @Test
    public void eachItemTakesItsChildElementsAndEntitiesAreDecodedWhenAsked() throws Exception {
        // The extra element matches no field; the parse must still succeed and keep the other
        // fields.
        final String xml = "<items><item><title>Fish &amp; chips</title><type>7</type><actions>Open,Map</actions><extra>x</extra></item>"
                + "<item><title>Caf\u00e9 &lt;b&gt;</title><link>http://a.example/?a=1&amp;b=2</link></item></items>";
        final ResponseParser parser = parse(xml, true);
        assertEquals(2, parser.getItems().size());
        final PortfolioItem first = (PortfolioItem) parser.getItems().elementAt(0);
        assertEquals("Fish & chips", first.getTitle());
        assertEquals("7", first.getType());
        assertEquals("Open,Map", first.getActions());
        final PortfolioItem second = (PortfolioItem) parser.getItems().elementAt(1);
        // The é comes through because the bytes are UTF-8, as the parser reads them.
        assertEquals("Caf\u00e9 <b>", second.getTitle());
        assertEquals("http://a.example/?a=1&b=2", second.getLink());
        // Without decoding, entities stay as written.
        assertEquals("Fish &amp; chips", ((PortfolioItem) parse(xml, false).getItems().elementAt(0)).getTitle());
    }

    @Test
    public void anElementWithoutItsEndIsAnError() throws Exception {
        try {
            parse("<items><item><title>Cut off</item></items>", true);
            fail();
        } catch (IOException e) {
            // The message names the element left open.
            assertEquals("No end to <title>", e.getMessage());
        }
    }

    @Test
    public void datesAreReadAsDateWritesThemInAnyZone() throws Exception {
        final TimeZone zone = TimeZone.getDefault();
        try {
            // A zone other than the default checks that parseDate reads the zone Date.toString
            // writes; finally restores the default for later tests.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
            final Date date = new Date(1797500000000L);
            assertEquals(date, ResponseParser.parseDate(date.toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
        try {
            // A month field that names no month is rejected with IllegalArgumentException.
            ResponseParser.parseDate("Thu Xyz 17 10:12:23 UTC 2026");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Not a date: Thu Xyz 17 10:12:23 UTC 2026", e.getMessage());
        }
    }
}
