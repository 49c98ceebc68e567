package unnamed;

import java.util.Vector;

import com.widgets.app.WidgetApp;

/**
 * Loads the item shown on the item screen from the data server: its text goes in the title box
 * (with the item's link when that is a web address), its source in the status item, and the
 * actions it offers become the options menu ("Remove" too when it was shown from a portfolio or
 * fantasy store, and "Back").
 */
final class ItemLoader extends Thread
{
    private final MainScreen screen;
    private final String title;
    private final String source;
    private final String listName;
    private final String link;
    private final String listType;

    ItemLoader(final MainScreen screen, final String title, final String source, final String listName, final int mode, final String link, final String listType) {
        this.screen = screen;
        this.title = title;
        this.source = source;
        this.listName = listName;
        this.link = link;
        this.listType = listType;
    }

    public final void run() {
        MainScreen.setBusy(this.screen, true);
        String text;
        final Vector actions = new Vector();
        try {
            final ResponseParser parser = new ResponseParser("item", true);
            new LoginClient(BaseScreen.app).send(WidgetApp.baseUrl + "data?type=item&widget=" + StringUtil.encode(this.listName) + "&title=" + StringUtil.encode(this.title) + "&response=xml", parser);
            final PortfolioItem item = (PortfolioItem) parser.getItems().elementAt(0);
            text = item.getText();
            for (String rest = item.getActions(); rest.length() > 0; ) {
                final int comma = rest.indexOf(',') < 0 ? rest.length() : rest.indexOf(',');
                actions.addElement(action(rest.substring(0, comma).trim()));
                rest = rest.substring(Math.min(comma + 1, rest.length()));
            }
        } catch (Exception e) {
            text = "Sorry. Could not load " + this.title + ": " + e.getMessage();
        }
        if (!this.title.equals(this.screen.itemTitle)) {
            // the screen shows another item by now, and that item's loader fills it
            return;
        }
        if (this.listType.endsWith("Portfolio") || this.listType.endsWith("Fantasy")) {
            actions.addElement(action("Remove"));
        }
        actions.addElement(action("Back"));
        final InfoBox titleBox = MainScreen.getTitleBox(this.screen);
        titleBox.setText(text);
        titleBox.setLink(this.link.startsWith("http") ? this.link : "");
        MainScreen.getContentPanel(this.screen).setContent(titleBox);
        final MenuItem statusItem = MainScreen.getStatusItem(this.screen);
        statusItem.setText(this.source);
        statusItem.setSize(MainScreen.getBoundsWidth(this.screen), statusItem.getFont().getHeight() + 4);
        statusItem.setPosition(0, this.screen.header.getY() - statusItem.getHeight());
        this.screen.addMenuItems(actions, this.screen.header.getHeight() << 1);
        MainScreen.setBusy(this.screen, false);
        this.screen.setLoading(false);
        BaseScreen.app.refreshScreen(this.screen.getName());
    }

    /** "Name" or "Name=link" as a menu item. */
    private static PortfolioItem action(final String action) {
        final PortfolioItem item = new PortfolioItem();
        item.setTitle(action.indexOf('=') < 0 ? action : action.substring(0, action.indexOf('=')));
        item.setLink(action.indexOf('=') < 0 ? "" : action.substring(action.indexOf('=') + 1));
        return item;
    }
}
