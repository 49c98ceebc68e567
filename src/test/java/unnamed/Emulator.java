package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.widgets.app.WidgetApp;

import server.WidgetServer;

/**
 * Test helper: the stand-in server and the MIDlet in MicroEmulator, started once for all tests as
 * the README's start command does (Headless, memory record stores, the server as HTTP proxy),
 * driven by key and pointer events through MicroEmulator's display.
 */
final class Emulator {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static WidgetServer server;
    static WidgetApp app;
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    static synchronized void start() throws Exception {
        if (app != null) {
            return;
        }
        server = WidgetServer.start(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (output) {
                    output.write(b);
                }
            }
        }, true));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", WidgetApp.class.getName()});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null);
        app = (WidgetApp) MIDletBridge.getCurrentMIDlet();
        waitFor("Home's list", () -> home().getListView().size() > 0);
    }

    /** Stops the stand-in server, for the errors of a failed request. */
    static void serverDown() {
        server.stop();
    }

    /** Starts the server again on its port, with its lists as the files have them. */
    static void serverUp() throws Exception {
        final java.util.List<String> requests = server.requests;
        server = WidgetServer.start(Integer.getInteger("http.proxyPort"), new File("stubs/data"));
        server.requests.addAll(requests);
    }

    static PortfolioScreen home() {
        return (PortfolioScreen) app.getScreen("Home");
    }

    /** The screen shown. */
    static Panel current() throws Exception {
        final Field field = WidgetApp.class.getDeclaredField("current");
        field.setAccessible(true);
        return (Panel) field.get(app);
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
        }
    }

    /** Waits until the events sent before are handled. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        app.getDisplay().callSerially(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) throws Exception {
        display().keyPressed(code);
        display().keyReleased(code);
        settle();
    }

    static void fire() throws Exception {
        key(app.getCanvas().getKeyCode(Canvas.FIRE));
    }

    static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Runs the code on the event thread, as the app's own events run. */
    static void run(Runnable code) throws Exception {
        app.getDisplay().callSerially(code);
        settle();
    }

    /** Shows Home, as its Back does, and forgets what was printed. */
    static void home(boolean clearOutput) throws Exception {
        run(() -> app.showScreen("Home"));
        if (clearOutput) {
            synchronized (output) {
                output.reset();
            }
        }
    }

    /** Chooses the action from the options menu of the item screen. */
    static void action(MainScreen screen, String action) throws Exception {
        key(LEFT_SOFT);
        while (!screen.contextMenu.getSelected().getText().equals(action)) {
            final Widget before = screen.contextMenu.getSelected();
            key(app.getCanvas().getKeyCode(Canvas.DOWN));
            if (before == screen.contextMenu.getSelected()) {
                fail("no action " + action);
            }
        }
        fire();
    }

    /** Waits until the app shows the message. */
    static void message(String text) throws Exception {
        waitFor("the message " + text, () -> app.getDisplay().getCurrent() instanceof Alert && ((Alert) app.getDisplay().getCurrent()).getString().contains(text));
    }

    static String output() {
        synchronized (output) {
            return output.toString();
        }
    }

    /** On the list screen shown, moves the selection down to the row and fires it. */
    static void choose(String row) throws Exception {
        waitFor("the canvas", () -> app.getDisplay().getCurrent() == app.getCanvas());
        final WidgetList list = ((PortfolioScreen) current()).getListView();
        waitFor("a list on " + ((BaseScreen) current()).getName(), () -> list.size() > 0);
        list.setSelection(0, 1);
        for (int i = 0; i < list.size() && !list.getSelected().getText().equals(row); ++i) {
            key(app.getCanvas().getKeyCode(Canvas.DOWN));
        }
        if (!list.getSelected().getText().equals(row)) {
            fail("no row " + row + " on " + ((BaseScreen) current()).getName() + ", at " + list.getSelected().getText() + " of " + list.size() + ", focus " + current().getFocused());
        }
        fire();
    }

    /** From Home, opens the list and shows its item on the item screen, loaded. */
    static MainScreen openItem(String list, String item) throws Exception {
        home(false);
        choose(list);
        waitFor(list, () -> {
            try {
                return current() == app.getScreen(list);
            } catch (Exception e) {
                return false;
            }
        });
        return item(item);
    }

    /** On the list shown, chooses the item and waits until the item screen has loaded it. */
    static MainScreen item(String item) throws Exception {
        choose(item);
        final MainScreen screen = (MainScreen) app.getScreen("Item");
        waitFor(item + " loaded", () -> {
            try {
                return current() == screen && MainScreen.getInfoBox(screen).getText().equals(item) && !MainScreen.isBusy(screen) && !MainScreen.getTitleBox(screen).getText().equals("...");
            } catch (Exception e) {
                return false;
            }
        });
        return screen;
    }
}
