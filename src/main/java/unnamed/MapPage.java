/*
 * Shows a map image fetched over HTTP for one location, with centre, zoom-in and zoom-out buttons
 * and an optional scrolling hint panel. The constructor lays out the widgets around a placeholder
 * image. loadMap must run next: it attaches the button handlers, builds mapUrl from the cleaned
 * coordinates and fetches the first image. handleEvent then edits the zoom value inside mapUrl and
 * fetches again, and mapFailed puts mapUrl back when that fetch fails. sizeChanged repeats the
 * layout arithmetic, and run calls refresh in an endless loop.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

/**
 * The page is its own button handler, and a Runnable whose run never returns normally, so run has
 * to be started on a separate thread.
 */
public class MapPage extends BaseScreen implements EventHandler, Runnable {

    private int index;
    /**
     * Empty after a successful loadMap, otherwise the failure text; loadMap returns this value.
     */
    private String errorMessage = "";
    /**
     * Wraps scrollHint and is among the screen's widgets only when loadMap received a non-empty
     * hint.
     */
    private ContentPanel scrollBar;
    private InfoBox scrollHint;
    private Widget overlay;
    private ImageSprite titleLabel;
    private ImageSprite mapImage;
    private ImageSprite mapBackground;
    private MenuItem centerButton;
    private MenuItem zoomInButton;
    private MenuItem zoomOutButton;
    /**
     * Set to 2 by loadMap, which makes handleEvent look for the "z" parameter; any other value
     * makes it look for "zoom".
     */
    private int zoomKeyMode;
    /**
     * The zoom level is not kept in a field; the buttons parse it out of this address and rewrite
     * it here.
     */
    private String mapUrl = "";

    public MapPage(WidgetApp app, String title, EventHandler listener) {
        super(app, title);
        this.index = 0;
        this.setBackgroundColor(16777215);
        this.setTitle("");
        this.setSubtitle("");
        this.addWidget(this.container);
        this.mapBackground = new ImageSprite("", false);
        this.mapBackground.setBackgroundColor(1052688);
        this.mapBackground.setSize(this.getContainerWidth(), this.getContainerHeight());
        this.mapBackground.setPosition(0, 0);
        this.container.add(this.mapBackground);
        this.overlay = null;
        this.mapImage = new ImageSprite("", true);
        // Three pixels wider and moved three pixels left, so the right edge still meets the
        // container edge (e.g. width 240 gives 243 px at x = -3). The height stops at the header's
        // top.
        this.mapImage.setSize(this.getContainerWidth() + 3, this.header.getY());
        this.mapImage.setPosition(-3, 0);
        this.scrollHint = new InfoBox();
        this.scrollHint.setText("...");
        this.scrollHint.setTextColor(15790320);
        this.scrollHint.setImage(ImageLoader.load("/res/images/black.png", true));
        this.scrollHint.setVisible(true);
        this.scrollBar = new ContentPanel("", ImageLoader.load("/res/scroll_up.png", true), ImageLoader.load("/res/scroll_down.png", true), this.scrollHint);
        // Four times the canvas height (shift by 2), e.g. a 50 px canvas gives 200 px. The next
        // line puts its bottom edge one pixel below the header's top, so the panel extends upward
        // from there.
        this.scrollBar.setSize(this.getContainerWidth(), this.getCanvasHeight() << 2);
        this.scrollBar.setPosition(0, this.header.getY() - this.scrollBar.getHeight() + 1);
        this.centerButton = new MenuItem("");
        this.centerButton.setBackgroundColor(12570879);
        this.centerButton.setIcon(ImageLoader.load("/res/images/center.png", true));
        this.centerButton.setSize(ImageLoader.load("/res/images/center.png", true).getWidth(), ImageLoader.load("/res/images/center.png", true).getHeight());
        this.centerButton.setPosition(5, this.getCanvasHeight() + this.gridUnit / 15 + 8 + 2);
        this.zoomOutButton = new MenuItem("");
        this.zoomOutButton.setBackgroundColor(12570879);
        this.zoomOutButton.setIcon(ImageLoader.load("/res/images/zoomout.png", true));
        this.zoomOutButton.setSize(ImageLoader.load("/res/images/zoomout.png", true).getWidth(), ImageLoader.load("/res/images/zoomout.png", true).getHeight());
        // Placed up from the container bottom, e.g. container 320, icon 30, gridUnit 160: 320 - 29
        // - 30 - 10 - 20 = 231.
        this.zoomOutButton.setPosition(5, this.getContainerHeight() - this.getContainerHeight() / 11 - this.zoomOutButton.getHeight() - this.gridUnit / 16 - 20);
        this.zoomInButton = new MenuItem("");
        this.zoomInButton.setBackgroundColor(12570879);
        this.zoomInButton.setIcon(ImageLoader.load("/res/images/zoomin.png", true));
        this.zoomInButton.setSize(ImageLoader.load("/res/images/zoomin.png", true).getWidth(), ImageLoader.load("/res/images/zoomin.png", true).getHeight());
        // Stacked directly above the zoom-out button, so zoomOutButton has to be placed first.
        this.zoomInButton.setPosition(5, this.zoomOutButton.getY() - this.zoomInButton.getHeight());
        // Placeholder frame that stays on screen until loadMap swaps in the fetched image.
        this.mapImage.setFrames(new Image[] { ImageLoader.load("/res/downloading.png", true)});
        this.mapImage.setVisible(true);
        this.container.add(this.mapImage);
        this.container.add(this.centerButton);
        this.container.add(this.zoomInButton);
        this.container.add(this.zoomOutButton);
        this.titleLabel = new ImageSprite(title, false);
        this.titleLabel.setImage(ImageLoader.load("/res/images/black.png", WidgetApp.getConfig().cacheImages));
        this.titleLabel.setVisible(true);
        this.titleLabel.setTextColor(15658734);
        this.titleLabel.setLoop(true);
        this.titleLabel.setCentered(true);
        this.titleLabel.setSize(this.getContainerWidth(), this.titleBackground.getHeight() + this.gridUnit / 40 + 5);
        this.titleLabel.setIcon(this.titleBackground);
        this.titleLabel.setPosition(0, 0);
        this.addWidget(this.menuBar);
        this.addWidget(this.header);
        this.addWidget(this.footer);
    }

