package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture made of frames, drawn at the sprite's top-left over what a Widget paints; when it
 * loops, each paint shows the next frame.
 */
public class ImageSprite extends Widget
{
    private Image[] frames = new Image[0];
    private int frame;
    private boolean loop;

    public ImageSprite(final String text, final boolean focusable) {
        this.text = text;
        this.focusable = focusable;
    }

    public final void setFrames(final Image[] frames) {
        this.frames = frames;
        this.frame = 0;
        this.refresh();
    }

    public final void setLoop(final boolean loop) {
        this.loop = loop;
    }

    public void paint(final Graphics graphics) {
        super.paint(graphics);
        if (this.visible && this.frames.length > 0 && this.frames[this.frame % this.frames.length] != null) {
            graphics.drawImage(this.frames[this.frame % this.frames.length], this.x, this.y, Graphics.TOP | Graphics.LEFT);
            if (this.loop) {
                this.frame = (this.frame + 1) % this.frames.length;
            }
        }
    }
}
