/*
 * Loads the image at imageUrl on a background thread, or uses null for an empty URL, while the
 * MainScreen shows busy. It stores the image as WidgetApp.wallpaper and as the Home background,
 * replaces the cached "wallpaper" entries and shows Home.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

final class WidgetWallpaperLoader extends Thread {

    private final MainScreen widget;
    private final String imageUrl;

    WidgetWallpaperLoader(MainScreen widget, String imageUrl) {
        this.widget = widget;
        this.imageUrl = imageUrl;
    }

    public final void run() {
        this.widget.setBusy(true);

        try {
            Image loadImage = this.imageUrl.equals("") ? null : ImageLoader.load(this.imageUrl, WidgetApp.getConfig().cacheImages);
            WidgetApp.wallpaper = loadImage;
            final Panel homePage = BaseScreen.app.getScreen("Home");
            homePage.setBackground(loadImage);
            // Existing wallpaper entries are deleted before the new one is stored.
            ImageCache.deleteEntries("wallpaper", "");
            ImageCache.storeRecord("wallpaper", new SearchResult(), loadImage);
            BaseScreen.app.show(homePage, true);
        } catch (Exception e) {
            Log.error("Error @ContentPage-Thread-createImage: " + e.toString());
        }

        // Busy clears both after success and after a caught exception, which is only logged.
        this.widget.setBusy(false);
    }
}
