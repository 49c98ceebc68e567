/*
 * Drives the Widgets and Wallpapers lists through the emulator and checks Home afterwards. Add
 * must list each widget once, after Home's first five rows, and Apply must make a wallpaper Home's
 * background and keep it in ImageCache. fire() leaves the waiting to the caller; it is used where
 * Add ends in a message rather than a return to Home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.widgets.app.WidgetApp;

/** Add subscribes a widget, Apply makes a wallpaper of an image. */
public class SubscribeTaskTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Fires the item's action and waits until Home is shown again. */
    private static void act(String list, String item, String action) throws Exception {
        fire(list, item, action);
        // A check that throws counts as not yet, so the wait goes on rather than ending.
        Emulator.waitFor("Home", () -> {
            try {
                return Emulator.current() == Emulator.home();
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void fire(String list, String item, String action) throws Exception {
        Emulator.action(Emulator.openItem(list, item), action);
    }

    private static String rows() {
        final StringBuilder rows = new StringBuilder();
        final WidgetList list = Emulator.home().getListView();
        // Rows before index 5 are skipped, so only added widgets are read, each followed by a
        // comma and required to have an icon; Weather then Stocks give "Weather,Stocks,".
        for (int i = 5; i < list.size(); ++i) {
            rows.append(list.getWidget(i).getText()).append(',');
            assertNotNull(list.getWidget(i).icon);
        }
        return rows.toString();
    }

    @Test
    public void addShowsEachWidgetOnHomeOnceAndTheRestAfterTheFavourites() throws Exception {
        act("Widgets", "Weather", "Add");
        assertEquals("Weather,", rows());
        act("Widgets", "Stocks", "Add");
        assertEquals("Weather,Stocks,", rows());
        fire("Widgets", "Weather", "Add");
        Emulator.message("Weather has already been subscribed to.");
        assertEquals("Weather,Stocks,", rows());
        // The repeated Add also selects the existing Weather row, and that selection must survive
        // home(false).
        Emulator.waitFor("Weather marked", () -> Emulator.home().getListView().getSelected().getText().equals("Weather"));
        Emulator.home(false);
        assertEquals("Weather", Emulator.home().getListView().getSelected().getText());

        act("Widgets", "Sports", "Add");
        act("Widgets", "Jokes", "Add");
        assertEquals("Weather,Stocks,Sports,Jokes,", rows());
        // After four adds, the store "~F5" must hold exactly WidgetApp.maxFavourites entries, and
        // "~M5" must start with Jokes, the last widget added.
        assertEquals(WidgetApp.maxFavourites, ImageCache.getStore("~F5").size());
        assertEquals("Jokes", ((SearchResult) ImageCache.getStore("~M5").get(0)).getName());
    }

    private static int colour(Image image) {
        final int[] pixel = new int[1];
        // Reads the top-left pixel and masks off the alpha byte so it compares with a 24-bit
        // colour.
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void applyMakesTheImageHomesBackgroundAndKeepsIt() throws Exception {
        final Field background = Panel.class.getDeclaredField("background");
        background.setAccessible(true);
        act("Wallpapers", "Beach", "Apply");
        assertTrue(Emulator.server.requests.contains("http://widgets.example:8080/walls/beach.png"));
        // The expected colour is the low 24 bits of the image path's hashCode, the same rule
        // WidgetServer.png uses to colour an image keyed by its path.
        assertEquals("/walls/beach.png".hashCode() & 0xFFFFFF, colour((Image) background.get(Emulator.home())));
        act("Wallpapers", "Sunset", "Apply");
        assertSame(WidgetApp.wallpaper, background.get(Emulator.home()));
        assertEquals("/walls/sunset.png".hashCode() & 0xFFFFFF, colour(WidgetApp.wallpaper));
        assertEquals("/walls/sunset.png".hashCode() & 0xFFFFFF, colour(ImageCache.getImage("wallpaper")));
    }
}
