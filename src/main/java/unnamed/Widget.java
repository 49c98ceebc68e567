/*
 * Draws itself and turns input into choices. paint fills the rectangle, using the highlight colour
 * when focused, then lays out icon, image and text from left to right within the margins, and
 * lines wraps the text into the width that remains. The input methods are hooks for subclasses;
 * the base widget fires only on the fire key or a pointer press. setText and setImage ask the
 * owning Panel to repaint, while setIcon and the other setters only store the value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A rectangle on a Panel, or inside a WidgetList (then its position is relative to the list): a
 * text beside an icon and an image, over a fill colour. A focusable widget that is chosen, by the
 * fire key or a tap, sends a UiEvent of type 1 to its handler.
 */
public class Widget
{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected String text = "";
    protected String link = "";
    protected Font font = Panel.smallFont;
    protected int textColor = 0;
    /** -1 leaves the widget unfilled. */
    protected int backgroundColor = -1;
    /**
     * RGB 0xDDDDDD, the fill while focused.
     */
    protected int highlightColor = 14540253;
    /**
     * Pixels between the edge and the icon, image and text, and between each of them.
     */
    protected int margin = 2;
    /**
     * The widget's own flag; isFocusable also needs the widget to be visible and enabled.
     */
    protected boolean focusable;
    protected boolean focused;
    protected boolean visible = true;
    protected boolean enabled = true;
    protected boolean centered;
    protected boolean multiline;
    protected Image image;
    protected Image icon;
    protected Panel panel;
    protected WidgetList list;
    private EventHandler handler;

    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public boolean containsPoint(final int px, final int py) {
        // A hidden widget takes no taps. The right and bottom edges are outside, so a widget 10
        // wide at x 0 spans 0 to 9.
        return this.visible && px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
    }

    public void setPanel(final Panel panel) {
        this.panel = panel;
    }

    public final WidgetList getList() {
        return this.list;
    }

    public boolean isFocusable() {
        return this.focusable && this.visible && this.enabled;
    }

    public final void setFocusable(final boolean focusable) {
        this.focusable = focusable;
    }

    public void setFocused(final boolean focused) {
        this.focused = focused;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void setText(final String text) {
        // Null becomes "", so lines and paint never meet a null text.
        this.text = text == null ? "" : text;
        this.refresh();
    }

    public final String getText() {
        return this.text;
    }

    public final void setLink(final String link) {
        this.link = link == null ? "" : link;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setFont(final Font font) {
        this.font = font;
    }

    public final Font getFont() {
        return this.font;
    }

    public final void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    public final void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setHighlightColor(final int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public final void setImage(final Image image) {
        this.image = image;
        this.refresh();
    }

    public final void setIcon(final Image icon) {
        this.icon = icon;
    }

    public final void setMargin(final int margin) {
        this.margin = margin;
    }

    public final void setCentered(final boolean centered) {
        this.centered = centered;
    }

    public final void setMultiline(final boolean multiline) {
        this.multiline = multiline;
    }

    public final void setEventHandler(final EventHandler handler) {
        this.handler = handler;
    }

    /**
     * Fire chooses the widget; any other key is left to the caller.
     */
    public boolean handleGameAction(final int action, final int key) {
        // Other actions return false without firing.
        return action == Canvas.FIRE && this.fire();
    }

    public boolean pointerPressed(final int px, final int py) {
        // The press point is not used here.
        return this.fire();
    }

    public void pointerReleased(final int px, final int py) {
    }

    public void pointerGrab(final int px, final int py) {
    }

    public void keyPressed(final int action, final int key) {
    }

    public void keyReleased(final int action, final int key) {
    }

    protected final boolean fire() {
        // True only if the widget can take focus, has a handler, and the handler accepted the
        // event.
        return this.isFocusable() && this.handler != null && this.handler.handleEvent(new UiEvent(this, 1));
    }

    protected final void refresh() {
        if (this.panel != null) {
            this.panel.refresh();
        }
    }

    /**
     * The text as lines no wider than the given width: one line unless the widget is multiline,
     * then broken at "\n" and between words.
     */
    public final Vector lines(final int lineWidth) {
        final Vector lines = new Vector();
        // A single-line widget keeps its text whole, however wide it is.
        if (!this.multiline) {
            lines.addElement(this.text);
            return lines;
        }
        int start = 0;
        // Uses <= so that an empty text yields one empty line and a trailing "\n" yields an empty
        // last line: "a\n" gives "a", then "".
        while (start <= this.text.length()) {
            int end = this.text.indexOf('\n', start);
            end = end < 0 ? this.text.length() : end;
            String rest = this.text.substring(start, end);
            // Breaks only at a space after the first character, so a single word wider than the
            // line stays whole and overflows.
            while (this.font.stringWidth(rest) > lineWidth && rest.indexOf(' ') > 0) {
                int cut = rest.lastIndexOf(' ');
                // Steps back from the last space to earlier ones until the part before the cut
                // fits, or no earlier space remains. For example, with "aa bb cc" where only five
                // characters fit, the cut at the last space leaves "aa bb", which fits, and "cc"
                // goes on.
                while (cut > 0 && this.font.stringWidth(rest.substring(0, cut)) > lineWidth && rest.lastIndexOf(' ', cut - 1) > 0) {
                    cut = rest.lastIndexOf(' ', cut - 1);
                }
                lines.addElement(rest.substring(0, cut));
                // The space at the cut is dropped.
                rest = rest.substring(cut + 1);
            }
            lines.addElement(rest);
            start = end + 1;
        }
        return lines;
    }

    public void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        final int fill = this.focused && this.focusable ? this.highlightColor : this.backgroundColor;
        if (fill >= 0) {
            graphics.setColor(fill);
            graphics.fillRect(this.x, this.y, this.width, this.height);
        }
        int left = this.x + this.margin;
        if (this.icon != null) {
            // The icon is centred vertically, while the image sits at the top margin.
            graphics.drawImage(this.icon, left, this.y + (this.height - this.icon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            left += this.icon.getWidth() + this.margin;
        }
        if (this.image != null) {
            graphics.drawImage(this.image, left, this.y + this.margin, Graphics.TOP | Graphics.LEFT);
            left += this.image.getWidth() + this.margin;
        }
        final int right = this.x + this.width - this.margin;
        // Text wraps within the width left after the icon and image.
        final Vector lines = this.lines(right - left);
        // A single line is centred vertically; wrapped lines start at the top margin and nothing
        // stops them from running past the bottom.
        final int top = this.multiline ? this.y + this.margin : this.y + (this.height - this.font.getHeight()) / 2;
        graphics.setColor(this.textColor);
        graphics.setFont(this.font);
        for (int i = 0; i < lines.size(); ++i) {
            // Centred text is anchored with HCENTER at the midpoint of the text area.
            graphics.drawString((String) lines.elementAt(i), this.centered ? (left + right) / 2 : left, top + i * this.font.getHeight(), Graphics.TOP | (this.centered ? Graphics.HCENTER : Graphics.LEFT));
        }
    }
}
