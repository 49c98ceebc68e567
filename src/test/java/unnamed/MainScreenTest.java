/*
 * Drives the item screen in the emulator that all test classes share, through Emulator's key, tap
 * and wait helpers. The tests check the text boxes, the options menu rows, focus moves, soft keys,
 * the failed-load state, the Share screen and the opening of links. Most tests first reach an item
 * with openItem, which goes back to Home and waits until the item has loaded, so they don't depend
 * on which screen an earlier test left. They do share the app's state: the Share screen, once
 * built, stays for later tests, and printed output is not cleared between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The item screen, its controls, and its links. */
public class MainScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /**
     * Joins the rows' texts, each followed by a comma, so an exact match also checks their order
     * and count.
     */
    private static String menu(MainScreen screen) {
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < screen.contextMenu.size(); ++i) {
            rows.append(screen.contextMenu.getWidget(i).getText()).append(',');
        }
        return rows.toString();
    }

    /**
     * Throws AssertionError listing the menu's rows when no row has the text, so a failure shows
     * what was there.
     */
    private static MenuItem menuItem(MainScreen screen, String text) {
        for (int i = 0; i < screen.contextMenu.size(); ++i) {
            if (screen.contextMenu.getWidget(i).getText().equals(text)) {
                return (MenuItem) screen.contextMenu.getWidget(i);
            }
        }
        throw new AssertionError("no menu item " + text + " in " + menu(screen));
    }

    @Test
    public void choosingAnItemShowsItsTitleImageTextAndActions() throws Exception {
        // openItem returns only once the item screen shows this item loaded.
        MainScreen screen = Emulator.openItem("News", "Markets close higher");
        assertSame(screen, Emulator.current());
        assertEquals("Markets close higher", MainScreen.getInfoBox(screen).getText());
        assertNotNull(MainScreen.getInfoBox(screen).image);
        assertEquals("Shares rose for a third day as banks led the gains.", MainScreen.getTitleBox(screen).getText());
        assertEquals("Business Desk", MainScreen.getStatusItem(screen).getText());
        // The rows as the item's menu holds them, top to bottom.
        assertEquals("Open,Share,Add to Portfolio,Add to Fantasy,More news,Back,", menu(screen));

        screen = Emulator.openItem("News", "Cup final on Sunday");
        assertEquals("Cup final on Sunday", MainScreen.getInfoBox(screen).getText());
        assertEquals("Both sides are at full strength for the final.", MainScreen.getTitleBox(screen).getText());
        // This item's menu has no More news row, so the rows differ from item to item.
        assertEquals("Open,Share,Add to Portfolio,Add to Fantasy,Back,", menu(screen));
    }

    @Test
    public void anItemThatCannotBeLoadedSaysSoAndOffersBack() throws Exception {
        Emulator.openItem("News", "Rains return to the coast");
        // The right soft key goes back to the News list, as the soft-key test checks, so item
        // below can choose from that list.
        Emulator.key(Emulator.RIGHT_SOFT);
        Emulator.serverDown();
        try {
            final MainScreen screen = Emulator.item("Cup final on Sunday");
            // Emulator.item waits until the title box no longer reads "..." and the screen is not
            // busy, so the failure text is in place by now.
            assertTrue(MainScreen.getTitleBox(screen).getText().startsWith("Sorry. Could not load Cup final on Sunday: "));
            assertEquals("Back,", menu(screen));
        } finally {
            // Brings the server back even when an assertion fails, since later tests need it.
            Emulator.serverUp();
        }
    }

    @Test
    public void softKeysToggleTheMenuKeysMoveFocusAndBackReturns() throws Exception {
        final MainScreen screen = Emulator.openItem("News", "Rains return to the coast");
        assertFalse(screen.optionsMenu.isShown());
        // UP moves the container's selection to the content panel, and DOWN moves it back to the
        // status item.
        Emulator.key(Emulator.app.getCanvas().getKeyCode(Canvas.UP));
        assertSame(MainScreen.getContentPanel(screen), screen.container.getSelected());
        Emulator.key(Emulator.app.getCanvas().getKeyCode(Canvas.DOWN));
        assertSame(MainScreen.getStatusItem(screen), screen.container.getSelected());

        Emulator.key(Emulator.LEFT_SOFT);
        assertTrue(screen.optionsMenu.isShown());
        // Opening the menu also moves the screen's focus onto it.
        assertSame(screen.optionsMenu, screen.getFocused());
        // The menu's Y is above getMenuHeight()-10 while shown and below it once hidden, so these
        // checks tell the two positions apart.
        assertTrue(screen.optionsMenu.getY() < screen.getMenuHeight() - 10);
        Emulator.key(Emulator.app.getCanvas().getKeyCode(Canvas.DOWN));
        assertEquals("Share", screen.contextMenu.getSelected().getText());
        Emulator.key(Emulator.LEFT_SOFT);
        assertFalse(screen.optionsMenu.isShown());
        assertSame(screen.container, screen.getFocused());
        assertTrue(screen.optionsMenu.getY() > screen.getMenuHeight() - 10);

        Emulator.key(Emulator.RIGHT_SOFT);
        assertSame(Emulator.app.getScreen("News"), Emulator.current());
        // Leaving the item puts "..." back in its title box.
        assertEquals("...", MainScreen.getTitleBox(screen).getText());
    }

    @Test
    public void removingTheOnlyFocusableWidgetLeavesNoFocus() throws Exception {
        // Builds a bare Panel outside any app screen, so only the panel's own focus rules are
        // checked.
        final Panel panel = new Panel(Emulator.app.getCanvas(), "");
        final MenuItem only = new MenuItem("only");
        panel.addWidget(only);
        panel.removeWidget(only);
        assertNull(panel.getFocused());
        // A key after the removal must not focus the removed widget again.
        panel.handleKey(Emulator.app.getCanvas().getKeyCode(Canvas.UP));
        assertNull(panel.getFocused());
    }

    @Test
    public void theBackMenuItemAndATapOnTheMenu() throws Exception {
        final MainScreen screen = Emulator.openItem("News", "Rains return to the coast");
        Emulator.key(Emulator.LEFT_SOFT);
        final MenuItem back = menuItem(screen, "Back");
        // back's Y is within the menu, so the menu's Y is added and its top offset taken off; the
        // +2 puts the point inside the row rather than on its edge.
        Emulator.tap(back.getX() + 2, screen.optionsMenu.getY() + back.getY() - screen.optionsMenu.top + 2);
        assertSame(Emulator.app.getScreen("News"), Emulator.current());
        assertFalse(screen.optionsMenu.isShown());
    }

    /** Chooses Share from the item's menu; gives the Share screen's rows as painted. */
    private static String share(String list, String item) throws Exception {
        Emulator.action(Emulator.openItem(list, item), "Share");
        final PortfolioScreen share = (PortfolioScreen) Emulator.current();
        assertEquals("Share", share.getName());
        // Paints the Share screen once on the event thread, into an off-screen image, before its
        // rows are read.
        Emulator.run(() -> share.paint(Image.createImage(share.getCanvasWidth(), share.getCanvasHeight()).getGraphics()));
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < share.getTextView().size(); ++i) {
            rows.append(share.getTextView().getWidget(i).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void shareBuildsTheShareScreenOnceAndFillsItsForm() throws Exception {
        // Relies on no earlier test in this run having chosen Share, since the app is started only
        // once.
        assertNull(Emulator.app.getScreen("Share"));
        assertEquals("Title: Markets close higher|Source: Business Desk|List: News|", share("News", "Markets close higher"));
        final Panel built = Emulator.app.getScreen("Share");
        assertEquals("Title: Mombasa|Source: Port city|List: Places|", share("Places", "Mombasa"));
        // The second Share fills the same screen with the new item's fields instead of building
        // another.
        assertSame(built, Emulator.app.getScreen("Share"));
    }

    @Test
    public void openALinkItemAndTheTitleBoxOpenTheirUrls() throws Exception {
        final MainScreen screen = Emulator.openItem("News", "Rains return to the coast");
        Emulator.key(Emulator.LEFT_SOFT);
        assertEquals("Open", screen.contextMenu.getSelected().getText());
        Emulator.fire();
        // Opening the item prints a line to System.out, which Emulator.output collects.
        Emulator.waitFor("the platform to open the item", () -> Emulator.output().contains("Opening:http://news.example/rains"));

        Emulator.key(Emulator.LEFT_SOFT);
        // More news is the fifth row, four below Open.
        for (int i = 0; i < 4; ++i) {
            Emulator.key(Emulator.app.getCanvas().getKeyCode(Canvas.DOWN));
        }
        assertEquals("More news", screen.contextMenu.getSelected().getText());
        Emulator.fire();
        Emulator.waitFor("the link item's URL", () -> Emulator.output().contains("Opening : http://news.example/"));

        final ContentPanel panel = MainScreen.getContentPanel(screen);
        Emulator.tap(panel.getX() + 5, panel.getY() + 5);
        // Output isn't cleared after the Open above, so the tap counts only once the same line
        // appears a second time.
        Emulator.waitFor("the title box's link", () -> Emulator.output().indexOf("Opening:http://news.example/rains") != Emulator.output().lastIndexOf("Opening:http://news.example/rains"));
    }
}