    /**
     * Reads only element 0 of each array. titles[0] and hints[0] are read outside the try, so an
     * empty array there throws out of the method before busy is set. The result is a String: "" on
     * success, the error text on failure.
     */
    public final Object loadMap(String[] titles, String[] hints, String[] locations, int unused) {
        // Set before the handlers are attached, so handleEvent looks for the "z" key that this
        // method writes into mapUrl.
        this.zoomKeyMode = 2;
        this.centerButton.setEventHandler(this);
        this.zoomOutButton.setEventHandler(this);
        this.zoomInButton.setEventHandler(this);
        this.titleLabel.setText(titles[0]);
        if (hints[0].length() == 0) {
            this.removeWidget(this.scrollBar);
        } else {
            this.scrollHint.setText(hints[0]);
            this.addWidget(this.scrollBar);
        }

        // Cleared so that an earlier failure is not returned again.
        this.errorMessage = "";
        this.setBusy(true);
        this.setLoading(true);
        InputStream stream = null;

        String coordinates;
        Image image;
        try {
            // Normalise the location text into a "lat,lon" pair
            coordinates = locations[0];
            // Worked example: " 1.5 2.5 " becomes "1.5 2.5 ", then "1.5,2.5,", then "1.5,2.5".
            // Only one leading space is dropped.
            if (coordinates.startsWith(" ")) {
                coordinates = coordinates.substring(1);
            }

            coordinates = coordinates.replace(' ', ',');
            if (coordinates.endsWith(",")) {
                coordinates = coordinates.substring(0, coordinates.length() - 1);
            }

            // With pipe-separated values, only the text after the last '|' is kept, e.g.
            // "0,0|3.1,4.2" becomes "3.1,4.2".
            if (coordinates.indexOf("|") >= 0) {
                coordinates = coordinates.substring(coordinates.lastIndexOf('|') + 1, coordinates.length());
            }

            if (coordinates.indexOf("|") >= 0) {
                coordinates = coordinates.substring(0, coordinates.indexOf("|"));
            }

            // Fall back to a default location when none is given
            if (coordinates.length() == 0 || StringUtil.isBlank(coordinates)) {
                coordinates = "-1.283333,36.816667";
                // Overwrites the caller's array element, a change the caller sees after return.
                locations[0] = "h";
            }

            // Width and height come from mapImage, so the fetched picture matches the sprite. The
            // zoom starts at 13, and handleEvent later reads it between "z=" and "&size".
            this.mapUrl = "http://m.ovi.me/?c=" + coordinates + "&w=" + this.mapImage.getWidth() + "&h=" + this.mapImage.getHeight() + "&z=13&size=" + this.mapImage.getWidth() + "x" + this.mapImage.getHeight() + "&u=2&f=JPEG&nord";
            // Assigning stream inside the call lets the finally block close it even when decoding
            // fails.
            image = Image.createImage(stream = LoginClient.openStream(this.mapUrl));
            if (image != null) {
                this.mapImage.setFrames(new Image[] { image});
            }

            if (!this.container.contains(this.mapImage)) {
                this.container.add(this.mapImage);
            }

            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception closeError) {
                ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = "Oops. No map!";
            Log.error(e.toString());
            this.app.showMessage(this.errorMessage + " " + e.toString());
        } finally {
            // Runs on both paths, and errors from close are ignored.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception closeError) {
                ;
            }

        }

