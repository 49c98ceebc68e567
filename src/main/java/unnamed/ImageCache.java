/*
 * Keeps SearchResult entries in MIDP record stores, each as a record that may also carry an image.
 * getStore parses a store once and caches it in memory, keyed by consecutive positions.
 * storeRecord appends a record but leaves that cached copy alone. deleteEntries removes records
 * and drops the cached copy, so the next getStore reads the store again. getImage scans the
 * records for the first one that carries pixels.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Record stores of SearchResults, an image among them when one is stored (the subscribed widgets
 * in "~F5" and "~M5", the wallpaper in "wallpaper"). getStore reads a store once and keeps it in
 * memory by position (0, 1, ...), where callers add the entries they put.
 */
public final class ImageCache extends RecordStoreBase
{
    /**
     * Store name to a Hashtable of Integer position to SearchResult, filled lazily by getStore.
     */
    private static final Hashtable stores = new Hashtable();

    public static Hashtable getStore(final String name) {
        Hashtable store = (Hashtable) ImageCache.stores.get(name);
        if (store == null) {
            store = new Hashtable();
            final RecordStore rs = open(name);
            try {
                // Record IDs start at 1, and getNextRecordID is one past the last ID ever given.
                // Deleted IDs read as null and are skipped, so positions stay consecutive: records
                // 1 and 3 become positions 0 and 1.
                for (int id = 1; id < rs.getNextRecordID(); ++id) {
                    final DataInputStream in = record(rs, id);
                    if (in != null) {
                        store.put(new Integer(store.size()), entry(in));
                    }
                }
            } catch (Exception e) {
                // A failed read keeps only the entries read so far, and that partial store is
                // still cached below.
                Log.error(e.toString());
            } finally {
                closeStore(rs);
            }
            // An empty store is cached too, so the records are not read again until deleteEntries
            // drops it.
            ImageCache.stores.put(name, store);
        }
        return store;
    }

    public static void putStore(final String name, final SearchResult entry) {
        storeRecord(name, entry, null);
    }

    /** Adds the entry, and the image's pixels after it when there is one. */
    public static void storeRecord(final String name, final SearchResult entry, final Image image) {
        final RecordStore rs = open(name);
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(buffer);
            // Record layout: four UTF strings, a flag, then width, height and width*height ARGB
            // ints. entry() must read the strings in this same order.
            out.writeUTF(entry.getWidgetId());
            out.writeUTF(entry.getSource());
            out.writeUTF(entry.getName());
            out.writeUTF(entry.getUrl());
            out.writeBoolean(image != null);
            if (image != null) {
                final int[] pixels = new int[image.getWidth() * image.getHeight()];
                // A scanlength of the width fills pixels row by row. A 2x3 image writes 6 ints
                // after its two dimensions.
                image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                out.writeInt(image.getWidth());
                out.writeInt(image.getHeight());
                for (int i = 0; i < pixels.length; ++i) {
                    out.writeInt(pixels[i]);
                }
            }
            // The cached copy from getStore is not updated here; callers add the entry to it
            // themselves.
            rs.addRecord(buffer.toByteArray(), 0, buffer.size());
        } catch (Exception e) {
            Log.error(e.toString());
        } finally {
            closeStore(rs);
        }
    }

    /** Deletes the entries of that name from the store, or all of them for "". */
    public static void deleteEntries(final String name, final String entryName) {
        final RecordStore rs = open(name);
        try {
            for (int id = 1; id < rs.getNextRecordID(); ++id) {
                final DataInputStream in = record(rs, id);
                // An empty entryName matches every record. Deleting inside the loop is fine
                // because record IDs never shift.
                if (in != null && (entryName.length() == 0 || entry(in).getName().equals(entryName))) {
                    rs.deleteRecord(id);
                }
            }
        } catch (Exception e) {
            Log.error(e.toString());
        } finally {
            closeStore(rs);
        }
        // The next getStore renumbers the surviving entries from 0.
        ImageCache.stores.remove(name);
    }

    /** The first image kept in the store, or null. */
    public static Image getImage(final String name) {
        final RecordStore rs = open(name);
        try {
            for (int id = 1; id < rs.getNextRecordID(); ++id) {
                final DataInputStream in = record(rs, id);
                // entry(in) skips the four strings before the flag; records without an image are
                // passed over.
                if (in != null && entry(in) != null && in.readBoolean()) {
                    final int width = in.readInt();
                    final int height = in.readInt();
                    final int[] pixels = new int[width * height];
                    for (int i = 0; i < pixels.length; ++i) {
                        pixels[i] = in.readInt();
                    }
                    // true keeps the stored alpha channel.
                    return Image.createRGBImage(pixels, width, height, true);
                }
            }
        } catch (Exception e) {
            Log.error(e.toString());
        } finally {
            closeStore(rs);
        }
        return null;
    }

    private static SearchResult entry(final DataInputStream in) throws IOException {
        final SearchResult entry = new SearchResult();
        entry.setWidgetId(in.readUTF());
        entry.setSource(in.readUTF());
        entry.setName(in.readUTF());
        entry.setUrl(in.readUTF());
        return entry;
    }

    private static RecordStore open(final String name) {
        try {
            // true creates a missing store, so an unknown name reads as empty. open runs before
            // each try, so its RuntimeException reaches the caller.
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** The record to read, or null when it was deleted. */
    private static DataInputStream record(final RecordStore rs, final int id) {
        try {
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        } catch (Exception e) {
            // Deleted IDs throw here; any other read failure also gives null.
            return null;
        }
    }
}
