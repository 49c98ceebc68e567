package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

/**
 * A list screen. In state 0 it shows the items of its widget (the list the data server sends for
 * its name), on Home followed by the subscribed widgets; in state 1 the items saved in its
 * portfolio and fantasy stores; in state 9 the form its template describes. Its mode says which
 * view the items are shown in (2 list, 4 gallery, 3 detail, 1 text). Choosing an item shows it on
 * the item screen; on Home, choosing a widget opens that widget's list.
 */
public class PortfolioScreen extends BaseScreen implements Runnable
{
    private final SearchResult form;
    private final int colour;
    private final int mode;
    private final MenuEntry view;
    /** The item behind each row of the view. */
    private final Hashtable rows = new Hashtable();
    private Vector items = new Vector();
    /** The template's rows: the labels of the form's title, source and category. */
    private Vector fields = new Vector();
    private int state;
    private boolean loaded;

    public PortfolioScreen(final WidgetApp app, final String name, final String template, final SearchResult form, final int colour, final int mode) throws IOException {
        super(app, name);
        this.form = form;
        this.colour = colour;
        this.mode = mode;
        this.view = new MenuEntry(name);
        this.view.setMenuSize(this.width, this.getMenuHeight());
        this.addWidget(this.view);
        this.addWidget(this.header);
        this.addWidget(this.footer);
        this.addWidget(this.menuBar);
        if (template != null) {
            // a screen built from a template shows what the template holds, not a server list
            final InputStream stream = this.getClass().getResourceAsStream(template);
            if (stream == null) {
                throw new IOException("No template " + template);
            }
            final ResponseParser parser = new ResponseParser("item", true);
            parser.parse(stream);
            stream.close();
            this.fields = parser.getItems();
            this.loaded = true;
        }
    }

    public final SearchResult getForm() {
        return this.form;
    }

    public final WidgetList getListView() {
        return this.mode == MainScreen.MODE_LIST ? this.view : null;
    }

    public final WidgetList getGalleryView() {
        return this.mode == MainScreen.MODE_PREVIEW ? this.view : null;
    }

    public final WidgetList getDetailView() {
        return this.mode == MainScreen.MODE_DETAIL ? this.view : null;
    }

    public final WidgetList getTextView() {
        return this.mode == MainScreen.MODE_OPTIONS ? this.view : null;
    }

    /** Rows of icon and title. */
    public final void fillList(final WidgetList list, final Vector items) {
        this.items = items;
        this.fill(list, items, MainScreen.MODE_LIST);
    }

    /** Rows of title and source. */
    public final void fillDetail(final WidgetList list, final Vector items) {
        this.items = items;
        this.fill(list, items, MainScreen.MODE_DETAIL);
    }

    /** Rows of wrapped title. */
    public final void fillText(final WidgetList list, final Vector items) {
        this.items = items;
        this.fill(list, items, MainScreen.MODE_OPTIONS);
    }

    private void fill(final WidgetList list, final Vector items, final int kind) {
        list.removeAll();
        this.rows.clear();
        for (int i = 0; i < items.size(); ++i) {
            this.addRow(list, (PortfolioItem) items.elementAt(i), kind);
        }
    }

    private Widget addRow(final WidgetList list, final PortfolioItem item, final int kind) {
        final Widget row = kind == MainScreen.MODE_OPTIONS ? (Widget) new InfoBox() : new MenuItem("");
        row.setText(kind == MainScreen.MODE_DETAIL ? item.getTitle() + "\n" + item.getSource() : item.getTitle());
        row.setMultiline(kind != MainScreen.MODE_LIST);
        this.fit(row);
        if (kind == MainScreen.MODE_LIST) {
            row.setIcon(this.image(item.getImageUrl()));
        }
        row.setHighlightColor(this.colour);
        row.setEventHandler(this);
        this.rows.put(row, item);
        list.add(row);
        return row;
    }

    /** A row is as tall as its lines, and a one-line row has room for an icon. */
    private void fit(final Widget row) {
        row.setSize(this.width, row.multiline ? row.lines(this.width - 4).size() * row.getFont().getHeight() + 4 : row.getFont().getHeight() + 12);
    }

    /** An image URL of an item is a resource path or relative to the data server. */
    private Image image(final String url) {
        return StringUtil.isBlank(url) ? null : ImageLoader.load(url.startsWith("/") ? url : WidgetApp.baseUrl + url, true);
    }

