package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A window onto a longer widget: the content is wrapped to the panel's width and starts at the
 * panel's top, or at the screen's top when the panel reaches above it. Up and down scroll it a
 * line at a time while there is more, and the arrows show where there is more; fire and taps go
 * to the content. Only the content takes taps: the rest of the window lets them through.
 */
public class ContentPanel extends Widget
{
    private final Image upArrow;
    private final Image downArrow;
    private Widget content;
    private int offset;

    public ContentPanel(final String text, final Image upArrow, final Image downArrow, final Widget content) {
        this.text = text;
        this.upArrow = upArrow;
        this.downArrow = downArrow;
        this.focusable = true;
        this.setContent(content);
    }

    public final void setContent(final Widget content) {
        this.content = content;
        this.offset = 0;
        content.setMultiline(true);
        this.fit();
    }

    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        this.fit();
    }

    private void fit() {
        if (this.content != null) {
            this.content.setSize(this.width, this.content.lines(this.width - 2 * this.content.margin).size() * this.content.getFont().getHeight() + 2 * this.content.margin);
        }
    }

    private int visibleTop() {
        return Math.max(this.y, 0);
    }

    /** How far the content can scroll. */
    private int room() {
        return Math.max(0, this.content.getHeight() - (this.y + this.height - this.visibleTop()));
    }

    public boolean handleGameAction(final int action, final int key) {
        final int step = action == Canvas.UP ? -1 : (action == Canvas.DOWN ? 1 : 0);
        if (step == 0) {
            return this.content.handleGameAction(action, key);
        }
        final int next = Math.min(Math.max(this.offset + step * this.content.getFont().getHeight(), 0), this.room());
        if (next == this.offset) {
            return false;
        }
        this.offset = next;
        this.refresh();
        return true;
    }

    public boolean containsPoint(final int px, final int py) {
        return super.containsPoint(px, py) && this.content.containsPoint(px, py);
    }

    public boolean pointerPressed(final int px, final int py) {
        return this.content.pointerPressed(px, py);
    }

    public void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        this.fit();
        final int top = this.visibleTop();
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.clipRect(this.x, top, this.width, this.y + this.height - top);
        if (this.backgroundColor >= 0) {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(this.x, top, this.width, this.y + this.height - top);
        }
        this.content.setPosition(this.x, top - this.offset);
        this.content.paint(graphics);
        if (this.offset > 0 && this.upArrow != null) {
            graphics.drawImage(this.upArrow, this.x + this.width - this.upArrow.getWidth(), top, Graphics.TOP | Graphics.LEFT);
        }
        if (this.offset < this.room() && this.downArrow != null) {
            graphics.drawImage(this.downArrow, this.x + this.width - this.downArrow.getWidth(), this.y + this.height - this.downArrow.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if (this.focused) {
            graphics.setColor(this.highlightColor);
            graphics.drawRect(this.x, top, this.width - 1, this.y + this.height - top - 1);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
