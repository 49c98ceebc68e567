/*
 * Stores AppContext settings in an RMS record store, with each record holding six ints in order:
 * value1, value2, flag1, value3, flag2 and flag3. Booleans are written as 1 or 0. loadSettings
 * decodes each record into an AppContext whose id is the record id. saveSettings overwrites the
 * record at values.id, or appends one when that id is missing, and stores the new id back in
 * values.id. Failures to open the store, and any failure while saving, are rethrown unchecked
 * through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsRecordStore extends RecordStoreBase
{

    public SettingsRecordStore()
    {
    }

    public final Vector loadSettings(String recordStoreName)
    {
        RecordStore rs;
        Vector i1;
        DataInputStream in;
        int i2;
        try
        {
            rs = RecordStore.openRecordStore(recordStoreName, true);
        }
        catch(RecordStoreException e)
        {
            // A store that cannot be opened is rethrown unchecked, so no Vector is returned.
            throw sneakyThrow(e);
        }
        i1 = new Vector();
        try {
	        if(rs.getNumRecords() > 0)
	        {
	            // Each record is six 4-byte ints, 24 bytes in all. A larger record still replaces
	            // the buffer with one of its size plus 100.
	            byte entry[] = new byte[250];
	            in = new DataInputStream(new ByteArrayInputStream(entry));
	
	            int i3 =0;
	            int i4 = 0;
	            // MIDP record ids start at 1, so id 0 and deleted ids throw
	            // InvalidRecordIDException and are skipped.
	            for(i2 = 0; i2  < rs.getNextRecordID(); i2++)
	                try
	                {
	                    int i = rs.getRecordSize(i2);
	                    if(i > entry.length)
	                    {
	                        entry = new byte[i + 100];
	                        in = new DataInputStream(new ByteArrayInputStream(entry));
	                    }
	                    rs.getRecord(i2, entry, 0);
	                    in.reset();
	                    AppContext ai1 = new AppContext();
	                    i3 = in.readInt();
	                    i4 = in.readInt();
	                    // Any stored value other than 1 reads as false.
	                    boolean flag1 = in.readInt() == 1;
	                    int i5 = in.readInt();
	                    boolean flag2 = in.readInt() == 1;
	                    boolean flag3 = in.readInt() == 1;
	                    ai1.id = i2;
	                    ai1.value1 = i3;
	                    ai1.value2 = i4;
	                    ai1.flag1 = flag1;
	                    ai1.value3 = i5;
	                    ai1.flag2 = flag2;
	                    ai1.flag3 = flag3;
	                    i1.addElement(ai1);
	                }
	                catch(InvalidRecordIDException e) { }
	                catch(Exception e)
	                {
	                    // A record that is too short or otherwise unreadable is logged and left
	                    // out of the result.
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

        return i1;

    }

    public final int saveSettings(String recordStoreName, AppContext values)
    {
      try
      {
       int res_id;

       RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
       res_id = 0;
       ByteArrayOutputStream buffer=null;
       DataOutputStream out=null;
       try
       {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);
            out.writeInt(values.value1);
            out.writeInt(values.value2);
            out.writeInt(values.flag1 ? 1 : 0);
            out.writeInt(values.value3);
            out.writeInt(values.flag2 ? 1 : 0);
            out.writeInt(values.flag3 ? 1 : 0);
            // The record named by values.id is overwritten in place. An id that names no existing
            // record, such as 0, falls through to addRecord below.
            res_id = values.id;
            try
            {
            	rs.setRecord(res_id, buffer.toByteArray(), 0, buffer.size());
            }
            catch(InvalidRecordIDException e)
            {
            	//occurs when the record is not found, not the case if the record was created via this method
            	res_id = rs.addRecord(buffer.toByteArray(), 0, buffer.size());
            	// The new id is written back, so the next save with the same AppContext overwrites
            	// this record instead of appending another.
            	values.id = res_id;
            }

        }
        catch(Exception e)
        {
        	// The rethrown exception passes through the finally below and is then rethrown
        	// unchecked by the outer catch.
        	throw e;
        }
        finally
        {
            // Both streams are closed and the store is closed in this finally, whether or not the
            // write succeeded.
            if (out != null)
            {
            	out.flush();
            	out.close();
            }
            if (buffer != null)
            {
            	buffer.flush();
            	buffer.close();
            }
            closeStore(rs);
        }
        
        // Returns the id of the record that was written, which may be newly assigned.
        return values.id;
      }
      catch(Throwable thrown)
      {
        throw sneakyThrow(thrown);
      }
    }

    /**
     * The cast to the generic T is erased, so checked exceptions escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
