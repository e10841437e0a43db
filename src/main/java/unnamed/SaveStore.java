/*
 * Keeps the game's five saved settings in an RMS record store and serves data files for the
 * current level. Those files come either from an in-memory table, filled by downloading and
 * parsing a level package, or from the application's own resources. A variant digit read at
 * construction picks the download address, and variant 0 skips all downloading and treats every
 * level as loaded. loadLevel() drives the flow: reset() saves state and reopens the store,
 * download() fetches a package, readEntries() splits it into named byte arrays, and isLoaded()
 * compares their count with the package header. loadState and the progress counters are public so
 * a caller can poll them during a load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {

    // Save store + resource manager (loads the game one level at a time).
    // Resources can be downloaded over the air; each level package
    // contains all the data files it needs.
    
    private int entryCount = 0;
    /**
     * Opened by openStore(); it is null before that and briefly during reset(), and every record
     * helper needs it open.
     */
    private RecordStore recordStore = null;
    /**
     * Name of the RMS store; openStore() deletes and recreates it when its record count is wrong.
     */
    private String storeName = "duke2save";
    private ByteArrayOutputStream byteBuffer = null;// This is used to convert each primitive type to a byte array
    /**
     * Shared by all record writers; each writer resets byteBuffer after copying its bytes, so
     * every record holds exactly one value.
     */
    private DataOutputStream outStream = null;
    /**
     * Static, so it is shared across instances; holds the entry count from the last package
     * header, and isLoaded() compares the table size against it.
     */
    private static int expectedCount = 0;
    // This is used each time we perform an RMS write
    private byte[] pendingBytes = null;
    /**
     * Empty unless the variant digit or the content.url property sets it; download addresses are
     * built by appending a path to it.
     */
    private String baseUrl = "";
              
    /**
     * Maps an entry's file name to its bytes; loadResource() and getCached() look here first, and
     * reset() replaces it with an empty table.
     */
    private Hashtable resources = null;
    
    // this is used in both read/writing so that we dont have to 
    // search to find what index we need
    public int nextRecordId = 3;
    
    // Useful for showing percent downloaded..
    public long downloadSize = 0;
    /**
     * Both are set per download: download() sets downloadSize to the content length and adds each
     * chunk read to downloadedBytes.
     */
    public long downloadedBytes;
    
    /**
     * Starts at expectedCount minus two, which is -2 while expectedCount is 0, and is overwritten
     * with the header count once a package is parsed.
     */
    public long totalEntries = expectedCount - 2;

    /**
     * Counts the entries stored by readEntries() for progress; only reset() sets it back to 0.
     */
    public long entriesRead = 0;

    /**
     * Level whose package is in the table; it is stored as a byte in record 3, so only values up
     * to 127 come back unchanged.
     */
    public int levelIndex = 0;
    
    
    /**
     * 0 while starting a load, 1 while downloading, 2 while parsing, and 3 when loadLevel()
     * finishes or fails in its outer block.
     */
    public int loadState = 0;
    /**
     * 0 means no download address; 5 and 9 select the two addresses and the mapping used by
     * scaleIndex().
     */
    public int variant = 0;
    
    /**
     * The table and writer are built first because loadResource() reads the table; a missing or
     * empty package file leaves variant at 0. The first character must be a digit, since
     * Integer.parseInt throws NumberFormatException otherwise, and that leaves the constructor.
     */
    public SaveStore()
    {           
        this.resources = new Hashtable();
        this.byteBuffer = new ByteArrayOutputStream();// This is used to convert each primitive type to a byte array
        this.outStream = new DataOutputStream(this.byteBuffer);
        // the first character of the package file selects the download variant
        byte[] o = this.loadResource("/text/packages.text");
        if(o!=null && o.length>0)
        {
            char ca = (char)o[0];
            this.variant = Integer.parseInt(ca + "");
            if(this.variant == 9)
                baseUrl = "http://content.example/mw/duke2/j2me_8100";//8100
                
            else if(this.variant == 5)
                baseUrl = "http://content.example/mw/duke2/j2me_8200";//8200
        }
        // a setting points the content address at another server, such as a local stand-in
        if (System.getProperty("content.url") != null) baseUrl = System.getProperty("content.url");
    }

    /**
     * Variant 5 groups ids in runs: 1 to 3 give 1, 4 to 6 give 2, 7 to 9 give 3, 10 to 13 give 4
     * and 14 gives 5. For example, 11 passes the fourth test and gives 4. Ids above 14 give 0,
     * while ids of 3 or less, including 0 and negatives, give 1. Variant 9 returns the id
     * unchanged, and any other variant returns 0.
     */
    public final int scaleIndex(int n)
	{
    // maps a resource set id (1~14) to an image set id for the current variant
		int v = 0;
		if (variant == 5) {
                    if (n <= 3)
                            v = 1;
                    else if (n <= 6)
                            v = 2;
                    else if (n <= 9)
                            v = 3;
                    else if (n <= 13)
                            v = 4;
                    else if (n <= 14)
                            v = 5;
		}
		else if (variant == 9)
		{
                    v = n;
		}
		return v;
	}
    
    /**
     * Saves the current settings before the store is closed, then clears every counter and the
     * table so the next package starts from zero, and reopens the store; returns openStore()'s
     * result.
     */
    private boolean reset()
    {
        // Runs first so the levelIndex and Game values still in memory reach the records before
        // the store closes. With no store open yet, the record writers throw NullPointerException,
        // which leaves this method.
        saveState();
        resources = null;
        nextRecordId = 3;
        downloadSize = 0;
        downloadedBytes = 0;
        // Clearing the static count makes isLoaded() report false until a new package header is
        // read.
        expectedCount = 0;
        totalEntries = expectedCount - 2;
        entriesRead = 0;
        entryCount = 0;
        System.gc();
        this.closeStore();
        recordStore = null;
        if(resources!=null&&resources.size() > 0 )
        {

            resources = null;
            System.gc();
        }
        resources = new Hashtable();
        System.gc();
        return openStore();
    }
    /**
     * Swallows every error, including one from closing a store that is already closed, so callers
     * can call it unconditionally.
     */
    public final void closeStore() {
        try {
            if (this.recordStore != null) {
                this.recordStore.closeRecordStore();
            }
        } catch (Exception ex) {
        }
    }
    
    /**
     * Opens or creates the store and makes sure it holds exactly the five records that saveState()
     * and restoreState() use; any other non-zero count causes the store to be deleted and
     * recreated.
     */
    public final boolean openStore()
    {
        try 
        {
            recordStore = RecordStore.openRecordStore(storeName, true);//如果不存在就创建
            // a valid save holds exactly 5 records: the sound and vibration
            // flags, the level index and two saved values
            int size = this.recordStore.getNumRecords();
            // For example, a store with 3 records is deleted and recreated empty, then refilled
            // with defaults below.
            if(size != 0 && size != 5)
            {
                this.recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(storeName);
                this.recordStore = RecordStore.openRecordStore(storeName, true);
                size = this.recordStore.getNumRecords();

            }
            // The records must be added in this order, because a new store hands out IDs 1 to 5
            // and saveState() writes to those fixed IDs.
            if(size == 0 )
            {
                // initialize
                // create the new standard record set
                this.addBooleanRecord(Game.soundEnabled);//声音
                this.addBooleanRecord(Game.vibrationEnabled);//震动
                this.addByteRecord((byte)this.levelIndex);//关卡
                this.addByteRecord(Game.savedScore);
                this.addByteRecord(Game.savedLives);
            }
        }
        catch(RecordStoreException e)
        {
            Game.logMessage(e.getMessage() + " : InitRecordStore())");
            return false;
        }
        Game.statusText = "";
        return true;
    }
    
    /**
     * Returns true without any work for variant 0, or when the requested level is already loaded
     * with a non-empty table. Otherwise it resets, records the new level, fetches and parses the
     * level package, and returns whether parsing succeeded.
     */
    public final boolean loadLevel(int idx)
    {
        if(variant == 0)
        {//j2me
            return true;
        }        
        loadState = 0;
        try
        {

            // A level whose download failed leaves the table empty, so asking for it again retries
            // instead of returning here.
            if(idx == this.levelIndex && this.resources.size() > 0)//如果和当前关卡相同没有更改
                return true;
            // reset() persists the old level before levelIndex changes, and saveState() just below
            // then writes the new one to record 3.
            if(!this.reset())
                return false;
            this.levelIndex = idx;
            this.saveState();
            try
            {
                byte[] retBytes = null;


                // After reset() entryCount is 0, so both counts start at 0 here until
                // readEntries() reads the header.
                totalEntries = entryCount;//读入文件时重新赋值
                expectedCount = entryCount;
                // When SoundManager.isMuted() is true, this fetches and parses the sound package,
                // builds the players, then resets again so the level package starts from an empty
                // table.
                if (SoundManager.isMuted()) {
                    retBytes = this.download(baseUrl + "/sounds.dat");
                    if(!this.readEntries(retBytes))
                        return false;
                    SoundManager.loadAll();
                    reset();
                    totalEntries = entryCount;//读入文件时重新赋值
                    expectedCount = entryCount;
                }

                loadState = 0;
                // The address is the base, "/levels", the level number and ".dat", so level 4 asks
                // for "/levels4.dat"; a null result from download() is rejected by readEntries().
                retBytes = this.download(baseUrl + "/levels" + this.levelIndex + ".dat");

                if(!this.readEntries(retBytes))
                    return false;
            }
            catch (Exception e)
            {               
                // Failures in this inner block return false without setting loadState to 3.
                return false;
            }
                        
        }
        catch(Exception e)
        {
            
            loadState = 3;
            return false;
        }
        
        loadState = 3;
        return true;
    }
    /**
     * Parses a package: a 4-byte entry count, then entries made of a 4-byte data length, a 32-byte
     * name and that many data bytes, read big-endian by DataInputStream. Each entry is put in the
     * table under its name, so a repeated name replaces the earlier entry. Returns true once the
     * data runs out, and false on null or empty input, a bad length, or memory exhaustion.
     */
    private boolean readEntries(byte[] he)
    {
        try
        {
                    if (he != null && he.length > 0) {
                        this.loadState = 2;
                            ByteArrayInputStream si = null;
                            DataInputStream stream = null;
                        try
                            {
                                 si = new ByteArrayInputStream(he);
                                 stream = new DataInputStream(si);
                            }
                            catch (Exception e)
                            {
                                
                                return false;
                            }
                            Game.statusText = "Processing files... ";
                            try
                            {
                                // package header: number of entries
                                entryCount = stream.readInt();
                                // The header count becomes the target that isLoaded() checks and
                                // the total reported as progress.
                                totalEntries = entryCount;
                                expectedCount = entryCount;
                                // each entry: data length, 32-byte file name, data
                                while(true)
                                {
                                    // The length counts only the data bytes, not the name.
                                    int length = stream.readInt();//数据长度
                                    
                                    String fileName="";
                                    char ch;
                                    // Zero bytes are skipped wherever they occur, so a shorter
                                    // name padded with zeros reads back intact; each byte is cast
                                    // to char, so only ASCII names come out as written.
                                    for(int i=0;i<32;i++)
                                    {
                                        ch =(char) stream.readByte();//文件名
                                        if(ch != 0)
                                            fileName = fileName + ch;                                       
                                    }
                                    
                                    
                                    // For a ByteArrayInputStream, available() is the exact count
                                    // of unread bytes, so any length that passes this check can be
                                    // read in full below.
                                    if(length < 0 || length > stream.available())
                                        return false;
                                    byte[] b = new byte[length];
                                    stream.read(b, 0, length);
                                    resources.put(fileName, b);
                                    
                                    entriesRead++;
                                    Game.statusText = "Decompressing... ";
                                    System.gc();
                                    System.gc();
                                        
                                    Game.updateProgress();
                                }
                            }
                            catch(EOFException e)
                            {
                                // Reaching the end of the data is the normal exit, even when it
                                // falls inside a length or name, in which case that partial entry
                                // is not stored.
                                expectedCount = entryCount;
                                return true;
                            }
                            catch(OutOfMemoryError err)
                            {
                                
                                // Drops any pending serialized record so the collector can reclaim
                                // it before returning false.
                                pendingBytes = null;
                                System.gc();
                                return false;
                            }
                            catch(Exception ee)
                            {
                                return false;
                            }
                            finally
                            {
                                    System.gc();
                            }
                    }
                    else
                    {
                        return false;
                    }
        }
        catch(Exception e)
        {
            Game.showMessage(e.getMessage());
            return false;
        }
    }
    
    /**
     * Fetches the whole body at the address into a new array, or returns null when the connection
     * fails, the body is empty, or the stream ends before the announced length. It updates
     * downloadSize and downloadedBytes and shows a kilobyte counter as it reads.
     */
    private byte[] download(String address)
    {
        InputStream is = null;
        byte[] retBytes = null;
        
        ContentConnection connection = null; 
        int read = 0;
        
        try {
            connection = (ContentConnection)Connector.open(address, Connector.READ_WRITE, true);
            
            is = connection.openInputStream();
            
            long contentLength = connection.getLength();
            // getLength() returns -1 when no length is sent; buffering the body gives an exact
            // length and a stream over it, so the chunked loop below runs the same way.
            if (contentLength < 0)
            {// no length given: read the stream to its end, then copy it as below
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = is.read(buf)) != -1; )
                    all.write(buf, 0, n);
                is.close();
                is = new ByteArrayInputStream(all.toByteArray());
                contentLength = all.size();
            }
            
            downloadedBytes = 0;
            downloadSize = contentLength;
            
            loadState = 1;
            
            retBytes = new byte[(int)downloadSize];
            
            int offset = 0;
            
            int bytesLeft = (int)contentLength;
            
            
            // An empty body returns null, and the finally block still closes the stream and
            // connection.
            if(bytesLeft == 0)
            {
                return null;
            }
            while(bytesLeft > 0)//可读长度
            {
                
                // Reads at most 1024 bytes per call at the position given by downloadedBytes, so
                // each chunk lands right after the previous one; offset stays 0.
                if(bytesLeft>=1024)
                {
                  
                    read = is.read(retBytes, offset + (int)downloadedBytes, 1024);
                }
                else
                {
                   
                    read = is.read(retBytes, offset + (int)downloadedBytes, bytesLeft);
                }

                if (read < 0) break;
                
                downloadedBytes += read;
                
                bytesLeft -= read;
                
                // Both counts are divided by 1024 and raised by one, so 2500 of 5000 bytes shows
                // 3/5 kb.
                Game.showMessage("Downloading\n" + ((downloadedBytes/1024)+1) + "/" + ((downloadSize/1024)+1) + " kb");
                
                if(downloadedBytes % 1024 == 0){}
                
            }
            
            // A stream that ended early leaves bytes unread, and the partial body is discarded.
            if(bytesLeft > 0 )
            {
                retBytes = null;
            }
            
            is.close();
            
            connection.close();
            
            // Cleared so the finally block does not close the connection a second time.
            connection = null;
            
            System.gc();
            System.gc();
        }
        catch (Exception ex)
        {            
            retBytes = null;
            System.gc();
            Game.showMessage("ResMgr.Download: " + ex.getMessage());

        }
        finally
        {
            // Also runs on the error and empty-body paths, closing whatever is still open.
            try { if (is != null) is.close(); } catch (Exception ex) { }
            try { if (connection != null) connection.close(); }
            
            catch (Exception ex) { Game.showMessage("ResMgr.Download: " + ex.getMessage() + " while closing connection"); }
            
        }
        
        return retBytes;
    }
    
    /**
     * True only when the table is non-empty and its size equals the header count of the last
     * package; a header of 12 with 12 distinct names gives true. Repeated names shrink the table
     * below the count, and a null table, as in the middle of reset(), gives false through the
     * catch.
     */
    public final boolean isLoaded()
    {
        if(variant == 0)
        {
            return true;
        }
        // checks that all entries of the package have been loaded
        try
        {//是否装载完毕
            int retSize;
            if((retSize = resources.size()) == 0 || retSize != expectedCount)
                return false;
            return true;
        }
        catch(Exception e)
        {//catch null pointer ref if its not initialized yet.
        
            return false;
        }    
    }
    
    /**
     * Appends one byte as a new record and returns its ID, or -1 if writing fails. When the store
     * already holds at least nextRecordId records, it writes nothing, advances nextRecordId and
     * returns the ID it skipped. For an empty store, the first call gets ID 1 from addRecord and
     * leaves nextRecordId at 2.
     */
    private int addByteRecord(byte value)
    {
        int out = this.nextRecordId;
        try
        {
            if(this.recordStore.getNumRecords() >= this.nextRecordId)
            {
                this.nextRecordId++;
                return out;
            }
        
            out = -1;

            // Goes through the shared buffer, which must be empty here; the reset below keeps that
            // true after each successful write.
            outStream.writeByte(value);
            outStream.flush();

            this.pendingBytes = byteBuffer.toByteArray();            

            out = this.recordStore.addRecord(this.pendingBytes, 0, pendingBytes.length);

            this.byteBuffer.reset();
            this.pendingBytes = null;

            // Resyncs the counter to the ID the store actually assigned, since a new store starts
            // at 1 while the counter starts at 3.
            if(out > 0)
                this.nextRecordId = out + 1;
        }
        catch(RecordStoreException e) { }
        catch(IOException e) { }

        return out;
    }
    
    /**
     * Same flow as addByteRecord(), with the value stored as one byte by writeBoolean.
     */
    private int addBooleanRecord(boolean value)
    {
        int out = this.nextRecordId;
        try
        {
            if(this.recordStore.getNumRecords() >= this.nextRecordId)
            {
                this.nextRecordId++;
                return out;
            }
        
            out = -1;

            outStream.writeBoolean(value);
            outStream.flush();

            this.pendingBytes = byteBuffer.toByteArray();            

            out = this.recordStore.addRecord(this.pendingBytes, 0, pendingBytes.length);

            this.byteBuffer.reset();
            this.pendingBytes = null;

            if(out > 0)
                this.nextRecordId = out + 1;
        }
        catch(RecordStoreException e) { }
        catch(IOException e) { }

        return out;
    }
    
    /**
     * Overwrites record recordIndex with one byte; returns false if the store has fewer records
     * than that ID or the write fails. It needs an open store, because a null store throws
     * NullPointerException, which is not caught here.
     */
    private boolean setByteRecord(int recordIndex, byte val)
    {
        boolean out = true;

        try
        {
            if(this.recordStore.getNumRecords() < recordIndex)
                return false;

            outStream.writeByte(val);
            outStream.flush();

            this.pendingBytes = byteBuffer.toByteArray();            

            this.recordStore.setRecord(recordIndex, this.pendingBytes, 0, pendingBytes.length);

            this.byteBuffer.reset();
            this.pendingBytes = null;
        }
        catch(RecordStoreException e) { out = false; }
        catch(IOException e) { out = false; }

        return out;
    }
    
    /**
     * Boolean counterpart of setByteRecord(), with the same checks and return values.
     */
    private boolean setBooleanRecord(int recordIndex, boolean val)
    {
        boolean out = true;

        try
        {
            if(this.recordStore.getNumRecords() < recordIndex)
                return false;

            outStream.writeBoolean(val);
            outStream.flush();

            this.pendingBytes = byteBuffer.toByteArray();            

            this.recordStore.setRecord(recordIndex, this.pendingBytes, 0, pendingBytes.length);

            this.byteBuffer.reset();
            this.pendingBytes = null;
        }
        catch(RecordStoreException e) { out = false; }
        catch(IOException e) { out = false; }

        return out;
    }
    
    /**
     * Reads the first byte of record rIx, or -1 on any error, such as a missing record or one
     * longer than the 6-byte buffer; a stored -1 reads the same as a failure.
     */
    private byte readByteRecord(int rIx)
    {
        byte ret = -1;
        try
        {
            byte[] retB = new byte[6];
            ByteArrayInputStream bin = new ByteArrayInputStream(retB);
            DataInputStream din = new DataInputStream(bin);
            // getRecord copies the record into retB, which the stream already wraps, so the read
            // below sees its bytes.
            this.recordStore.getRecord(rIx, retB, 0);
            ret = din.readByte();
        }
        catch(Exception e) { ret =  -1; }
        return ret;
    }
    
    /**
     * Like readByteRecord(), but returns false on any error, which is also what a stored false
     * reads as.
     */
    private boolean readBooleanRecord(int rIx)
    {
        boolean ret = false;
        try
        {
            byte[] retB = new byte[6];
            ByteArrayInputStream bin = new ByteArrayInputStream(retB);
            DataInputStream din = new DataInputStream(bin);
            this.recordStore.getRecord(rIx, retB, 0);
            ret = din.readBoolean();
        }
        catch(Exception e) { ret =  false; }
        return ret;
    }  

    /**
     * Writes the five values to record IDs 1 to 5, in the order openStore() created them; each
     * write fails silently if its record is missing.
     */
    public final void saveState()
    {//保存状态
        this.setBooleanRecord(1, Game.soundEnabled);
        this.setBooleanRecord(2, Game.vibrationEnabled);
        // The cast keeps the low 8 bits, so a level above 127 comes back negative from
        // restoreState().
        this.setByteRecord(3, (byte)this.levelIndex);
        this.setByteRecord(4, Game.savedScore);
        this.setByteRecord(5, Game.savedLives);
    }
    
    /**
     * Needs an open store; with none, every read fails, so the sound and vibration flags become
     * false and the three byte values become -1.
     */
    public final void restoreState()
    {//解析状态
        Game.soundEnabled = this.readBooleanRecord(1);
        Game.vibrationEnabled = this.readBooleanRecord(2);
        this.levelIndex = this.readByteRecord(3);
        Game.savedScore = this.readByteRecord(4);       
        Game.savedLives = this.readByteRecord(5);
    }
    
    /**
     * Looks only in the downloaded table, never in the application's resources; returns null when
     * the name is missing or the table is null.
     */
    public final byte[] getCached(String r)
    {
        try
        {
            byte[] tt;
            if((tt = (byte[])(this.resources.get(r))) != null)
            {
                return tt;
            }
            else
                return null;
        }
        catch(Exception e) { }
        return null;
    }
    
    /**
     * Returns the table's entry for the name if present; otherwise it reads the named resource
     * from the application's own files in 16 KB chunks. A missing resource gives a null stream,
     * and the read and close on it throw into the outer catch, so the result is null.
     */
    public final byte[] loadResource(String resource)
    {
        byte[] tt;
        try
        {
            if((tt = (byte[])(this.resources.get(resource))) != null)
            {
                return tt;
            }
        }
        catch(Exception e) { }

        byte[] myB = null;
            
        try {
            Object easyme = new Object();

            // Resolved against Object.class, so a name needs a leading slash to be found from the
            // root of the resources.
            InputStream is = easyme.getClass().getResourceAsStream(resource);


                // Construct a data input stream to be used for input 
            DataInputStream in = new DataInputStream(is);

            try 
            {//to read byte array
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                myB = new byte[16384];
                for (int n; (n = in.read(myB)) != -1; )
                    all.write(myB, 0, n);
                myB = all.toByteArray();
            } 
            catch (EOFException eof) 
            {//end of the stream has been reached
                System.err.println(eof.getMessage());
            } 
            catch (IOException ioe) 
            {//if any I/O error occurs
                System.err.println(ioe.getMessage());
                return null;
            }  
            finally
            {
                in.close();
            }

            return myB;
        }
        catch(Exception e) { }

        return null;
    }
    
    /**
     * For variant 0 every level counts as current; otherwise only levelIndex matches, whether or
     * not its package has finished loading.
     */
    public final boolean isCurrentLevel(int x)
    {//Determines whether the given level is the one loaded into memory.
         
        if(variant == 0)
        {
            return true;
        }        
        
        if(levelIndex == x)
            return true;
        return false;
    }
}
