package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads an image from an http URL (through LoginClient) or from a resource path, keeping it
 * for the next call when asked to cache it. A failure is logged and gives null.
 */
public final class ImageLoader
{
    private static final Hashtable cache = new Hashtable();

    public static Image load(final String path, final boolean cached) {
        Image image = (Image) ImageLoader.cache.get(path);
        if (image != null) {
            return image;
        }
        InputStream stream = null;
        try {
            if (path.startsWith("http")) {
                image = Image.createImage(stream = LoginClient.openStream(path));
            } else {
                image = Image.createImage(path);
            }
            if (cached) {
                ImageLoader.cache.put(path, image);
            }
        } catch (Exception e) {
            Log.error(new StringBuffer().append("Image ").append(path).append(": ").append(e.toString()).toString());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
        return image;
    }
}
