package unnamed;

import javax.microedition.lcdui.Image;

import com.widgets.app.App;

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
            Image loadImage = this.imageUrl.equals("") ? null : ImageLoader.load(this.imageUrl, App.getConfig().cacheImages);
            App.wallpaper = loadImage;
            final HomePage homePage = (HomePage) BaseScreen.navigator.getPage("Home");
            homePage.setImage(loadImage);
            new RecordStore2();
            RecordStore2.putString("wallpaper", "");
            new RecordStore2();
            RecordStore2.storeRecord("wallpaper", new SearchResult(), loadImage);
            BaseScreen.navigator.showPage(homePage, true);
        } catch (Exception e) {
            Log.write("Error @ContentPage-Thread-createImage: " + e.toString());
        }

        this.page.setLoading(false);
    }
}
