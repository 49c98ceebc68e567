/*
 * A plain value object with two uses: the widget fields that Home lists, and the form values that
 * PortfolioScreen prints beside its template labels, in the order title, source, category.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A subscribed widget (its id, source, name, icon URL and icon), and the values a form screen
 * shows (title, source, category).
 */
public class SearchResult
{
    /**
     * Every text field starts empty, so the getters return "" rather than null until something is
     * set.
     */
    private String widgetId = "";
    private String source = "";
    private String name = "";
    private String url = "";
    private String title = "";
    private String category = "";
    /**
     * Null until set; PortfolioScreen then loads the icon from the URL instead.
     */
    private Image image;

    public final String getWidgetId() {
        return this.widgetId;
    }

    public final void setWidgetId(final String widgetId) {
        this.widgetId = widgetId;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(final String source) {
        this.source = source;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(final String category) {
        this.category = category;
    }

    public final Image getImage() {
        return this.image;
    }

    public final void setImage(final Image image) {
        this.image = image;
    }
}
