package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.widgets.app.WidgetApp;

/**
 * A named screen of the app: a Panel with a container for its content, the bars every screen has
 * (the footer under the soft key labels, the header above it with the title and subtitle, the
 * menu bar in the footer's middle that says when the screen is loading, and the toolbar on the
 * left of the footer) and an options menu that slides up to the header.
 */
public abstract class BaseScreen extends Panel implements EventHandler
{
    public static WidgetApp app;
    private final String name;
    public WidgetList container = new WidgetList();
    protected Widget header = new Widget();
    protected Widget footer = new Widget();
    protected Widget menuBar = new Widget();
    protected Widget toolbar = new Widget();
    protected OptionsMenu optionsMenu;
    protected OptionsMenu contextMenu;
    protected String itemTitle = "";
    /** The unit the layouts divide: the screen's width. */
    protected int gridUnit;
    protected Image titleBackground = ImageLoader.load("/res/title.png", true);
    private String subtitle = "";
    private boolean loading;
    private boolean busy;

    public BaseScreen(final WidgetApp app, final String name) {
        super(app.getCanvas(), name);
        BaseScreen.app = app;
        this.name = name;
        // An empty left label asks MainScreen to toggle its options menu.
        this.leftLabel = "";
        this.rightLabel = "Back";
        this.gridUnit = this.width;
        final int bar = this.height / 11;
        this.bar(this.footer, 0, this.height - bar, this.width, bar);
        this.bar(this.header, 0, this.height - bar - 20, this.width, 20);
        this.bar(this.menuBar, this.width / 3, this.height - bar, this.width / 3, bar);
        this.bar(this.toolbar, 0, this.height - bar, this.width / 3, bar);
        // RGB 0x222222 and 0x444444
        this.footer.setBackgroundColor(2236962);
        this.header.setBackgroundColor(4473924);
        this.header.setCentered(true);
        this.menuBar.setCentered(true);
        this.toolbar.setMargin(13);
    }

    private void bar(final Widget widget, final int x, final int y, final int width, final int height) {
        widget.setPosition(x, y);
        widget.setSize(width, height);
        // RGB 0xEEEEEE, as Panel paints the soft key labels
        widget.setTextColor(15658734);
    }

    public final String getName() {
        return this.name;
    }

    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
        this.refresh();
    }

    /** The width inside the screen's padding. */
    public final int getPadding() {
        return this.width - 2;
    }

    /** Where the options menu stands: on the header. */
    public final int getMenuHeight() {
        return this.header.getY();
    }

    public final int getContainerWidth() {
        return this.width;
    }

    public final int getContainerHeight() {
        return this.height;
    }

    public final void setLoading(final boolean loading) {
        this.loading = loading;
        this.menuBar.setText(this.loading || this.busy ? "Loading.." : "");
    }

    public final void setBusy(final boolean busy) {
        this.busy = busy;
        this.setLoading(this.loading);
    }

    /**
     * Makes the items (their titles, links and icons) the rows of the context menu, each row
     * itemHeight tall and heard by this screen, and puts the options menu, with it, away.
     */
    public final void addMenuItems(final Vector items, final int itemHeight) {
        this.contextMenu.removeAll();
        for (int i = 0; i < items.size(); ++i) {
            final PortfolioItem item = (PortfolioItem) items.elementAt(i);
            final MenuItem menuItem = new MenuItem(item.getTitle());
            menuItem.setLink(item.getLink());
            if (!StringUtil.isBlank(item.getImageUrl())) {
                menuItem.setIcon(ImageLoader.load(item.getImageUrl(), true));
            }
            menuItem.setSize(this.width, itemHeight);
            menuItem.setEventHandler(this);
            this.contextMenu.add(menuItem);
        }
        this.optionsMenu.setMenuSize(this.width, this.getMenuHeight());
        this.optionsMenu.setSelection(0, 1);
        this.optionsMenu.setMenuOffset(0, this.getMenuHeight());
        this.optionsMenu.slide(-1, 0);
        this.addWidget(this.optionsMenu);
    }

    public void onMenuChanged(final String menu) {
        this.refresh();
    }

    public void onBack(final String label) {
        this.setBusy(false);
    }

    /** Moves the focus to the widget, or takes it from every widget for null. */
    public final void setActive(final Widget widget) {
        if (this.focused != null) {
            this.focused.setFocused(false);
        }
        this.focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
        this.refresh();
    }

    public void onShow(final int state) {
        this.onShow();
    }

    /** A soft key's label: "Back" shows the screen before, or Home when that is this one. */
    public void handleCommand(final String command) {
        if (command.equals("Back")) {
            final Panel back = BaseScreen.app.getScreen("back");
            BaseScreen.app.show(back == this ? BaseScreen.app.getScreen("Home") : back, true);
        }
    }

    /** Panel hands the left soft key's label here. */
    public void showMessage(final String label) {
        this.handleCommand(label);
    }

    /** Panel hands the right soft key's label here. */
    public void showWarning(final String label) {
        this.handleCommand(label);
    }

    public void paint(final Graphics graphics) {
        this.header.text = this.subtitle.length() > 0 ? this.title + " " + this.subtitle : this.title;
        super.paint(graphics);
    }
}
