package unnamed;

import java.util.Hashtable;

import com.widgets.app.App;

final class SubscribeTask extends Thread {

    private final MainScreen widget;

    SubscribeTask(MainScreen widget) {
        this.widget = widget;
    }

    public final void run() {
        this.widget.setBusy(true);
        this.widget.setLoading(true);

        int i;
        for (i = 0; i < BaseScreen.navigator.getFeeds().size(); ++i) {
            if (((FeedEntry) BaseScreen.navigator.getFeeds()
                    .elementAt(i)).getName().equals(this.widget.widgetName)) {
                this.widget.setBusy(false);
                this.widget.setLoading(false);
                BaseScreen.navigator.showMessage(this.widget.widgetName + " has already been subscribed to.");
                BaseScreen.navigator.markSubscribed(this.widget.widgetName);
                return;
            }
        }

        this.widget.setBusy(true);
        this.widget.setLoading(true);
        SearchResult displayable;
        (displayable = new SearchResult()).setWidgetId(this.widget.widgetName);
        displayable.setSource(MainScreen.getItemSource(this.widget));
        displayable.setName(MainScreen.getItemLink(this.widget).lastIndexOf(32) > 0 ? MainScreen.getItemLink(this.widget)
                .substring(MainScreen.getItemLink(this.widget).lastIndexOf(32) + 1, MainScreen.getItemLink(this.widget).length())
                : MainScreen.getItemLink(this.widget));
        displayable.setUrl(!StringUtil.isBlank(MainScreen.getItemUrl(this.widget)) && !MainScreen.getItemUrl(this.widget).startsWith("/") ? App.ASSET_ROOT + MainScreen.getItemUrl(this.widget) : MainScreen.getItemUrl(this.widget));

        try {
            this.widget.setBusy(true);
            this.widget.setLoading(true);
            Hashtable favs = MainScreen.getImageCache(this.widget).getStore("~F5");
            Hashtable arch = MainScreen.getImageCache(this.widget).getStore("~M5");

            try {
                if (favs.size() < App.maxFavourites) {
                    MainScreen.getImageCache(this.widget).putStore("~F5", displayable);
                    displayable.setImage(ImageLoader.load(displayable.getImagePath(), false));
                    favs.put(new Integer(favs.size()), displayable);
                } else {
                    MainScreen.getImageCache(this.widget).putStore("~M5", displayable);
                    displayable.setImage(ImageLoader.load(displayable.getImagePath(), false));
                    arch.put(new Integer(arch.size()), displayable);
                }
            } catch (Exception e) {
                Log.write(e.toString());
            }

            try {
                this.widget.setBusy(true);
                this.widget.setLoading(true);
                final HomePage homePage = (HomePage) BaseScreen.navigator.getPage("Home");
                BaseScreen.navigator.showPage(homePage, true);
                this.widget.setBusy(true);
                this.widget.setLoading(false);
            } catch (Exception e) {
                Log.write(e.toString());
            }
        } catch (OutOfMemoryError outOfMemory) {
            this.widget.setLoading(false);
            this.widget.setBusy(false);
            BaseScreen.navigator.showMessage("Sorry. There is not enough memory to add the widget. Please try again later.");
            MainScreen.getImageCache(this.widget);
            RecordStore2.putString("~M5", displayable.getName());
            MainScreen.getImageCache(this.widget);
            RecordStore2.putString("~F5", displayable.getName());

            try {
                new FileStore();
                FileStore.delete(displayable.getName() + "Widgets");
            } catch (Exception e) {
                ;
            }

            System.gc();
            System.gc();
            return;
        }

        this.widget.setBusy(false);
        this.widget.setLoading(false);
    }
}
