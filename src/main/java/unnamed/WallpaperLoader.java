/*
 * Sets the app wallpaper on a background thread while the page shows loading. An empty URL gives a
 * null image; otherwise the image is loaded, going through the cache setting. The image becomes
 * WidgetApp.wallpaper and the Home background, replaces the stored "wallpaper" entries, and Home
 * is shown.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

final class WallpaperLoader extends Thread {

    private final PortfolioScreen page;
    private final String imageUrl;

    WallpaperLoader(PortfolioScreen page, String imageUrl) {
        this.page = page;
        this.imageUrl = imageUrl;
    }

    public final void run() {
        this.page.setLoading(true);

        try {
            Image loadImage = this.imageUrl.equals("") ? null : ImageLoader.load(this.imageUrl, WidgetApp.getConfig().cacheImages);
            WidgetApp.wallpaper = loadImage;
            final Panel homePage = BaseScreen.app.getScreen("Home");
            homePage.setBackground(loadImage);
            ImageCache.deleteEntries("wallpaper", "");
            ImageCache.storeRecord("wallpaper", new SearchResult(), loadImage);
            BaseScreen.app.show(homePage, true);
        } catch (Exception e) {
            Log.error("Error @ContentPage-Thread-createImage: " + e.toString());
        }

        // Reached both after success and after a caught exception, which is only logged.
        this.page.setLoading(false);
    }
}
