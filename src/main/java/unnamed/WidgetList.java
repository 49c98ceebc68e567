/*
 * Keeps an ordered Vector of child widgets with one selected index, and routes key, pointer and
 * paint calls through it. Children draw and take taps in content coordinates: paint shifts the
 * Graphics by x and by y minus top, and widgetAt and pointerPressed convert a screen point the
 * same way, so scrolling only changes top. A selection change goes through select, which takes
 * focus from the old child and gives the new one the list's own focus state. paint and removeAll
 * lock the Vector, so a clear cannot happen partway through a paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A widget that holds widgets placed relative to its own position, one of them selected. Keys
 * go to the selected widget first; up and down then move the selection, and a tap selects and
 * chooses the widget under it.
 */
public class WidgetList extends Widget
{
    private final Vector widgets = new Vector();
    /**
     * -1 means nothing is selected; getSelected also gives null for an index past the end.
     */
    private int selected = -1;
    /** How far the content is scrolled up. */
    protected int top;

    public WidgetList() {
        this.focusable = true;
    }

    public void add(final Widget widget) {
        this.widgets.addElement(widget);
        widget.list = this;
        widget.setPanel(this.panel);
        // The first focusable widget added becomes the selection; later ones leave it alone.
        if (this.selected < 0 && widget.isFocusable()) {
            this.select(widget);
        }
        this.refresh();
    }

    public final boolean contains(final Widget widget) {
        return this.widgets.contains(widget);
    }

    public final int size() {
        return this.widgets.size();
    }

    public final Widget getWidget(final int index) {
        return (Widget) this.widgets.elementAt(index);
    }

    public final void removeAll() {
        synchronized (this.widgets) {
            this.widgets.removeAllElements();
            this.selected = -1;
            this.top = 0;
        }
        this.refresh();
    }

    public final Widget getSelected() {
        return this.selected < 0 || this.selected >= this.widgets.size() ? null : this.getWidget(this.selected);
    }

    public void select(final Widget widget) {
        final Widget old = this.getSelected();
        if (old != null) {
            old.setFocused(false);
        }
        // Kept as an index, so the selection is the widget at that position in the Vector.
        this.selected = this.widgets.indexOf(widget);
        // The child takes the list's focus state, so selecting in an unfocused list leaves the
        // child unfocused.
        widget.setFocused(this.focused);
        this.refresh();
    }

    /**
     * Selects the first focusable widget from index on, going by step (1 down, -1 up).
     */
    public final void setSelection(final int index, final int step) {
        // Stops at either end without wrapping; with no focusable widget from index on, the
        // selection stays as it was.
        for (int i = index; i >= 0 && i < this.size(); i += step) {
            if (this.getWidget(i).isFocusable()) {
                this.select(this.getWidget(i));
                return;
            }
        }
    }

    public void setPanel(final Panel panel) {
        super.setPanel(panel);
        for (int i = 0; i < this.size(); ++i) {
            this.getWidget(i).setPanel(panel);
        }
    }

    public void setFocused(final boolean focused) {
        super.setFocused(focused);
        if (this.getSelected() != null) {
            this.getSelected().setFocused(focused);
        }
    }

    public boolean handleGameAction(final int action, final int key) {
        final Widget current = this.getSelected();
        // The selected child sees the key first; only a key it leaves unhandled can move the
        // selection.
        if (current != null && current.handleGameAction(action, key)) {
            return true;
        }
        // Any action but UP or DOWN gives step 0, which ends the loop at once and returns false.
        final int step = action == Canvas.UP ? -1 : (action == Canvas.DOWN ? 1 : 0);
        // Starts one past the selection and skips unfocusable widgets; with nothing selected (-1),
        // DOWN starts at 0 but UP starts at -2, so UP selects nothing.
        for (int i = this.selected + step; step != 0 && i >= 0 && i < this.size(); i += step) {
            if (this.getWidget(i).isFocusable()) {
                this.select(this.getWidget(i));
                return true;
            }
        }
        return false;
    }

    public boolean containsPoint(final int px, final int py) {
        return this.widgetAt(px, py, false) != null;
    }

    public boolean pointerPressed(final int px, final int py) {
        final Widget widget = this.widgetAt(px, py, true);
        if (widget == null) {
            return false;
        }
        this.select(widget);
        // The tap both selects the child and is passed on to it in content coordinates.
        return widget.pointerPressed(px - this.x, py - this.y + this.top);
    }

    /** The last widget under the point, focusable ones only when asked. */
    private Widget widgetAt(final int px, final int py, final boolean focusableOnly) {
        // Goes from the last widget back, so where widgets overlap, the one painted last wins; a
        // hidden list matches nothing.
        for (int i = this.size(); this.visible && --i >= 0; ) {
            final Widget widget = this.getWidget(i);
            // Example: a list at y=40 scrolled by top=100, tapped at py=60, tests content y
            // 60-40+100=120.
            if ((!focusableOnly || widget.isFocusable()) && widget.containsPoint(px - this.x, py - this.y + this.top)) {
                return widget;
            }
        }
        return null;
    }

    public void paint(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        if (this.backgroundColor >= 0) {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(this.x, this.y, this.width, this.height);
        }
        // The shift by -top draws scrolled content higher; the background fill above is not
        // shifted.
        graphics.translate(this.x, this.y - this.top);
        synchronized (this.widgets) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                this.getWidget(i).paint(graphics);
            }
        }
        // Undoes the shift exactly, so whatever is painted after this list is not offset.
        graphics.translate(-this.x, this.top - this.y);
    }
}
