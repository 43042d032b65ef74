/*
 * Keeps each record of a named store as its own file, <id>.db, in the directory rootPath plus the
 * store name; the constructor creates that directory when it is missing. appendRecord picks a free
 * id. readBytes, writeRecord and deleteRecord act on the file for an id and throw
 * NotFoundException when it is absent. findNextIndex walks the existing ids through the shared
 * index field. openCursor passes the store to a DbCursor, which probes ids with readRecord and
 * then reads them with readBytes.
 */
package app.store;

import app.storage2.DbCursor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

public class FileStore {
	public static final int MODE_READ = 0;
	public static final int MODE_WRITE = 1;
	private static final int FLAG_SYNC = 2;
	private static final int BUFFER_SIZE = 8;
	private static final int FLAG_ALL = 16;
	private static final int MAX_RETRY = 16;
	private static final int BLOCK_SIZE = 64;
	private static Vector pool;
	private static final String RECORD_SUFFIX = ".db";
	private static final byte[] EMPTY_BYTES = null;
	private static int maxSize = 0xa00000;
	/**
	 * Every path is built by joining rootPath and the store name with no separator in between, so
	 * rootPath has to end with one.
	 */
	public static String rootPath = "/data/data/com.example.app/files/j2me/";
	private String prefix;
	private int revision;
	Object lock;
	
	private Vector listeners;
    private String separator = "/";
    private File directory = null;
    /**
     * Read and advanced only by findNextIndex, and only ever upward. -1 means the next call starts
     * at id 0.
     */
    public int index = -1;
    private String name;
    
    
    private FileStore(String name) {
        this.name = name;
        // Placed between the store directory and "<id>.db" in every record path.
        this.separator = System.getProperty("file.separator");
        this.directory = new File(rootPath+name);
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }
    
	public static String[] listRoots() {
		return new File(rootPath).list();
	}
	
    private File getDirectory() {
        return this.directory;
    }
    
	/**
	 * Each call builds a new FileStore for name. create, mode and wait are not read, so the
	 * directory is created whenever it is missing.
	 */
	public static FileStore open(String name, boolean create, int mode,
			boolean wait) {
		return new FileStore(name);
	}
	
    /**
     * FileOutputStream creates or truncates the file, so the old content is replaced entirely. The
     * stream is closed even when write fails.
     */
    private void writeFile(File file, byte[] dataBytes) throws IOException {

        OutputStream os = new FileOutputStream(file);

        try {
            os.write(dataBytes);
            os.flush();
        } finally {
            os.close();
        }
    }
	
    /**
     * Removes the entries directly inside the store directory, then the directory itself. A plain
     * file carrying the store's name is deleted as well.
     */
    public static void deleteStore(String storeName) {

        File storeDir = new File(rootPath+storeName);
        if (storeDir.isDirectory()){
            File[] files = storeDir.listFiles();
            for (File f : files) {
                f.delete();
            }
            storeDir.delete();
        } else if (storeDir.exists()){
            storeDir.delete();
        }
    }
    
	/**
	 * prefix and revision are not read; this behaves like open(name, true, MODE_WRITE, true).
	 */
	public static FileStore createStore(String name, String prefix, String revision) {
		return open(name, true, MODE_WRITE, true);
	}
	
    private File recordFile(int index) {
        return new File(rootPath+this.name+this.separator+index+RECORD_SUFFIX);
    }
    
    /**
     * Counts every directory entry, not only .db files. appendRecord uses it as the first id to
     * try.
     */
    private int getLength() {
        String[] list = this.getDirectory().list();
        return list == null?0:list.length;
    }

    private int lastIndex() {
        int max = -1;
        String[] list = this.getDirectory().list();
        if (list == null) return max;
        for (String f : list) {
            if (!f.endsWith(RECORD_SUFFIX)) continue;
            try {
                // Names that lack .db, or whose stem is not a number, are skipped. For example,
                // 0.db, 5.db and notes.txt give 5.
                max = Math.max(max, Integer.parseInt(f.substring(0, f.length() - RECORD_SUFFIX.length())));
            } catch (NumberFormatException e) {
            }
        }
        return max;
    }

	public static FileStore openStore(String name, boolean wait) {
		// wait arrives at open as its create argument, which open does not read.
		return open(name, wait, MODE_WRITE, true);
	}
	/**
	 * Does nothing. Every write has already reached its file in writeFile, and DbCursor.destroy
	 * calls this.
	 */
	public void commit() {
		
	}
	public int getLimit() {
		return maxSize;
	}
	
    /**
     * Resumes from the index field, which starts at -1, so the first id checked is 0, and stops at
     * the highest record id in the directory inclusive. With 0.db and 2.db present, calls return 0, 2, then -1.
     */
    public int findNextIndex() {

        // Advances before scanning, so the id returned by the previous call is not returned again.
        this.index++;
        int lastIndex = this.lastIndex();
        for (;this.index <= lastIndex; ++this.index) {
            if (!this.recordFile(this.index).exists()) continue;
            return this.index;
        }
        // After a -1 result, index sits past the highest id, so ids at or below it are not visited
        // by later calls.
        return -1;
    }
	
