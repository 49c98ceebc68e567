/*
 * Subscribes the widget's current item on a background thread. It first stops if any app feed's
 * name equals the item title. Otherwise it builds a SearchResult from the item's source, link and
 * URL. The result is saved to the "~F5" store while that store holds fewer than maxFavourites
 * entries, to "~M5" otherwise, and then the Home screen is shown. Running out of memory removes
 * the partly saved entry from both stores and deletes its record store.
 */
package unnamed;

import java.util.Hashtable;

import com.widgets.app.WidgetApp;

final class SubscribeTask extends Thread {

    private final MainScreen widget;

    SubscribeTask(MainScreen widget) {
        this.widget = widget;
    }

    public final void run() {
        this.widget.setBusy(true);
        this.widget.setLoading(true);

        int i;
        // A match ends the task here, and the title is still marked as subscribed.
        for (i = 0; i < BaseScreen.app.getFeeds().size(); ++i) {
            if (((SearchResult) BaseScreen.app.getFeeds()
                    .elementAt(i)).getName().equals(this.widget.itemTitle)) {
                this.widget.setBusy(false);
                this.widget.setLoading(false);
                BaseScreen.app.showMessage(this.widget.itemTitle + " has already been subscribed to.");
                BaseScreen.app.markSubscribed(this.widget.itemTitle);
                return;
            }
        }

        this.widget.setBusy(true);
        this.widget.setLoading(true);
        SearchResult displayable;
        (displayable = new SearchResult()).setWidgetId(this.widget.itemTitle);
        displayable.setSource(MainScreen.getItemSource(this.widget));
        // The name is the last space-separated word of the item link, e.g. "Daily World News"
        // gives "News". A link with no space after index 0 is used whole.
        displayable.setName(MainScreen.getItemLink(this.widget).lastIndexOf(' ') > 0 ? MainScreen.getItemLink(this.widget)
                .substring(MainScreen.getItemLink(this.widget).lastIndexOf(' ') + 1, MainScreen.getItemLink(this.widget).length())
                : MainScreen.getItemLink(this.widget));
        // A non-blank URL that does not start with "/" gets WidgetApp.baseUrl in front; blank URLs
        // and URLs starting with "/" are kept as they are.
        displayable.setUrl(!StringUtil.isBlank(MainScreen.getItemUrl(this.widget)) && !MainScreen.getItemUrl(this.widget).startsWith("/") ? WidgetApp.baseUrl + MainScreen.getItemUrl(this.widget) : MainScreen.getItemUrl(this.widget));

        try {
            this.widget.setBusy(true);
            this.widget.setLoading(true);
            Hashtable favs = MainScreen.getImageCache(this.widget).getStore("~F5");
            Hashtable arch = MainScreen.getImageCache(this.widget).getStore("~M5");

            try {
                // The new entry's key is the store's current size, e.g. three favourites give key
                // 3.
                if (favs.size() < WidgetApp.maxFavourites) {
                    MainScreen.getImageCache(this.widget).putStore("~F5", displayable);
                    displayable.setImage(ImageLoader.load(displayable.getUrl(), false));
                    favs.put(new Integer(favs.size()), displayable);
                } else {
                    MainScreen.getImageCache(this.widget).putStore("~M5", displayable);
                    displayable.setImage(ImageLoader.load(displayable.getUrl(), false));
                    arch.put(new Integer(arch.size()), displayable);
                }
            } catch (Exception e) {
                Log.error(e.toString());
                this.widget.setBusy(false);
                this.widget.setLoading(false);
                BaseScreen.app.showMessage("Sorry. Could not add " + this.widget.itemTitle + ": " + e.getMessage());
                return;
            }

            try {
                this.widget.setBusy(true);
                this.widget.setLoading(true);
                BaseScreen.app.show(BaseScreen.app.getScreen("Home"), true);
                this.widget.setBusy(true);
                this.widget.setLoading(false);
            } catch (Exception e) {
                Log.error(e.toString());
            }
        } catch (OutOfMemoryError outOfMemory) {
            this.widget.setLoading(false);
            this.widget.setBusy(false);
            BaseScreen.app.showMessage("Sorry. There is not enough memory to add the widget. Please try again later.");
            ImageCache.deleteEntries("~M5", displayable.getName());
            ImageCache.deleteEntries("~F5", displayable.getName());

            try {
                RecordStoreRepository.deleteStore(displayable.getName() + "Widgets");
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
