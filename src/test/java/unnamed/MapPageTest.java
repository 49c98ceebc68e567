/*
 * Opens the map screen through a place item's Map action and checks the map requests the local
 * server records. The tests cover the centre each place asks for, how the zoom parameter moves
 * with the zoom and centre buttons, taps on a button, the soft-key commands and the message shown
 * when a fetch fails. Requests are read from Emulator.server.requests, which keeps its entries
 * across serverDown and serverUp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The map of an item's place, its zoom and centre buttons and its commands. */
public class MapPageTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** Shows the item's map through its "Map" action; gives the map server's last request. */
    private static String map(String place) throws Exception {
        final MainScreen screen = Emulator.openItem("Places", place);
        Emulator.key(Emulator.LEFT_SOFT);
        // Map is the first row of a place item's menu, so no DOWN is needed before firing.
        assertEquals("Map", screen.contextMenu.getSelected().getText());
        Emulator.fire();
        assertSame(Emulator.app.getScreen("Google Maps"), Emulator.current());
        return lastMapRequest();
    }

    private static String lastMapRequest() {
        String last = null;
        for (String request : Emulator.server.requests.toArray(new String[0])) {
            // Each match overwrites the last, so the latest map request wins, and the result is
            // null when none matched; toArray takes a copy first, so requests added meanwhile
            // don't disturb the loop.
            last = request.startsWith("http://m.ovi.me/") ? request : last;
        }
        return last;
    }

    /** Moves up or down to the map's button (2 centre, 3 zoom in, 4 zoom out) and fires it. */
    private static String fire(MapPage page, int button, int gameAction) throws Exception {
        // Presses at most ten times, until the container has the screen's focus and the given
        // button is selected, then fires whatever is selected.
        for (int i = 0; i < 10 && (page.getFocused() != page.container || page.container.getSelected() != page.container.getWidget(button)); ++i) {
            Emulator.key(Emulator.app.getCanvas().getKeyCode(gameAction));
        }
        Emulator.fire();
        return lastMapRequest();
    }

    @Test
    public void eachPlaceIsAskedForByItsCoordinatesAndNoPlaceByTheDefault() throws Exception {
        assertTrue(map("Nairobi"), map("Nairobi").startsWith("http://m.ovi.me/?c=-1.2921,36.8219&w="));
        assertTrue(map("Mombasa").startsWith("http://m.ovi.me/?c=-4.0435,39.6682&w="));
        assertTrue(map("Somewhere").startsWith("http://m.ovi.me/?c=-1.283333,36.816667&w="));
    }

    @Test
    public void zoomInZoomOutAndCentreFetchTheMapAgain() throws Exception {
        // Zoom starts at 13; the steps below trace in to 14, out to 13, out to 12, and then centre
        // asks at 10.
        assertTrue(map("Mombasa").contains("&z=13&"));
        final MapPage page = (MapPage) Emulator.current();
        final ImageSprite before = (ImageSprite) page.container.getWidget(1);
        assertTrue(fire(page, 3, Canvas.DOWN).startsWith("http://m.ovi.me/?c=-4.0435,39.6682&w=") && lastMapRequest().contains("&z=14&"));
        assertTrue(fire(page, 4, Canvas.DOWN).contains("&z=13&"));
        assertTrue(fire(page, 4, Canvas.DOWN).contains("&z=12&"));
        assertTrue(fire(page, 2, Canvas.UP).contains("&z=10&"));
        // The map image sprite at index 1 stays the same object through all these fetches.
        assertSame(before, page.container.getWidget(1));
    }

    @Test
    public void aTapOnZoomInFetchesTheMapOneLevelUp() throws Exception {
        assertTrue(map("Nairobi").contains("&z=13&"));
        final MapPage page = (MapPage) Emulator.current();
        final Widget zoomIn = page.container.getWidget(3);
        // The button's X and Y are within the container, so the container's own position is added,
        // and +2 lands inside the button.
        Emulator.tap(page.container.getX() + zoomIn.getX() + 2, page.container.getY() + zoomIn.getY() + 2);
        assertTrue(lastMapRequest().contains("&z=14&"));
    }

    @Test
    public void theCommandsCancelAndGoHome() throws Exception {
        map("Nairobi");
        final MapPage page = (MapPage) Emulator.current();
        Emulator.key(Emulator.LEFT_SOFT);
        // The left soft key keeps the map shown and only changes its title to "menu"; the tap
        // after it must still reach the zoom button.
        assertEquals("menu", page.getTitle());
        assertSame(page, Emulator.current());
        final Widget zoomIn = page.container.getWidget(3);
        Emulator.tap(page.container.getX() + zoomIn.getX() + 2, page.container.getY() + zoomIn.getY() + 2);
        assertTrue(lastMapRequest().contains("&z=14&"));
        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(Emulator.home(), Emulator.current());
    }

    @Test
    public void aFailedFetchSaysThereIsNoMap() throws Exception {
        final MainScreen screen = Emulator.openItem("Places", "Nairobi");
        Emulator.key(Emulator.LEFT_SOFT);
        Emulator.serverDown();
        try {
            Emulator.fire();
            // With the server stopped, the fetch cannot connect, and the alert names the
            // connection exception.
            Emulator.message("Oops. No map! java.net.ConnectException");
        } finally {
            Emulator.serverUp();
        }
    }
}