    // Only checks that the record exists; the buffer is not filled.
    public int readRecord(int recordId, byte[] buffer, int offset) throws NotFoundException{
    	
    	File dstFile = new File(rootPath+name+separator+recordId+RECORD_SUFFIX);
        if (!dstFile.exists()) {
            throw new NotFoundException(recordId +" not exists");
        }
    	return recordId;
    }
	
	/**
	 * filter, byteCom and flag are not read. The cursor starts at id 0 over this store.
	 */
	public Cursor2 openCursor(Filter filter, ByteComparator byteCom, boolean flag) {
		return new DbCursor(this);
	}
	
    /**
     * The record file must already exist. Its content is replaced by length bytes of record from offset.
     */
    public void writeRecord(int index, byte[] record, int offset, int length) throws StoreException {
        
        File file = new File(rootPath+name+separator+index+RECORD_SUFFIX);
    	
        if (!file.exists()) {
            throw new NotFoundException(index +" not exist!");
        }
        try {
            // Arrays.copyOfRange throws when offset is negative or beyond record.length. When
            // offset + length runs past the end, the copy is padded with zero bytes.
            this.writeFile(file, Arrays.copyOfRange(record, offset, offset + length));
        }
        catch (IOException e) {
            throw new StoreException(e.toString());
        }
    }
    
    /**
     * Registering or removing a listener has no effect, and this class never calls a
     * StoreListener.
     */
    public void addListener(StoreListener storeListener) {
    }
    
    public void removeListener(StoreListener storeListener)
    {
    }
    
    public void deleteRecord(int index) throws NotFoundException {

        File file = new File(rootPath+name+separator+index+RECORD_SUFFIX);
        
        if (!file.exists()) {
            throw new NotFoundException(index +" not exists");
        }
        // A failed delete is also reported as NotFoundException, so callers cannot tell it apart
        // from a missing id.
        if (!file.delete()) {
            throw new NotFoundException(index +" not exists");
        }
    }
	
    public int getRecordSize(int index) {

        // File.length gives 0 for a missing file, so an absent id reports size 0 instead of
        // throwing.
        return (int) this.recordFile(index).length();
    }
    
    public byte[] readBytes(int index) throws StoreException {
        FileInputStream inStream = null; 
        File file = new File(rootPath+name+separator+index+RECORD_SUFFIX);
        
        if (!file.exists()) {
            throw new NotFoundException(index +" not exists");
        } else {
            ByteArrayOutputStream ba = null;
			try {
				inStream = new FileInputStream(file);
	            ba = new ByteArrayOutputStream();
	            
	            // Reads chunks of up to 1024 bytes until read returns -1. A 2500-byte record might
	            // arrive as 1024, 1024 and 452.
	            byte[] data = new byte[1024];
	            int length = 0;
	            while (true){
	            	try {
	            			int len = inStream.read(data, 0, data.length);
	            			if (-1 == len) break;
	            			
	            			if (false || false && (0 <= 0 || 0 < length)) break;
	            			length += len;
	            			ba.write(data, 0, len);
						} catch (IOException e) {
							throw new StoreException("Read Faild!");
						}
	            }
	            return ba.toByteArray();
			} catch (FileNotFoundException e) {
	            throw new NotFoundException(index +" not exists");
	        }finally{
				try {
					if (ba != null) ba.close();
					if (inStream  != null) inStream.close();
				} catch (IOException e) {
					
				}
			}
        }
    }
    
	public long getLastModified() {
		return getDirectory().lastModified();
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * The bytes the record files use; getLimit reports the fixed 0xa00000 bytes (10 MiB).
	 */
	public int getSize() {
        long size = 0;
        File[] files = this.getDirectory().listFiles();
        if (files != null) {
            for (File f : files) size += f.length();
        }
        return (int) size;
	}
	
	public int getVersion() {
		return 0;
	}
	boolean isOpen() {
		return true;
	}
	public void setLocked(int recordId, boolean flag) {
	}
	public int appendRecord(byte[] dataBytes, int offset, int length)
			throws StoreException {
        // Starts from the directory entry count. With 0.db and 2.db present, i starts at 2; 2.db
        // exists, so the new record becomes 3.db.
        int i = this.getLength();
        // skip ids that are still in use after earlier deletions
        while (this.recordFile(i).exists()) ++i;
        File dstFile = new File(rootPath+name+separator+i+RECORD_SUFFIX);
        try {
        	this.writeFile(dstFile, Arrays.copyOfRange(dataBytes, offset, offset + length));
        }
        catch (IOException e) {
            throw new StoreException(e.toString());
        }
        // The returned id is the one that readBytes, writeRecord and deleteRecord accept.
        return i;
	}

	public int count() {
        // Counts every entry in the directory, including files that are not records.
        // DbCursor.hasNext and size rely on this number.
        String[] list = this.getDirectory().list();
        return list == null?0:list.length;
	}
}
