package unnamed;

import javax.microedition.lcdui.Image;

import com.widgets.app.App;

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

        this.widget.setBusy(false);
    }
}
