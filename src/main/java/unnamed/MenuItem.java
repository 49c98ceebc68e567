package unnamed;

/**
 * A row or button that can be chosen: its text, icon and link.
 */
public class MenuItem extends Widget
{
    public MenuItem(final String text) {
        this.text = text;
        this.focusable = true;
    }
}
