package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A named menu: its rows stand one under another, it is as tall as they are up to its menu
 * size, and it scrolls so that the selected row shows. It takes focus only while it has rows.
 */
public class MenuEntry extends WidgetList
{
    private int maxHeight;

    public MenuEntry(final String name) {
        this.text = name;
    }

    public boolean isFocusable() {
        return super.isFocusable() && this.size() > 0;
    }

    public final void setMenuSize(final int width, final int maxHeight) {
        this.width = width;
        this.maxHeight = maxHeight;
        this.layout();
    }

    public void add(final Widget widget) {
        super.add(widget);
        this.layout();
    }

    private void layout() {
        int bottom = 0;
        for (int i = 0; i < this.size(); ++i) {
            this.getWidget(i).setPosition(0, bottom);
            bottom += this.getWidget(i).getHeight();
        }
        this.height = this.maxHeight > 0 && bottom > this.maxHeight ? this.maxHeight : bottom;
    }

    public void select(final Widget widget) {
        super.select(widget);
        if (widget.getY() < this.top) {
            this.top = widget.getY();
        }
        if (this.height > 0 && widget.getY() + widget.getHeight() > this.top + this.height) {
            this.top = widget.getY() + widget.getHeight() - this.height;
        }
    }

    public void paint(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.clipRect(this.x, this.y, this.width, this.height);
        super.paint(graphics);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
