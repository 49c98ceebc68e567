/*
 * Draws a one-line row of text segments between a left and a right arrow image, with one segment
 * highlighted as the selection. Items come from the constructor array or from text split on "|".
 * Every change to the items recomputes the width and resets the selection to the first item. A
 * press on either arrow steps the selection through moveSelection, with key 2 going back and key 5
 * going forward. A press in the middle picks a segment directly. Each selection made by the user
 * calls updateLayout and fires a Log event that carries the selected item's text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowSelector extends Component
{
    public ArrowSelector(Image image, String strings[])
    {
        super();
        ImageLoader il = new ImageLoader();
        // Both arrows must be loaded before setItems runs, because setItems reads
        // leftArrow.getWidth() to size the component.
        leftArrow = il.load("/res/left_arrow.png", true);
        rightArrow = il.load("/res/right_arrow.png", true);
        setItems(strings);
        // The height is one font line plus two pixels, which is the band that paint centres the
        // text and arrows in.
        height = font.getHeight() + 2;
    }

    public final void setText(String text, boolean animated)
    {
        super.setText(text, animated);
        setItems(StringUtil.split(text, "|"));
    }

    private void setItems(String strings[])
    {
        items = strings;
        int i = 0;
        for(int j = 0; j < strings.length; j++)
            i += font.stringWidth(strings[j]) + 4;

        // The width adds each item's text width plus 4, then both arrow slots, each sized from the
        // left arrow's width plus 3, then one pixel. Example: items 20 and 30 wide with an 8-pixel
        // arrow give 24 + 34 + 2 * 11 + 1 = 81.
        width = i + 2 * (leftArrow.getWidth() + 3) + 1;
        selectedIndex = 0;
        updateLayout();
    }

    public final boolean pointerPressed(int retval, int j)
    {
        boolean flag;
        // Only presses that the base component reports as hits are handled, and that hit result is
        // what the method returns.
        if(flag = super.pointerPressed(retval, j))
        {
            // The left hit zone spans the arrow width plus 4 pixels from the left edge. The right
            // zone at the next check spans the arrow width plus 7 pixels from the right edge.
            if(retval < getX() + leftArrow.getWidth() + 3 + 1)
            {
                moveSelection(2, -1);
                return true;
            }
            if(retval > (getX() + getWidth()) - rightArrow.getWidth() - 3 - 4)
            {
                moveSelection(5, -1);
                return true;
            }
            try
            {
            int selector=0;
            // The inner width is divided by the press offset past the arrow area. Example: width
            // 81 and arrow 8 give an inner width of 59. A press 40 pixels in gives 59 / 18 = 3, so
            // index 0. A press 80 pixels in gives 59 / 58 = 1, so index 2, which is clamped to the
            // last item. A press exactly 22 pixels in divides by zero, and the catch below
            // swallows it.
            selector = (getWidth() - (leftArrow.getWidth() << 1) - 6) / (retval - getX() - (leftArrow.getWidth() << 1) - 6);
            // Results out of range, including negative ones, fall back to 3, which selects index
            // 0.
            if(selector > 3 || selector < 0) selector = 3;
            selectedIndex = Math.min(3 - selector, items.length - 1);
            updateLayout();
            fireEvent(new Log(this, 0, items[selectedIndex]));
            }
            catch(Exception ex) { }
        }
        return flag;
    }

    public final void pointerReleased(int i, int j)
    {
    }

    public final boolean moveSelection(int key, int i)
    {
        // Any key other than 2 or 5, or a step past either end, leaves the selection unchanged and
        // returns false.
        if(key == 2 && selectedIndex > 0)
        {
            selectedIndex--;
            updateLayout();
            fireEvent(new Log(this, 0, items[selectedIndex]));
            return true;
        }
        if(key == 5 && selectedIndex < items.length - 1)
        {
            selectedIndex++;
            updateLayout();
            fireEvent(new Log(this, 0, items[selectedIndex]));
            return true;
        } else
        {
            return false;
        }
    }

    public final void setSelectedIndex(int i)
    {
        selectedIndex = i;
        updateLayout();
    }

    public final void paint(Graphics g)
    {
        super.paint(g);
        // With fewer than two items only the base paint is drawn, so neither arrows nor segments
        // appear.
        if(items.length < 2)
            return;
        int i = x;
        g.drawImage(leftArrow, i, y + (getHeight() - leftArrow.getHeight()) / 2 + 1, 20);
        i += leftArrow != null ? leftArrow.getWidth() : 0;
        i += 3;
        for(int j = 0; j < items.length; j++)
        {
            // Each segment is 5 pixels wider than its text. The cursor then advances by k - 1, so
            // neighbouring segments overlap by one pixel.
            int k = font.stringWidth(items[j]) + 5;
            g.setColor(bgColor);
            if(j == selectedIndex)
            {
                drawSegment(g, segmentImage, selectedColor, i, y, k, height, 0);
                g.setFont(font);
                g.setColor(j != selectedIndex ? textColor : selectedTextColor);
                g.drawString(items[j], i + 2, y + height / 2 - font.getHeight() / 2, 20);
            } else
            {
                drawSegment(g, segmentImage, bgColor, i, y, k, height, 0);
                g.setFont(font);
                g.setColor(j != selectedIndex ? textColor : selectedTextColor);
                g.drawString(items[j], i + 2 + ((k - k) / 2), y + height / 2 - font.getHeight() / 2, 20);
            }
            // Each segment after the first gets a divider line on its left edge, drawn on the
            // pixel it shares with the previous segment.
            if(j != 0)
            {
                g.setColor(textColor);
                g.drawLine(i, y + 2, i, (y + height) - 1);
            }
            i += k - 1;
        }

        // A 4-pixel gap is left after the last segment before the right arrow is drawn.
        i += 4;
        g.drawImage(rightArrow, i, y + (getHeight() - rightArrow.getHeight()) / 2 + 1, 20);
    }
    private String items[];
    private int selectedIndex;
    private Image leftArrow;
    private Image rightArrow;
}
