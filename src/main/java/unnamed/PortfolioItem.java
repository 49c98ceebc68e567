package unnamed;

import java.util.Date;

/**
 * An item of a list: from the data server (with its type, text and actions) or saved in a
 * portfolio or fantasy record store.
 */
public class PortfolioItem
{
    /** 0: saving an item replaces the record named by its id. */
    public static int mode = 0;
    private String id = "0";
    private String title = "";
    private String source = "";
    private String link = "";
    private String imageUrl = "";
    private String type = "";
    private String text = "";
    private String actions = "";
    private String index = "";
    private Date date;

    public final String getId() {
        return this.id;
    }

    public final void setId(final String id) {
        this.id = id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setSource(final String source) {
        this.source = source;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setLink(final String link) {
        this.link = link;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The list type the item is shown under; empty for its list's own. */
    public final String getType() {
        return this.type;
    }

    public final void setType(final String type) {
        this.type = type;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    /** The actions the item offers, as "Name" or "Name=link", separated by commas. */
    public final String getActions() {
        return this.actions;
    }

    public final void setActions(final String actions) {
        this.actions = actions;
    }

    /** The record the item was read from or saved as. */
    public final void setIndex(final String index) {
        this.index = index;
    }

    public final Date getDate() {
        return this.date;
    }

    public final void setDate(final Date date) {
        this.date = date;
    }
}
