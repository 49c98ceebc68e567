/*
 * Holds an ordered list of widgets on a canvas and routes paint, key and pointer events to them
 * while tracking which one has focus. Widgets join through addWidget, which hands them this panel
 * and gives the first focusable one focus; removeWidget passes focus to the nearest remaining
 * focusable widget. Keys go first to the focused widget, and only unconsumed UP and DOWN game
 * actions move focus through previousWidget and nextWidget; soft keys then call the showMessage
 * and showWarning hooks. Pointer input goes to the widget found by widgetAt, and pointerGrab holds
 * a widget until the next pointerReleased. paint draws the background, then every widget, with the
 * focused one last.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains and manages Widgets.
 * Keeps track of keys and pointer actions so each inside Widget knows what to do.
 */
public class Panel
{
    public static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font boldSmallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Read in this class only by paintLeftLabel and paintRightLabel.
     */
    private static Font menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static Font headingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Key codes that handleKey treats as the soft keys and that pointerReleased injects for taps
     * on the label strip; both stay 0 until assigned elsewhere.
     */
    public static int softKeyLeft = 0;
    public static int softKeyRight = 0;
    public static int lastKey = 0;
    private Canvas canvas;
    private static int nextId = 0;
    private Vector widgets;
    /**
     * Widget that gets key events first and is painted after all others; it stays null until a
     * focusable widget is added or pressed.
     */
    public Widget focused;
    private int dragStartX;
    private int dragStartY;
    /**
     * Set by pointerGrab to whatever widgetAt found, then given the next release and cleared by
     * pointerReleased.
     */
    private Widget pendingWidget;
    protected int width;
    protected int height;
    /**
     * paint clips to clipWidth by clipHeight from the origin; clipX and clipY are not read in this
     * class.
     */
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public String title;
    public String leftLabel;
    public String rightLabel;
    private Image background;
    private int backgroundColor;

    public static void init() {
    }

    public Panel(final Canvas canvas, final String title) {
        this.dragStartX = 0;
        this.dragStartY = 0;
        this.width = 0;
        this.height = 0;
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = 0;
        this.clipHeight = 0;
        this.title = title;
        this.canvas = canvas;
        this.widgets = new Vector();
        // The default background is white (RGB 0xFFFFFF).
        this.backgroundColor = 16777215;
        this.dragStartY = (this.dragStartX = 0);
        // The size is read from the canvas here and again only in sizeChanged; the clip starts as
        // the whole canvas.
        this.width = this.getCanvasWidth();
        this.height = this.getCanvasHeight();
        this.clipX = 0;
        this.clipY = 0;
        this.clipWidth = this.width;
        this.clipHeight = this.height;
    }

