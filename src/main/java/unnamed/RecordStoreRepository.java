/*
 * Keeps PortfolioItem entries in named RMS record stores, with each record a run of UTF strings:
 * title, source, link, image URL and an optional date. saveRecord appends a new record and, in one
 * mode, deletes the item's earlier record. loadRecords and deleteMatching scan every record id up
 * to getNextRecordID and decode each record in the same field order. Ids that do not exist are
 * skipped. Each public instance method opens the store through openStore and closes it in its
 * finally block.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreRepository extends RecordStoreBase
{
    public RecordStoreRepository()
    {
    }

    public final int saveRecord(String recordStoreName, PortfolioItem item)
    {
       RecordStore rs = openStore(recordStoreName);
       int res_id = -1;
       try
       {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            // When PortfolioItem.mode is 0 the save acts as a replace. The record named by the
            // item's id is deleted after the new record has been added.
            boolean del_record = PortfolioItem.mode == 0;
            out.writeUTF(item.getTitle());
            // Newlines in the source are swapped for a marker string, and the loaders below swap
            // them back when they read the record.
            out.writeUTF(StringUtil.replace(item.getSource(), "\n", "&ldquo;n"));
            out.writeUTF(item.getLink());
            out.writeUTF(item.getImageUrl());
            // The date field is written only when a date is present. The readers read it in a
            // separate try, so a record without it still loads.
            if(item.getDate() != null)
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getDate());
                cal.setTimeZone(TimeZone.getTimeZone("GMT+3"));
                out.writeUTF(cal.getTime().toString());
            }
            // The id is parsed before anything is added. A non-numeric id therefore throws, the
            // outer catch handles it, and no record is written and -1 is returned.
            int rec_id = Integer.parseInt(item.getId());
            res_id = rs.addRecord(buffer.toByteArray(), 0, buffer.size());
            // The item's index becomes the new record id in string form.
            item.setIndex((new StringBuffer()).append(res_id).append("").toString());
            if(del_record)
                try
                {
                    // A failed delete, for example because that id no longer exists, is ignored,
                    // and the new record stays.
                    rs.deleteRecord(rec_id);
                }
                catch(Exception e) { }
            out.close();
            buffer.close();
        }
        catch(Exception e)
        {
            System.out.print(e.toString());
        }
        finally
        {
            closeStore(rs);
        }
        return res_id;
    }

    /**
     * Deletes every record whose title equals the item's title, so duplicate titles are all
     * removed. The other fields are decoded but not compared.
     */
    public final void deleteMatching(String recordStoreName, PortfolioItem item)
    {
        RecordStore rs;
        PortfolioItem stored;
        DataInputStream in;
        int recordId;
        rs = openStore(recordStoreName);
        try {
	        if(rs.getNumRecords() > 0)
	        {
	            // One 250-byte buffer is reused for every record. When a record is larger, the
	            // buffer is replaced by one of its size plus 100, and the stream is rewrapped
	            // around the new array.
	            byte entry[] = new byte[250];
	            in = new DataInputStream(new ByteArrayInputStream(entry));
	
	            // MIDP record ids start at 1, so id 0 and any deleted ids throw
	            // InvalidRecordIDException and are skipped.
	            for(recordId = 0; recordId < rs.getNextRecordID(); recordId++)
	                try
	                {
	                    int i = rs.getRecordSize(recordId);
	                    if(i > entry.length)
	                    {
	                        entry = new byte[i + 100];
	                        in = new DataInputStream(new ByteArrayInputStream(entry));
	                    }
	                    rs.getRecord(recordId, entry, 0);
	                    // reset moves the stream back to the start of the buffer, because the
	                    // stream was never advanced past mark position 0. Bytes left over from a
	                    // longer earlier record are never reached, because readUTF reads by its
	                    // own length prefix.
	                    in.reset();
	                    stored = new PortfolioItem();
	                    stored.setIndex((new StringBuffer()).append(recordId).append("").toString());
	                    stored.setTitle(in.readUTF());
	                    stored.setSource(StringUtil.replace(in.readUTF(), "&ldquo;n", "\n"));
	                    stored.setLink(in.readUTF());
	                    stored.setImageUrl(in.readUTF());
	                    try
	                    {
	                        stored.setDate(ResponseParser.parseDate(in.readUTF()));
	                    }
	                    catch(Exception e) { }
	                    if(stored.getTitle().equals(item.getTitle())) rs.deleteRecord(recordId);
	                }
	                catch(InvalidRecordIDException e) { }
	                catch(Exception e)
	                {
	                    // A record that fails to decode is logged, and the scan goes on to the
	                    // next id.
	                    Log.error(e.toString());
	                }
	
	            in.close();
	        }
        }
        catch(Exception e)
        {
        	Log.error(e.toString());
        }
        catch(Error e) { }
        finally
        {
            closeStore(rs);
        }
    }
    
    /**
     * Returns the items in record id order, each with its index set to its record id. The Vector
     * is empty when the store has no records or when the scan fails.
     */
    public final Vector loadRecords(String recordStoreName)
    {
        RecordStore rs = openStore(recordStoreName);

        DataInputStream in;
        Vector items = new Vector();
        try {
	        if(rs.getNumRecords() > 0)
	        {
	            byte entry[] = new byte[250];
	            in = new DataInputStream(new ByteArrayInputStream(entry));
	            int recordId;
	            for(recordId = 0; recordId < rs.getNextRecordID(); recordId++)
	                try
	                {
	                    int i = rs.getRecordSize(recordId);
	                    if(i > entry.length)
	                    {
	                        entry = new byte[i + 100];
	                        in = new DataInputStream(new ByteArrayInputStream(entry));
	                    }
	                    rs.getRecord(recordId, entry, 0);
	                    in.reset();
	                    PortfolioItem item = new PortfolioItem();
	                    item.setIndex((new StringBuffer()).append(recordId).append("").toString());
	                    item.setTitle(in.readUTF());
	                    item.setSource(StringUtil.replace(in.readUTF(), "&ldquo;n", "\n"));
	                    item.setLink(in.readUTF());
	                    item.setImageUrl(in.readUTF());
	                    try
	                    {
	                        item.setDate(ResponseParser.parseDate(in.readUTF()));
	                    }
	                    catch(Exception e) { }
	                    items.addElement(item);
	                }
	                catch(InvalidRecordIDException e) { }
	                catch(Exception e)
	                {
	                	Log.error(e.toString());
	                }
	
	            in.close();
	        }
        }
        catch(Exception e)
        {
        	Log.error(e.toString());
        }
        catch(Error e) { }
        finally
        {
            closeStore(rs);
        }
        return items;
    }

    /**
     * Any failure, such as the store not existing, is ignored.
     */
    public static void deleteStore(String recordStoreName)
    {
        try
        {
            RecordStore.deleteRecordStore(recordStoreName);
        }
        catch(Exception e) { }
    }

    // Opens (creating if needed) the store; a failure propagates to the caller unchecked
    private static RecordStore openStore(String recordStoreName)
    {
        try
        {
            return RecordStore.openRecordStore(recordStoreName, true);
        }
        catch(RecordStoreException e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to the generic T is erased, so a checked exception is rethrown without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
