package com.widgets.app;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.ImageCache;
import unnamed.Log;
import unnamed.MainScreen;
import unnamed.MapPage;
import unnamed.Panel;
import unnamed.PortfolioScreen;
import unnamed.SearchResult;
import unnamed.Widget;
import unnamed.WidgetList;

/**
 * The MIDlet. One full-screen Canvas hands paint, keys and taps to the screen shown; the screens
 * are kept by name, with the ones shown before on a history ("back" names the last of them).
 * Start: Home (the widgets from the data server, and the subscribed ones), the item screen
 * ("Item") and the map ("Google Maps"), then Home is shown.
 */
public class WidgetApp extends MIDlet
{
    /** The data server; relative item and image addresses are under it. */
    public static String baseUrl = "http://widgets.example:8080/";
    /** How many subscribed widgets are favourites ("~F5"); the rest go to "~M5". */
    public static int maxFavourites = 3;
    public static Image wallpaper;
    public static Widget defaultFocus;
    /** Registers screens by name. */
    public static WidgetApp searchService;
    /** Opens screens in a state. */
    public static WidgetApp navigation;
    private static WidgetApp config;
    /** Whether images loaded by address are kept for the next time. */
    public boolean cacheImages = true;
    private final Hashtable screens = new Hashtable();
    private final Vector history = new Vector();
    private Panel current;
    private Canvas canvas;

    public static WidgetApp getConfig() {
        return WidgetApp.config;
    }

    protected void startApp() {
        if (this.canvas != null) {
            this.getDisplay().setCurrent(this.canvas);
            return;
        }
        WidgetApp.config = WidgetApp.searchService = WidgetApp.navigation = this;
        // the soft keys' codes on MicroEmulator's devices
        Panel.softKeyLeft = -6;
        Panel.softKeyRight = -7;
        this.canvas = new Canvas() {
            protected void paint(final Graphics graphics) {
                if (WidgetApp.this.current != null) {
                    WidgetApp.this.current.paint(graphics);
                    WidgetApp.this.current.paintLeftLabel(graphics);
                    WidgetApp.this.current.paintRightLabel(graphics);
                }
            }

            protected void keyPressed(final int key) {
                if (WidgetApp.this.current != null) {
                    WidgetApp.this.current.handleKey(key);
                }
                this.repaint();
            }

            protected void pointerPressed(final int x, final int y) {
                if (WidgetApp.this.current != null) {
                    WidgetApp.this.current.pointerPressed(x, y);
                }
                this.repaint();
            }

            protected void pointerReleased(final int x, final int y) {
                if (WidgetApp.this.current != null) {
                    WidgetApp.this.current.pointerReleased(x, y);
                }
                this.repaint();
            }

            protected void sizeChanged(final int width, final int height) {
                if (WidgetApp.this.current != null) {
                    WidgetApp.this.current.sizeChanged(width, height);
                }
            }
        };
        this.canvas.setFullScreenMode(true);
        WidgetApp.wallpaper = ImageCache.getImage("wallpaper");
        // RGB 0xBFD0FF
        this.createScreen("Home", null, new SearchResult(), new String[0], new String[0], WidgetApp.wallpaper, 12570879, MainScreen.MODE_LIST);
        final MainScreen item = new MainScreen(this, "Item");
        this.register(item, null, null);
        WidgetApp.defaultFocus = item.container;
        final MapPage map = new MapPage(this, "Google Maps", null);
        map.setLeftLabel("cancel");
        this.register(map, null, null);
        new Thread(map).start();
        this.showScreen("Home");
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final Display getDisplay() {
        return Display.getDisplay(this);
    }

    /** A screen by name; "back" is the last screen on the history, or Home when there is none. */
    public final Panel getScreen(final String name) {
        if (name.equals("back")) {
            return this.history.isEmpty() ? (Panel) this.screens.get("Home") : (Panel) this.history.lastElement();
        }
        return (Panel) this.screens.get(name);
    }

    /**
     * Shows the screen. With the history, the screen shown now goes on it; a screen that is on it
     * already is gone back to, and it and what came after it leave the history.
     */
    public final void show(final Panel screen, final boolean withHistory) {
        if (withHistory && screen != this.current) {
            final int index = this.history.lastIndexOf(screen);
            if (index >= 0) {
                this.history.setSize(index);
            } else if (this.current != null) {
                this.history.addElement(this.current);
            }
        }
        ((BaseScreen) screen).onShow(withHistory ? 1 : 0);
        this.current = screen;
        // every screen is drawn on the canvas: it is set only when something else is shown
        if (this.getDisplay().getCurrent() != this.canvas) {
            this.getDisplay().setCurrent(this.canvas);
        }
        this.canvas.repaint();
    }

    public final void showScreen(final String name) {
        this.show(this.getScreen(name), true);
    }

    public final void refreshScreen(final String name) {
        if (this.current != null && this.current == this.getScreen(name)) {
            this.canvas.repaint();
        }
    }

    /**
     * Builds a list screen (from the template, when there is one) and registers it; a template
     * that cannot be read leaves no screen.
     */
    public final void createScreen(final String name, final String template, final SearchResult form, final String[] titles, final String[] links, final Image background, final int colour, final int mode) {
        try {
            this.register(new PortfolioScreen(this, name, template, form, colour, mode), name, background);
        } catch (IOException e) {
            Log.error(e.toString());
        }
    }

    /** Keeps the screen under the name, or under its own name for null, with its background. */
    public final void register(final Panel screen, final String name, final Image background) {
        this.screens.put(name != null ? name : ((BaseScreen) screen).getName(), screen);
        if (background != null) {
            screen.setBackground(background);
        }
    }

    /** Puts a list screen in the state named (9: its form). */
    public final void open(final Panel screen, final String state, final Vector items) {
        ((PortfolioScreen) screen).setState(Integer.parseInt(state));
    }

    /** Asks the phone to open the URL; a refusal is told only when asked. */
    public final void openUrl(final String url, final boolean tell) {
        try {
            this.platformRequest(url);
        } catch (Exception e) {
            if (tell) {
                this.showMessage("Sorry. Could not open " + url);
            }
        }
    }

    /** Shows the message over the screen, after any screen asked for before it. */
    public final void showMessage(final String message) {
        System.out.println(message);
        this.getDisplay().setCurrent(new Alert("", message, null, AlertType.INFO));
    }

    /** The subscribed widgets: the favourites, then the rest. */
    public final Vector getFeeds() {
        final Vector feeds = new Vector();
        final String[] stores = { "~F5", "~M5" };
        for (int s = 0; s < stores.length; ++s) {
            final Hashtable store = ImageCache.getStore(stores[s]);
            for (int i = 0; i < store.size(); ++i) {
                feeds.addElement(store.get(new Integer(i)));
            }
        }
        return feeds;
    }

    /** Selects the widget's row on Home. */
    public final void markSubscribed(final String name) {
        final WidgetList list = ((PortfolioScreen) this.getScreen("Home")).getListView();
        for (int i = 0; i < list.size(); ++i) {
            if (list.getWidget(i).getText().equals(name)) {
                list.select(list.getWidget(i));
            }
        }
    }
}
