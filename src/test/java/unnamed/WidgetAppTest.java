/*
 * Checks that start shows Home filled from the data server's Home list, and that the right soft
 * key walks back along the history exposed as getScreen("back").
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start, and the screen history that Back rests on. */
public class WidgetAppTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void startShowsHomeWithTheDataServersList() throws Exception {
        Emulator.home(false);
        final WidgetList list = Emulator.home().getListView();
        // Rows 0 and 4 must be News and Widgets, and Home's list must have been requested as XML.
        assertSame(Emulator.home(), Emulator.current());
        assertEquals("News", list.getWidget(0).getText());
        assertEquals("Widgets", list.getWidget(4).getText());
        assertTrue(Emulator.server.requests.contains("http://widgets.example:8080/data?type=list&widget=Home&response=xml"));
    }

    @Test
    public void backGoesToTheScreenBeforeAndForgetsWhatCameAfter() throws Exception {
        Emulator.home(false);
        Emulator.choose("Places");
        final Panel places = Emulator.app.getScreen("Places");
        Emulator.choose("Nairobi");
        assertSame(places, Emulator.app.getScreen("back"));
        // The right soft key acts as Back: from Nairobi it returns to Places, whose own back is
        // Home. From Home the back stays Home rather than pointing to Places or Nairobi.
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(places, Emulator.current());
        assertSame(Emulator.home(), Emulator.app.getScreen("back"));
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(Emulator.home(), Emulator.current());
        assertSame(Emulator.home(), Emulator.app.getScreen("back"));
    }
}
