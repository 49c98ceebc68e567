package unnamed;

/**
 * The menu that slides up over a screen: its entries one under another. slide(1, 0) shows it
 * with its bottom edge on the menu offset; slide(-1, 0) puts it away with its top edge there.
 */
public class OptionsMenu extends MenuEntry
{
    private int offsetX;
    private int offsetY;
    private boolean shown;

    public OptionsMenu(final String name, final String[] labels, final MenuEntry[] entries) {
        super(name);
        // RGB 0xEEEEEE
        this.backgroundColor = 15658734;
        for (int i = 0; i < entries.length; ++i) {
            entries[i].setText(labels[i]);
            this.add(entries[i]);
        }
    }

    public final void setMenuOffset(final int x, final int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final boolean isShown() {
        return this.shown;
    }

    /**
     * A positive vertical direction shows the menu, any other puts it away; a positive horizontal
     * one also moves it left by its width. Put away, it is neither painted nor focusable.
     */
    public final void slide(final int vertical, final int horizontal) {
        this.shown = vertical > 0;
        this.visible = this.shown;
        this.setPosition(horizontal > 0 ? this.offsetX - this.width : this.offsetX, this.shown ? this.offsetY - this.height : this.offsetY);
        this.refresh();
    }
}