    /**
     * Fills the view for the state; the row chosen before stays chosen. One fill at a time: a list
     * that arrives while the user changes the state does not mix its rows into the new ones.
     */
    public final synchronized void setState(final int state) {
        final Widget chosen = this.view.getSelected();
        this.state = state;
        if (state == 1) {
            this.fill(this.view, new Vector(), MainScreen.MODE_LIST);
            this.addSaved("Portfolio");
            this.addSaved("Fantasy");
        } else if (state == 9) {
            this.fill(this.view, this.fields, MainScreen.MODE_OPTIONS);
        } else {
            if (this.getListView() != null || this.getGalleryView() != null) {
                this.fillList(this.view, this.items);
            } else if (this.getDetailView() != null) {
                this.fillDetail(this.view, this.items);
            } else {
                this.fillText(this.view, this.items);
            }
            if (this == BaseScreen.app.getScreen("Home")) {
                final Vector feeds = BaseScreen.app.getFeeds();
                for (int i = 0; i < feeds.size(); ++i) {
                    final SearchResult feed = (SearchResult) feeds.elementAt(i);
                    final PortfolioItem item = new PortfolioItem();
                    item.setTitle(feed.getName());
                    this.addRow(this.view, item, MainScreen.MODE_LIST).setIcon(feed.getImage() != null ? feed.getImage() : this.image(feed.getUrl()));
                }
            }
        }
        for (int i = 0; chosen != null && i < this.view.size(); ++i) {
            if (this.view.getWidget(i).getText().equals(chosen.getText()) && this.view.getWidget(i).isFocusable()) {
                this.view.select(this.view.getWidget(i));
            }
        }
        this.setActive(this.view);
    }

    /** A heading, then the items of this list's store of that kind, typed so the item screen can remove them. */
    private void addSaved(final String kind) {
        final InfoBox heading = new InfoBox();
        heading.setText(kind);
        heading.setEnabled(false);
        heading.setSize(this.width, Panel.smallFont.getHeight() + 4);
        this.view.add(heading);
        final Vector saved = new RecordStoreRepository().loadRecords(this.getName() + "_" + this.getName() + kind);
        for (int i = 0; i < saved.size(); ++i) {
            ((PortfolioItem) saved.elementAt(i)).setType(this.getName() + kind);
            this.addRow(this.view, (PortfolioItem) saved.elementAt(i), MainScreen.MODE_LIST);
        }
    }

    public void onShow() {
        if (this.loaded) {
            this.setState(this.state);
        } else {
            this.loaded = true;
            this.reload();
        }
    }

    /** Fetches the list again, on its own thread. */
    public final void reload() {
        new Thread(this).start();
    }

    public void run() {
        this.setLoading(true);
        try {
            final ResponseParser parser = new ResponseParser("item", true);
            new LoginClient(BaseScreen.app).send(WidgetApp.baseUrl + "data?type=list&widget=" + StringUtil.encode(this.getName()) + "&response=xml", parser);
            this.items = parser.getItems();
        } catch (Exception e) {
            BaseScreen.app.showMessage("Sorry. Could not load " + this.getName() + ": " + e.getMessage());
        }
        synchronized (this) {
            this.setState(this.state);
        }
        this.setLoading(false);
    }

    public boolean handleEvent(final UiEvent event) {
        final PortfolioItem item = (PortfolioItem) this.rows.get(event.getSource());
        if (event.getType() != 1 || item == null || this.state == 9) {
            return false;
        }
        if (this == BaseScreen.app.getScreen("Home")) {
            Panel list = BaseScreen.app.getScreen(item.getTitle());
            if (list == null) {
                BaseScreen.app.createScreen(item.getTitle(), null, new SearchResult(), new String[0], new String[0], null, this.colour, MainScreen.MODE_LIST);
                list = BaseScreen.app.getScreen(item.getTitle());
            }
            ((PortfolioScreen) list).setState(0);
            BaseScreen.app.show(list, true);
            return true;
        }
        final MainScreen screen = (MainScreen) BaseScreen.app.getScreen("Item");
        // RGB 0x000000 text on 0xFFFFFF, the title on this screen's colour
        screen.showItem(StringUtil.isBlank(item.getType()) ? this.getName() : item.getType(), this.getName(), item.getTitle(), item.getSource(), item.getLink(), item.getImageUrl(), this.image(item.getImageUrl()), 0, 0, 16777215, this.colour, this.state == 1 ? MainScreen.MODE_PORTFOLIO : this.mode);
        BaseScreen.app.show(screen, true);
        return true;
    }

    /** A form shows each template label with the form's value of the same place. */
    public void paint(final Graphics graphics) {
        if (this.state == 9) {
            final String[] values = { this.form.getTitle(), this.form.getSource(), this.form.getCategory() };
            for (int i = 0; i < this.view.size() && i < values.length; ++i) {
                this.view.getWidget(i).text = ((PortfolioItem) this.fields.elementAt(i)).getTitle() + ": " + values[i];
                this.fit(this.view.getWidget(i));
            }
            this.view.setMenuSize(this.width, this.getMenuHeight());
        }
        super.paint(graphics);
    }
}
