package unnamed;

/**
 * A box of text beside an image; it may carry a link, and it can be chosen.
 */
public class InfoBox extends Widget
{
    public InfoBox() {
        this.focusable = true;
    }
}
