/*
 * Drives the Twitter widget through the emulator: each test opens a tweet, fires Retweet,
 * Favourite or Reply, waits for the closing message, then checks the Twitter list's rows and the
 * request URLs the server recorded. Emulator.start() runs once for the class, so state carries
 * between tests. For that reason posts() is compared before and after a step rather than assumed
 * to start at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** Retweet, favourite and reply post to the data server and show what comes back. */
public class RetweetTaskTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static PortfolioScreen twitter() {
        return (PortfolioScreen) Emulator.app.getScreen("Twitter");
    }

    /**
     * Joins the texts of the first rows, each followed by '|': rows A and B give "A|B|", so a
     * check can match a whole row between bars.
     */
    private static String top(int rows) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows; ++i) {
            text.append(twitter().getListView().getWidget(i).getText()).append('|');
        }
        return text.toString();
    }

    /** Fires the action on the tweet and waits for the message it ends with. */
    private static void post(String tweet, String action, String message) throws Exception {
        Emulator.action(Emulator.openItem("Twitter", tweet), action);
        Emulator.message(message);
    }

    private static int posts() {
        int posts = 0;
        // Counts the recorded requests containing type=post, iterating an array copy rather than
        // the list, which requests may still be added to.
        for (String request : Emulator.server.requests.toArray(new String[0])) {
            posts += request.contains("type=post") ? 1 : 0;
        }
        return posts;
    }

    @Test
    public void retweetAndFavouriteShowTheListTheServerSendsBack() throws Exception {
        // Each retweet brings the Twitter list back with a new "RT " row on top, pushing the
        // earlier rows down.
        post("Morning all, the sun is out", "Retweet", "Retweeted successfully!");
        assertSame(twitter(), Emulator.current());
        assertEquals("RT Morning all, the sun is out|", top(1));
        assertTrue(Emulator.server.requests.contains("http://widgets.example:8080/data?type=post&widget=Twitter&id=1001&category=retweet&response=xml&q=&z="));
        post("New release out today", "Retweet", "Retweeted successfully!");
        assertEquals("RT New release out today|RT Morning all, the sun is out|", top(2));
        // Favourite adds no row: the existing row gains " (favourite)". The whole list is searched
        // for it, and the bars on both sides show it is a full row that is not the first.
        post("New release out today", "Favourite", "Retweeted successfully!");
        assertTrue(Emulator.output(), Emulator.server.requests.contains("http://widgets.example:8080/data?type=post&widget=Twitter&id=1002&category=favourite&response=xml&q=&z="));
        assertTrue(top(twitter().getListView().size()).contains("|New release out today (favourite)|"));
    }

    /**
     * MIDP's Displayable has no public way to list its commands, so getCommands is called by
     * reflection and the Vector it returns is searched. Every command with this label is sent to
     * the display's commandAction with the current screen.
     */
    private static void command(String label) throws Exception {
        final Displayable box = Emulator.app.getDisplay().getCurrent();
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(box)) {
            if (((Command) command).getLabel().equals(label)) {
                Emulator.display().commandAction((Command) command, box);
            }
        }
        Emulator.settle();
    }

    @Test
    public void aReplyIsPostedWithItsTextAndCancelPostsNothing() throws Exception {
        Emulator.action(Emulator.openItem("Twitter", "Morning all, the sun is out"), "Reply");
        Emulator.waitFor("the reply box", () -> Emulator.app.getDisplay().getCurrent() instanceof TextBox);
        // Counted once the reply box shows, so Cancel must leave the count unchanged and Ok must
        // add exactly one.
        final int before = posts();
        command("Cancel");
        final MainScreen item = (MainScreen) Emulator.app.getScreen("Item");
        assertSame(item, Emulator.current());
        assertEquals(before, posts());

        Emulator.action(item, "Reply");
        Emulator.waitFor("the reply box", () -> Emulator.app.getDisplay().getCurrent() instanceof TextBox);
        ((TextBox) Emulator.app.getDisplay().getCurrent()).setString("Good morning & thanks!");
        command("Ok");
        Emulator.message("Replied successfully!");
        assertSame(twitter(), Emulator.current());
        assertEquals("Good morning & thanks!|", top(1));
        assertEquals(before + 1, posts());
        // The text is sent with spaces as %20, and & and ! as %26 and %21, so the & cannot split
        // the query into another parameter.
        assertTrue(Emulator.server.requests.contains("http://widgets.example:8080/data?type=post&widget=Twitter&id=1001&category=reply&response=xml&q=&z=&text=Good%20morning%20%26%20thanks%21"));
    }

    @Test
    public void aRetweetOrReplyWithTheServerDownSaysSoAndIsNoLongerBusy() throws Exception {
        final MainScreen screen = Emulator.openItem("Twitter", "Morning all, the sun is out");
        // The server stops only after the item opens, so just the retweet post fails. serverUp()
        // sits in finally so it runs even after a failed assertion, since later tests share the
        // emulator.
        Emulator.serverDown();
        try {
            Emulator.action(screen, "Retweet");
            Emulator.message("Sorry. Could not retweet: Connection refused");
            assertEquals("", screen.menuBar.getText());
        } finally {
            Emulator.serverUp();
        }
        Emulator.action(Emulator.openItem("Twitter", "Morning all, the sun is out"), "Reply");
        Emulator.waitFor("the reply box", () -> Emulator.app.getDisplay().getCurrent() instanceof TextBox);
        // Here the server stops once the reply box is open, so the failure hits the post sent by
        // Ok.
        Emulator.serverDown();
        try {
            command("Ok");
            Emulator.message("Sorry. Could not reply: Connection refused");
            assertEquals("", screen.menuBar.getText());
        } finally {
            Emulator.serverUp();
        }
    }
}
