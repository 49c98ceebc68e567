package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * What the record-store classes share.
 */
public abstract class RecordStoreBase
{
    /** Closes the store, if there is one; a failure to close is dropped. */
    protected static void closeStore(final RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