    public final Canvas getCanvas() {
        return this.canvas;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns null for any index here; PostThread calls it on screens it has just shown and
     * ignores the result.
     */
    public Object getItemAt(final int n) {
        return null;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onNotify(final String s) {
    }

    public final void addWidget(final Widget widget) {
        // The panel is attached, and focus may be taken, before the duplicate check, so adding a
        // widget again rebinds it without a second list entry.
        widget.setPanel(this);
        // Only a focusable widget added while nothing has focus becomes focused; later ones leave
        // the focus where it is.
        if (this.focused == null && widget.isFocusable()) {
            this.focused = widget;
            this.focused.setFocused(true);
        }
        if (!this.containsWidget(widget)) {
            this.widgets.addElement(widget);
        }
        this.refresh();
    }

    /**
     * When the removed widget had focus, focus moves to the focusable widget whose top-left corner
     * is nearest to it, or to none when there is no other.
     */
    public final void removeWidget(final Widget widget) {
        widget.setPanel(null);
        if (this.focused == widget) {
            final Widget focused = this.focused;
            Widget focused2;
            if (focused == null) {
                focused2 = this.lastFocusable();
            }
            else {
                // pick the focusable widget closest to the removed one
                int n = Integer.MAX_VALUE;
                Widget widget2 = null;
                // Ties keep the earlier widget in list order because the comparison is strict;
                // with the removed widget at (0,0), candidates at (3,4) and (5,0) both give 5, and
                // the first one listed wins.
                for (int size = this.widgets.size(), i = 0; i < size; ++i) {
                    final Widget widget3;
                    if ((widget3 = (Widget) this.widgets.elementAt(i)) != focused && widget3.isFocusable()) {
                        final int n2 = Math.abs(focused.getX() - widget3.getX());
                        final int n3 = Math.abs(focused.getY() - widget3.getY());
                        final int integerSqrt;
                        if ((integerSqrt = integerSqrt(n2 * n2 + n3 * n3)) >= 0 && integerSqrt < n) {
                            n = integerSqrt;
                            widget2 = widget3;
                        }
                    }
                }
                // With no other focusable widget, no widget keeps the focus.
                focused2 = widget2;
            }
            this.focused = focused2;
            if (this.focused != null) {
                this.focused.setFocused(true);
            }
        }
        this.widgets.removeElement(widget);
        this.refresh();
    }

    public final boolean containsWidget(final Widget widget) {
        return this.widgets.contains(widget);
    }

    /**
     * Moves the focus from the current focused widget, if any. A widget that is unfocusable or not
     * in this panel is ignored.
     */
    public final void setFocus(Widget focused) {
        // Unlike pointerPressed and handleKey, no repaint is requested here.
        if (focused.isFocusable() && this.widgets.contains(focused)) {
            if (this.focused != null) {
                this.focused.setFocused(false);
            }
            (this.focused = focused).setFocused(true);
        }
    }

    public final Widget getFocused() {
        return this.focused;
    }

    public final void setLeftLabel(final String leftLabel) {
        this.leftLabel = leftLabel;
        this.refresh();
    }

    public final void setRightLabel(final String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public final void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackground(final Image background) {
        this.background = background;
    }

    /**
     * Bit-by-bit integer square root. The test bit starts at 2^30 and drops by a factor of four in
     * each of 16 rounds, so the result is floor(sqrt(n)) for non-negative n. For n = 25, bit 16 is
     * the first accepted (n becomes 9, root 16). Then 20 > 9 halves the root to 8. Finally 9 <= 9
     * gives root 5 and n 0.
     */
    private static int integerSqrt(int n) {
        int n2 = 1073741824;
        int n3 = 0;
        for (int i = 0; i < 16; ++i) {
            int n4;
            if ((n4 = n2 + n3) <= n) {
                n -= n4;
                n3 = (n3 >> 1) + n2;
            }
            else {
                n3 >>= 1;
            }
            n2 >>= 2;
        }
        return n3;
    }

    /**
     * First focusable widget in list order, or null when none is focusable.
     */
    private Widget firstFocusable() {
        for (int size = this.widgets.size(), i = 0; i < size; ++i) {
            final Widget widget;
            if ((widget = (Widget) this.widgets.elementAt(i)).isFocusable()) {
                return widget;
            }
        }
        return null;
    }

    private Widget lastFocusable() {
        int size;
        for (int i = size = this.widgets.size(); --i >= 0; --size) {
            final Widget widget;
            if ((widget = (Widget) this.widgets.elementAt(i)).isFocusable()) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Returns the nearest focusable widget after the given one in list
     * order and wraps to the first. With [A,B,C] all focusable, B gives C and C gives A. An
     * unknown widget gives lastFocusable.
     */
    public final Widget nextWidget(final Widget widget) {
        final Widget firstFocusable = this.firstFocusable();
        Widget widget2 = firstFocusable;
        int size;
        // Walking backward, widget2 holds the nearest focusable widget after index i, so reaching
        // the target returns its successor; a null target never matches and falls through to
        // lastFocusable.
        for (int i = size = this.widgets.size(); --i >= 0; --size) {
            final Widget current;
            if ((current = (Widget) this.widgets.elementAt(i)) == widget) {
                return widget2;
            }
            if (current.isFocusable()) {
                widget2 = current;
            }
        }
        return this.lastFocusable();
    }

    /**
     * Returns the nearest focusable widget before the given one in list order and wraps to
     * the last. With [A,B,C], B gives A and A gives C. An unknown widget gives firstFocusable.
     */
    public final Widget previousWidget(final Widget widget) {
        final Widget lastFocusable = this.lastFocusable();
        Widget widget2 = lastFocusable;
        // Mirror of nextWidget: walking forward keeps the nearest focusable widget before index i,
        // and a null target falls through to firstFocusable.
        for (int size = this.widgets.size(), i = 0; i < size; ++i) {
            final Widget current;
            if ((current = (Widget) this.widgets.elementAt(i)) == widget) {
                return widget2;
            }
            if (current.isFocusable()) {
                widget2 = current;
            }
        }
        return this.firstFocusable();
    }

    /**
     * Searches from the end of the list. The highest-index focusable widget containing the point
     * wins. If none of the hits is focusable, the hit with the lowest index is returned, since
     * each earlier hit overwrites the last. pointerPressed and pointerReleased check isFocusable,
     * so an unfocusable result there means the event is dropped.
     */
    private Widget widgetAt(final int n, final int n2) {
        int size;
        Widget widget = null;
        for (int i = size = this.widgets.size(); --i >= 0; --size) {
            final Widget widget2;
            if ((widget2 = (Widget) this.widgets.elementAt(i)).containsPoint(n, n2)) {
                if (widget2.isFocusable()) {
                    return widget2;
                }
                widget = widget2;
            }
        }
        if (widget != null) {
            return widget;
        }
        return null;
    }

    public boolean pointerPressed(final int n, final int n2) {
        final Widget widgetAt;
        if ((widgetAt = this.widgetAt(n, n2)) != null && widgetAt.isFocusable()) {
            // A widget inside a WidgetList is selected through its list and flagged focused, but
            // the panel's focused field is left unchanged.
            if (widgetAt.getList() instanceof WidgetList) {
                widgetAt.getList().select(widgetAt);
                widgetAt.setFocused(true);
                return widgetAt.pointerPressed(n, n2);
            }
            // The focus moves from the current focused widget, if any, to the pressed one.
            if (this.focused != null) {
                this.focused.setFocused(false);
            }
            this.focused = widgetAt;
            widgetAt.setFocused(true);
            this.setFocus(widgetAt);
            return widgetAt.pointerPressed(n, n2);
        }
        // Nothing focusable is under the point, so the press is reported as not handled.
        return false;
    }

    public boolean pointerReleased(final int n, final int n2) {
        // Taps in the bottom eleventh of the panel act as soft keys. For a 240x320 panel that is y
        // > 291, with the left zone at x <= 78 and the right zone at x >= 162. The left zone needs
        // a non-empty label, the right only a non-null one.
        if (n2 > this.height - this.height / 11) {
            if ((this.leftLabel != null && !this.leftLabel.equals("")) && n <= this.width / 3 - 2) {
                this.handleKey(Panel.softKeyLeft);
                return true;
            }
            if (this.rightLabel != null && n >= (this.width / 3 << 1) + 2) {
                this.handleKey(Panel.softKeyRight);
                return true;
            }
        }
        // Without a grab, the release goes to the focusable widget under the point, and the method
        // still returns false.
        if (this.pendingWidget == null) {
            final Widget widgetAt;
            if ((widgetAt = this.widgetAt(n, n2)) != null && widgetAt.isFocusable()) {
                widgetAt.pointerReleased(n, n2);
            }
        }
        else {
            // A grabbed widget gets the release wherever the pointer is, and the grab ends here.
            this.pendingWidget.pointerReleased(n, n2);
            this.pendingWidget = null;
        }
        return false;
    }

    public boolean pointerGrab(final int n, final int n2) {
        // The hit is stored even when unfocusable, although only a focusable one is sent the grab.
        this.pendingWidget = this.widgetAt(n, n2);
        if (this.pendingWidget != null && this.pendingWidget.isFocusable()) {
            this.pendingWidget.pointerGrab(n, n2);
            return true;
        }
        return false;
    }

    public void handleKey(final int n) {
        int gameAction = 0;
        try {
            // getGameAction throws for key codes the canvas does not map; the action then stays 0,
            // so the key can still match a soft key below.
            gameAction = this.canvas.getGameAction(n);
        }
        catch (Exception ex) {}
        boolean handleGameAction = false;
        Widget widget = this.focused;
        if (this.focused != null) {
            // The focused widget gets the first chance, and a true result ends handling, so a
            // widget can consume UP and DOWN itself.
            handleGameAction = this.focused.handleGameAction(gameAction, n);
        }
        if (!handleGameAction) {
            // UP moves to an earlier widget, and DOWN to a later one.
            if (gameAction == Canvas.UP) {
                widget = this.previousWidget(this.focused);
            }
            if (gameAction == Canvas.DOWN) {
                widget = this.nextWidget(this.focused);
            }
            // With no focus, UP gives firstFocusable and DOWN gives lastFocusable; with no
            // focusable widget both give null and nothing changes.
            if (widget != this.focused) {
                if (this.focused != null) {
                    this.focused.setFocused(false);
                }
                this.focused = widget;
                this.focused.setFocused(true);
                this.refresh();
            }
            // The soft keys pass their label text to the showMessage and showWarning hooks, which
            // are empty in this class; a key the focused widget handled never gets here.
            if (n == Panel.softKeyLeft && this.leftLabel != null) {
                this.showMessage(this.leftLabel);
            }
            if (n == Panel.softKeyRight && this.rightLabel != null) {
                this.showWarning(this.rightLabel);
            }
        }
    }

    public void keyPressed(final int n) {
        if (this.focused != null) {
            // Unlike handleKey, getGameAction is not guarded here, so an exception from it reaches
            // the caller.
            this.focused.keyPressed(this.getCanvas().getGameAction(n), n);
        }
    }

    public void keyReleased(final int n) {
        if (this.focused != null) {
            this.focused.keyReleased(this.getCanvas().getGameAction(n), n);
        }
    }

    public boolean handleCommand(final Command command) {
        return false;
    }

    public void showMessage(final String s) {
    }

    public void showWarning(final String s) {
    }

    public final int getCanvasWidth() {
        return this.canvas.getWidth();
    }

    public final int getCanvasHeight() {
        return this.canvas.getHeight();
    }

    public final void refresh() {
        // Only requests a repaint of the whole canvas; paint runs later through the canvas.
        this.getCanvas().repaint();
    }

    public void sizeChanged(final int n, final int n2) {
        // The panel's own size is re-read from the canvas, while the arguments pass unchanged to
        // every widget; the clip again covers the whole canvas.
        this.width = this.getCanvasWidth();
        this.height = this.getCanvasHeight();
        this.clipWidth = this.width;
        this.clipHeight = this.height;
        for (int i = 0; i < this.widgets.size(); ++i) {
            ((Widget) this.widgets.elementAt(i)).setSize(n, n2);
        }
    }

    public final int gameAction(final int n) {
        return this.canvas.getGameAction(n);
    }

    public final void paintLeftLabel(final Graphics graphics) {
        if (this.leftLabel != null) {
            // RGB 0xEEEEEE. The text's top sits 3 px plus one line height above the bottom.
            graphics.setColor(15658734);
            graphics.setFont(Panel.menuFont);
            graphics.drawString(this.leftLabel, 13, this.getCanvasHeight() - Panel.menuFont.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintRightLabel(final Graphics graphics) {
        if (this.rightLabel != null) {
            graphics.setColor(15658734);
            final int stringWidth = Panel.menuFont.stringWidth(this.rightLabel);
            graphics.setFont(Panel.menuFont);
            // The text's right edge sits 14 px (5 + 9) from the right border; for a 240 px canvas
            // and a 40 px label it starts at x = 186.
            graphics.drawString(this.rightLabel, this.getCanvasWidth() - stringWidth - 5 - 9, this.getCanvasHeight() - Panel.menuFont.getHeight() - 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void paintExtra(final Graphics graphics) {
    }

    public void setActive(final boolean b) {
    }

    public void paint(final Graphics graphics) {
        graphics.setClip(0, 0, this.clipWidth, this.clipHeight);
        graphics.setColor(this.backgroundColor);
        // The fill reaches one pixel past each edge of the panel.
        graphics.fillRect(-1, -1, this.width + 2, this.height + 2);
        if (this.background != null) {
            // The image is centred on the canvas; a 200x100 image on a 240x320 canvas is drawn at
            // (20, 110).
            graphics.drawImage(this.background, (this.getCanvasWidth() - this.background.getWidth()) / 2, (this.getCanvasHeight() - this.background.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Widgets are drawn in list order, so later ones overlap earlier ones, and the focused
        // widget is drawn last so it is on top.
        for (int i = 0; i < this.widgets.size(); ++i) {
            final Widget widget;
            if ((widget = (Widget) this.widgets.elementAt(i)) != this.focused) {
                widget.paint(graphics);
            }
        }
        if (this.focused != null) {
            this.focused.paint(graphics);
        }
    }

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