        this.setLoading(false);
        this.setBusy(false);
        return this.errorMessage;
    }

    /**
     * Repeats the constructor's geometry for the new size. Here the title height is container
     * height / 20 + 5 instead, e.g. 320 gives 21.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        this.mapBackground.setSize(this.getContainerWidth(), this.getContainerHeight());
        this.mapImage.setSize(this.getContainerWidth() + 3, this.header.getY());
        this.scrollBar.setSize(this.getContainerWidth(), this.getCanvasHeight() << 2);
        this.scrollBar.setPosition(0, this.header.getY() - this.scrollBar.getHeight() + 1);
        this.centerButton.setSize(ImageLoader.load("/res/images/center.png", true).getWidth(), ImageLoader.load("/res/images/center.png", true).getHeight());
        this.centerButton.setPosition(5, this.getCanvasHeight() + this.gridUnit / 15 + 8 + 2);
        this.zoomOutButton.setSize(ImageLoader.load("/res/images/zoomout.png", true).getWidth(), ImageLoader.load("/res/images/zoomout.png", true).getHeight());
        this.zoomOutButton.setPosition(5, this.getContainerHeight() - this.getContainerHeight() / 11 - this.zoomOutButton.getHeight() - this.gridUnit / 16 - 20);
        this.zoomInButton.setSize(ImageLoader.load("/res/images/zoomin.png", true).getWidth(), ImageLoader.load("/res/images/zoomin.png", true).getHeight());
        this.zoomInButton.setPosition(5, this.zoomOutButton.getY() - this.zoomInButton.getHeight());
        this.titleLabel.setSize(this.getContainerWidth(), this.getContainerHeight() / 20 + 5);
    }

    public void onShow(int state) {
        super.onShow(state);
    }

    /**
     * Reacts only to type-1 events from MenuItems. Each button reads the current zoom from mapUrl,
     * writes a new value and fetches the image again.
     */
    public boolean handleEvent(UiEvent event) {
        if (event.getType() == 1 && event.getSource() instanceof MenuItem) {
            MenuItem button = (MenuItem)event.getSource();
            String zoomKey = this.zoomKeyMode == 2?"z":"zoom";
            int zoom;
            InputStream stream = null;
            Image image;
            // Kept so that mapFailed can restore the address of the image still on screen.
            String shownUrl = this.mapUrl;
            if (button == this.centerButton) {
                // The zoom is the text between "z=" and "&size", e.g. "...&z=13&size=..." gives
                // 13. A missing "&size" or a non-number makes parseInt throw outside the try.
                // Centring sets the zoom to zoomKey.length() + 9, which is 10 for "z" and 13 for
                // "zoom".
                zoom = Integer.parseInt(this.mapUrl.substring(this.mapUrl.indexOf(zoomKey + "=") + (zoomKey.length() + 1), this.mapUrl.indexOf("&size")));
                this.mapUrl = StringUtil.replace(this.mapUrl, zoomKey + "=" + zoom, zoomKey + "=" + (zoomKey.length() + 9));

                try {
                    image = Image.createImage(stream = LoginClient.openStream(this.mapUrl));
                    // If createImage throws before this line, mapFailed closes the stream instead.
                    stream.close();
                    if (image != null) {
                        this.mapImage.setFrames(new Image[] { image});
                    }
                } catch (Exception e) {
                    this.mapFailed(e, shownUrl, stream);
                }
            }

            if (button == this.zoomInButton) {
                zoom = Integer.parseInt(this.mapUrl.substring(this.mapUrl.indexOf(zoomKey + "=") + (zoomKey.length() + 1), this.mapUrl.indexOf("&size")));
                // Raises the zoom by one, e.g. z=13 becomes z=14.
                this.mapUrl = StringUtil.replace(this.mapUrl, zoomKey + "=" + zoom, zoomKey + "=" + (zoom + 1));

                try {
                    image = Image.createImage(stream = LoginClient.openStream(this.mapUrl));
                    stream.close();
                    if (image != null) {
                        this.mapImage.setFrames(new Image[] { image});
                    }
                } catch (Exception e) {
                    this.mapFailed(e, shownUrl, stream);
                }
            }

            if (button == this.zoomOutButton) {
                zoom = Integer.parseInt(this.mapUrl.substring(this.mapUrl.indexOf(zoomKey + "=") + (zoomKey.length() + 1), this.mapUrl.indexOf("&size")));
                // Lowers the zoom by one, e.g. z=13 becomes z=12.
                this.mapUrl = StringUtil.replace(this.mapUrl, zoomKey + "=" + zoom, zoomKey + "=" + (zoom - 1));

                try {
                    image = Image.createImage(stream = LoginClient.openStream(this.mapUrl));
                    stream.close();
                    if (image != null) {
                        this.mapImage.setFrames(new Image[] { image});
                    }
                } catch (Exception e) {
                    this.mapFailed(e, shownUrl, stream);
                }
            }
        }

        // Returns false for every event, whether or not a button handled it.
        return false;
    }

    /** A map that could not be fetched: its stream is closed, the address goes back to the map shown, and the user is told. */
    private void mapFailed(Exception e, String shownUrl, InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception closeError) {
            ;
        }
        this.mapUrl = shownUrl;
        this.app.showMessage("Oops. No map! " + e.toString());
    }

    /**
     * Clears the map sprite's icon first for every command. "cancel" and "clear" both reset the
     * title to "menu" and clear the active item; any other command switches to the Home screen.
     */
    public void handleCommand(String command) {
        this.mapImage.setIcon(null);
        if (command.equals("cancel")) {
            this.setTitle("menu");
            this.setSubtitle("");
            this.setActive(null);
        } else if (command.equals("clear")) {
            this.setTitle("menu");
            this.setSubtitle("");
            this.setActive(null);
        } else {
            this.app.showScreen("Home");
        }

    }

    /**
     * Calls refresh about every 100 ms. The loop ends only when something throws, e.g. an
     * interrupt during wait, and that exception is logged.
     */
    public void run() {
        try {
            while (true) {
                this.refresh();
                // wait needs this object's monitor, or it throws IllegalMonitorStateException. A
                // notify on this page ends the pause early.
                synchronized (this) {
                    this.wait(100L);
                }
            }
        } catch (Exception e) {
            Log.error(e.toString());
        }
    }

    /**
     * Draws the scroll panel and the footer again on top of the base paint, each only while it is
     * among the screen's widgets.
     */
    public void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.containsWidget(this.scrollBar)) {
            this.scrollBar.paint(graphics);
        }

        if (this.containsWidget(this.footer)) {
            this.footer.paint(graphics);
        }

    }

}
