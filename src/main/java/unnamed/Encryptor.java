package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Credentials are kept encrypted, each in a record store named by its key (such as
 * "Twitter_Username"); they are sent on as stored. Signing in is the data server's work.
 */
public final class Encryptor extends RecordStoreBase
{
    /** The stored value for the key, or "" when there is none. */
    public static String getValue(final String key) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, false);
            return new String(store.getRecord(1), "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            closeStore(store);
        }
    }
}
