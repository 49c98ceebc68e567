/*
 * Adds and removes items through the item screen's actions and checks the News list's rows, then
 * runs RecordStoreRepository directly against the record stores, which Emulator keeps in memory.
 * The list shows a Portfolio header with its items, then a Fantasy header with its items, and the
 * expected rows assume both sections were empty when the test began. The repository tests use
 * store names of their own, so they don't touch the app's lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Portfolio and fantasy stores, from the item screen and in the repository. */
public class PortfolioTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static String rows(PortfolioScreen screen) {
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < screen.getListView().size(); ++i) {
            rows.append(screen.getListView().getWidget(i).getText()).append('|');
        }
        return rows.toString();
    }

    /**
     * After the action, the app is expected to show the given list screen again.
     */
    private static void act(MainScreen screen, String action, PortfolioScreen list) throws Exception {
        Emulator.action(screen, action);
        assertSame(list, Emulator.current());
    }

    @Test
    public void addedItemsShowOnTheirListsPortfolioAndRemoveTakesOneOff() throws Exception {
        MainScreen screen = Emulator.openItem("News", "Rains return to the coast");
        final PortfolioScreen news = (PortfolioScreen) Emulator.app.getScreen("News");
        act(screen, "Add to Portfolio", news);
        assertEquals("Portfolio|Rains return to the coast|Fantasy|", rows(news));
        // The item just added becomes the list's selection.
        assertEquals("Rains return to the coast", news.getListView().getSelected().getText());
        screen = Emulator.openItem("News", "Markets close higher");
        act(screen, "Add to Portfolio", news);
        screen = Emulator.openItem("News", "Cup final on Sunday");
        act(screen, "Add to Fantasy", news);
        assertEquals("Portfolio|Rains return to the coast|Markets close higher|Fantasy|Cup final on Sunday|", rows(news));

        // The News list is already shown after the action, so item chooses from it without going
        // through Home.
        screen = Emulator.item("Markets close higher");
        act(screen, "Remove", news);
        // Remove takes off only the item whose screen it was chosen from; the Fantasy section
        // keeps its item.
        assertEquals("Portfolio|Rains return to the coast|Fantasy|Cup final on Sunday|", rows(news));
        screen = Emulator.item("Cup final on Sunday");
        act(screen, "Remove", news);
        // Rains return to the coast is still in the Portfolio when the test ends.
        assertEquals("Portfolio|Rains return to the coast|Fantasy|", rows(news));
    }

    @Test
    public void theRepositorySavesLoadsAndDeletes() throws Exception {
        final RecordStoreRepository repository = new RecordStoreRepository();
        final PortfolioItem first = new PortfolioItem();
        first.setTitle("First");
        // The backslash and n are literal characters here, checked to come back unchanged.
        first.setSource("two\\nlines");
        first.setLink("http://a.example/1");
        first.setImageUrl("icons/1.png");
        first.setDate(new Date(1700000000000L));
        final PortfolioItem second = new PortfolioItem();
        second.setTitle("Second");
        repository.saveRecord("Test_TestPortfolio", first);
        repository.saveRecord("Test_TestPortfolio", second);

        // Records load in the order they were saved.
        Vector items = repository.loadRecords("Test_TestPortfolio");
        assertEquals(2, items.size());
        final PortfolioItem loaded = (PortfolioItem) items.elementAt(0);
        assertEquals("First", loaded.getTitle());
        assertEquals("two\\nlines", loaded.getSource());
        assertEquals("http://a.example/1", loaded.getLink());
        assertEquals("icons/1.png", loaded.getImageUrl());
        assertEquals(new Date(1700000000000L), loaded.getDate());
        assertEquals("Second", ((PortfolioItem) items.elementAt(1)).getTitle());
        // An item saved with no date loads with a null date.
        assertNull(((PortfolioItem) items.elementAt(1)).getDate());

        // Removes only the record matching first, leaving second in place.
        repository.deleteMatching("Test_TestPortfolio", first);
        items = repository.loadRecords("Test_TestPortfolio");
        assertEquals(1, items.size());
        assertEquals("Second", ((PortfolioItem) items.elementAt(0)).getTitle());
        RecordStoreRepository.deleteStore("Test_TestPortfolio");
        // A deleted store loads as an empty Vector rather than failing.
        assertTrue(repository.loadRecords("Test_TestPortfolio").isEmpty());
    }

    @Test
    public void savingAnItemWithAnIdReplacesThatRecord() throws Exception {
        final RecordStoreRepository repository = new RecordStoreRepository();
        final PortfolioItem item = new PortfolioItem();
        item.setTitle("Old");
        repository.saveRecord("Test_Replace", item);
        item.setTitle("New");
        item.setId("1");
        // The record saved first is expected to carry id "1", so saving with that id overwrites
        // it, and the store still holds one record.
        repository.saveRecord("Test_Replace", item);
        final Vector items = repository.loadRecords("Test_Replace");
        assertEquals(1, items.size());
        assertEquals("New", ((PortfolioItem) items.elementAt(0)).getTitle());
    }
}
