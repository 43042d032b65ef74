/*
 * Keeps a disk-backed cache of response bodies. Each body is stored in a file named by its Long
 * key in the web resource folder, while a Hashtable maps keys to Record metadata (expiry, packed
 * attribute word, tag, pin flag) and a synchronized list holds the keys in use order, oldest
 * first. putResponse turns HTTP caching headers into a lifetime and passes it to put, and get
 * reads the file back and refreshes the key's place and hit count. Both tables are restored from
 * two index files when the instance is built, and maintainIfDue saves them and runs the periodic
 * expiry and size cleanup.
 */
package com.uc.browser2;

import app.storage.AppFiles;
import io.connection.HttpConnection;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class CacheManager {
    /** The application's folders, data/data/com.uc.browser/files and /cache on the device. */
    private static final String FILES_CACHE_DIR = (AppFiles.context == null ? "/data/data/com.uc.browser/files"
            : AppFiles.context.getFilesDir().getAbsolutePath()) + "/cache";
    private static final String WEB_RES_CACHE_DIR = (AppFiles.context == null ? "/data/data/com.uc.browser/cache"
            : AppFiles.context.getCacheDir().getAbsolutePath()) + "/webResCache";
    private static final String INDEX_FILE_NAME = "uccacheindex.dat";
    private static final String SORTED_INDEX_FILE_NAME = "uccachesorted.dat";
    private static final String LOGTAG = "CacheManager";
    /**
     * Byte budget for the cache folder, 2 x 1024 x 1024 = 2 MiB; evictToLimits checks it against
     * the summed lengths of the folder's files.
     */
    private static final int MAX_TOTAL_SIZE = 2097152;
    /**
     * Record count above which evictToLimits removes the oldest keys.
     */
    private static final int MAX_ENTRIES = 300;
    /**
     * Cap on evictions per maintenance pass. The counter is shared with syncWithDisk and
     * removeExpired, so deletions they make use up part of the cap.
     */
    private static final int EVICT_BATCH_SIZE = 100;
    /**
     * Largest body put accepts, 30 x 1024 = 30720 bytes; larger data is never cached.
     */
    private static final int MAX_ITEM_SIZE = 30720;
    /**
     * Minimum gap between timed cleanups, 1,800,000 ms = 30 minutes.
     */
    private static final int MAINTENANCE_INTERVAL = 1800000;
    /**
     * maintainIfDue writes both index files once more than this many changes are pending.
     */
    private static final int MAX_OPS_BEFORE_SAVE = 20;
    /**
     * Static counter kept in bits 16 and up of each attribute word; advanced by nextGeneration and
     * stamped on every put and every hit in get.
     */
    private static int generation = 0;
    private Hashtable entries;
    /**
     * Keys in use order, least recently used first; put and get move a key to the end, and
     * eviction takes index 0.
     */
    private List sortedKeys;
    private Record lastEntry;
    /**
     * Stays -1 until the first maintainIfDue call, which then runs the full disk sync instead of
     * the timed cleanup.
     */
    private long lastMaintenanceTime;
    /**
     * Changes since the last index save; put and remove add one each.
     */
    private int pendingOps;
    private int evictCount;

    /**
     * Writes data to the file named payload in the web resource folder, creating the folder first
     * if needed. Returns true only when the write and flush complete.
     */
    private boolean writeCacheFile(String payload, byte[] data) {
        FileOutputStream fileStream = null;
        boolean ok = false;
        try {
            File cacheFile = new File(WEB_RES_CACHE_DIR + "/" + payload);
            if (!new File(WEB_RES_CACHE_DIR).exists()) {
                new File(WEB_RES_CACHE_DIR).mkdirs();
            }
            fileStream = new FileOutputStream(cacheFile);
            fileStream.write(data);
            fileStream.flush();
            ok = true;
        } catch (FileNotFoundException e) {
            // A missing folder means the stored bodies are gone, so the folder is recreated and
            // every record is forgotten; the write is not retried and false is returned.
            if (!new File(WEB_RES_CACHE_DIR).exists()) {
                new File(WEB_RES_CACHE_DIR).mkdirs();
                this.entries.clear();
            }
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException ioException) {
            }
            return false;
        } catch (IOException ioException) {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
            }
            return false;
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException ioException) {
            }
        }
        return ok;
    }

    /**
     * Creates the folder if it is absent, then restores the records and the use order from their
     * index files; with no index files both start empty.
     */
    CacheManager() {
        this.lastMaintenanceTime = -1L;
        this.pendingOps = 0;
        this.evictCount = 0;
        this.entries = new Hashtable();
        this.sortedKeys = Collections.synchronizedList(new LinkedList());
        this.lastEntry = null;
        File cacheDir = new File(WEB_RES_CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        loadIndex();
        loadSortedIndex();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Deletes every unpinned record whose expiry time has passed, counting each one toward the
     * eviction cap.
     */
    private void removeExpired() {
        if (this.entries != null && this.entries.size() != 0) {
            // The loop walks a Vector copy of the keys because remove() changes the Hashtable;
            // it.remove only drops the key from that copy.
            Iterator it = new Vector(this.entries.keySet()).iterator();
            while (it.hasNext()) {
                Long key = (Long) it.next();
                Record e = (Record) this.entries.get(key);
                if (!e.pending && e.timestamp <= System.currentTimeMillis()) {
                    it.remove();
                    remove(key);
                    this.evictCount++;
                }
            }
        }
    }

    /**
     * Evicts oldest keys first, first until at most 300 records remain, then until the folder
     * holds at most 2 MiB, stopping early once 100 evictions have been counted in this pass.
     */
    private void evictToLimits() {
        if (this.entries != null && this.entries.size() != 0) {
            while (this.entries.size() > MAX_ENTRIES) {
                remove(this.sortedKeys.remove(0));
                this.evictCount++;
                if (this.evictCount >= EVICT_BATCH_SIZE) {
                    return;
                }
            }
            File cacheDir = new File(WEB_RES_CACHE_DIR);
            if (cacheDir.isDirectory()) {
                long current_total_size = 0;
                // The sum covers every file in the folder, the two index files included.
                for (File f : cacheDir.listFiles()) {
                    current_total_size += f.length();
                }
                while (current_total_size > 2097152) {
                    // remove returns the bytes it freed. A pinned key yields 0 and is taken off
                    // sortedKeys with its file left in place, so the loop moves on to the next
                    // oldest key.
                    current_total_size -= remove(this.sortedKeys.remove(0));
                    this.evictCount++;
                    if (this.evictCount >= EVICT_BATCH_SIZE) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Deletes every file in the files-area cache folder and then the folder itself, and asks
     * AppFiles to delete the index file name; nothing happens when the folder cannot be listed.
     */
    public static void clearDiskCache() {
        File fileDir = new File(FILES_CACHE_DIR);
        File[] fs = null;
        if (fileDir.exists()) {
            fs = fileDir.listFiles();
        }
        if (fs != null) {
            for (File f : fs) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
            try {
                fileDir.delete();
            } catch (Exception e) {
            }
            AppFiles.deleteFile(INDEX_FILE_NAME);
        }
    }

    /**
     * Reconciles memory with disk on the first maintenance run: expired unpinned records are
     * removed, every other record's key is appended to the use order if it is missing, and stray
     * files are deleted.
     */
    private void syncWithDisk() {
        Enumeration en = this.entries.elements();
        long current_time = System.currentTimeMillis();
        while (en.hasMoreElements()) {
            Record entry = (Record) en.nextElement();
            if (current_time >= entry.timestamp && !entry.pending) {
                remove(entry.payload);
                this.evictCount++;
            } else if (!this.sortedKeys.contains(entry.payload)) {
                this.sortedKeys.add((Long) entry.payload);
            }
        }
        // The orphan sweep runs only when the folder's file count differs from the record count.
        String[] sub = new File(WEB_RES_CACHE_DIR).list();
        if (sub != null && this.entries.size() != sub.length) {
            for (String file : sub) {
                try {
                    // Long.valueOf throws on non-numeric names such as the two index files; the
                    // catch skips them, so only numerically named files without a record are
                    // deleted.
                    if (!this.entries.containsKey(Long.valueOf(file))) {
                        File f = new File(WEB_RES_CACHE_DIR + "/" + file);
                        if (f.exists()) {
                            synchronized (f) {
                                f.delete();
                                this.evictCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes each record as long key, long expiry, long attribute word, UTF tag and boolean pin
     * flag, in Hashtable order. An empty table deletes the index file instead.
     */
    private void saveIndex() {
        File indexFile = new File(WEB_RES_CACHE_DIR + "/uccacheindex.dat");
        if (this.entries == null || this.entries.size() == 0) {
            if (indexFile.exists()) {
                indexFile.delete();
            }
            return;
        }
        File parentFile = new File(WEB_RES_CACHE_DIR);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            fos = new FileOutputStream(indexFile);
            dos = new DataOutputStream(new BufferedOutputStream(fos));
            Enumeration en = this.entries.elements();
            while (en.hasMoreElements()) {
                Record entry = (Record) en.nextElement();
                dos.writeLong(((Long) entry.payload).longValue());
                dos.writeLong(entry.timestamp);
                dos.writeLong(entry.attributes);
                // writeUTF cannot take null, so a missing tag is stored, and kept in memory, as an
                // empty string.
                if (entry.tag == null) {
                    entry.tag = "";
                }
                dos.writeUTF(entry.tag);
                dos.writeBoolean(entry.pending);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Replaces the in-memory records with those in the index file, in the format saveIndex writes;
     * with no file the table is left as it is.
     */
    private void loadIndex() {
        File indexFile = new File(WEB_RES_CACHE_DIR + "/uccacheindex.dat");
        if (indexFile.exists()) {
            if (this.entries == null) {
                this.entries = new Hashtable();
            }
            this.entries.clear();
            FileInputStream fis = null;
            DataInputStream dis = null;
            try {
                fis = new FileInputStream(indexFile);
                dis = new DataInputStream(new BufferedInputStream(fis));
                // Reads until the stream reports no bytes left. A truncated file ends in an
                // IOException that is swallowed, keeping the records read so far.
                while (dis.available() > 0) {
                    Record entry = new Record();
                    entry.payload = Long.valueOf(dis.readLong());
                    entry.timestamp = dis.readLong();
                    entry.attributes = dis.readLong();
                    entry.tag = dis.readUTF();
                    // The record is stored before its pin flag is read, so a file cut off at that
                    // flag still yields the record.
                    this.entries.put(entry.payload, entry);
                    entry.pending = dis.readBoolean();
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the use order as an int count followed by one long per key, oldest first; an empty
     * order deletes the file instead.
     */
    private void saveSortedIndex() {
        File indexFile = new File(WEB_RES_CACHE_DIR + "/uccachesorted.dat");
        if (this.sortedKeys == null || this.sortedKeys.size() == 0) {
            if (indexFile.exists()) {
                indexFile.delete();
            }
            return;
        }
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            if (!indexFile.exists()) {
                indexFile.createNewFile();
            }
            fos = new FileOutputStream(indexFile);
            dos = new DataOutputStream(new BufferedOutputStream(fos));
            dos.writeInt(this.sortedKeys.size());
            for (Long key : (List<Long>) this.sortedKeys) {
                dos.writeLong(key.longValue());
            }
            dos.flush();
        } catch (IOException e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Rebuilds the use order from the count and keys written by saveSortedIndex; a read error
     * keeps the keys read before it.
     */
    private void loadSortedIndex() {
        File indexFile = new File(WEB_RES_CACHE_DIR + "/uccachesorted.dat");
        if (indexFile.exists()) {
            if (this.sortedKeys == null) {
                this.sortedKeys = new Vector();
            }
            this.sortedKeys.clear();
            DataInputStream dis = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(indexFile);
                dis = new DataInputStream(new BufferedInputStream(fis));
                int size = dis.readInt();
                for (int i = 0; i < size; i++) {
                    this.sortedKeys.add(Long.valueOf(dis.readLong()));
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (dis != null) {
                        dis.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    private boolean fileExists(Object payload) {
        return new File(WEB_RES_CACHE_DIR + "/" + payload.toString()).exists();
    }

    /**
     * Returns the whole file as bytes, or null when the file is absent or cannot be opened.
     */
    private byte[] readCacheFile(Object payload) {
        File f = new File(WEB_RES_CACHE_DIR + "/" + payload.toString());
        if (!f.exists()) {
            return null;
        }
        byte[] data = null;
        FileInputStream fs = null;
        try {
            synchronized (f) {
                fs = new FileInputStream(f);
                data = new byte[((int) f.length())];
                fs.read(data);
            }
        } catch (IOException e) {
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * Rejects with null a non-positive lifetime, null data, or data over 30720 bytes. With
     * checkDisk the body is written first and a failed write also gives null; without it only the
     * record is made. On success the key moves to the newest end, the record expires at now +
     * validTime, and the result holds data, {expiry, attribute word}, tag and false.
     */
    public synchronized Object[] put(int cacheType, Object key, byte[] data, long validTime, String tag, boolean checkDisk) {
        Object[] retVal;
        if (validTime <= 0 || data == null || data.length > MAX_ITEM_SIZE) {
            retVal = null;
        } else if (!checkDisk || writeCacheFile(key.toString(), data)) {
            // attributes: low byte hit count, next byte cache type, upper bits generation
            long exAtt = (cacheType << 8) | (((long) generation) << 16);
            this.sortedKeys.remove(key);
            this.sortedKeys.add((Long) key);
            Record record = new Record();
            record.timestamp = System.currentTimeMillis() + validTime;
            // The attribute word, not a byte count. cacheType 4 at generation 2 gives
            // 1024 + 131072 = 132096, with a hit count of 0.
            record.attributes = exAtt;
            record.tag = tag;
            record.payload = key;
            this.entries.put(key, record);
            retVal = new Object[]{data, new long[]{System.currentTimeMillis() + validTime, exAtt}, tag, Boolean.valueOf(false)};
            this.pendingOps++;
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Works out the cache type, key and lifetime from the response headers, then stores data
     * through put with disk writing on. A lifetime of 0 or below makes put refuse, and the caller
     * then gets {data, {0, cacheType << 8}} instead of put's four-element array.
     */
    public synchronized Object[] putResponse(HttpConnection con, String key, byte[] data, int cacheType, Long payload) {
        Long cacheKey = payload;
        long validTime;
        try {
            String contentType = con.getHeaderField("Content-Type");
            // Only types 3 and 4 are reclassified: a Content-Type containing "wml" gives 3,
            // anything else, such as "text/html", gives 4.
            if (StringUtil.isNotEmpty(contentType) && (cacheType == 3 || cacheType == 4)) {
                if (-1 == contentType.indexOf("wml")) {
                    cacheType = 4;
                } else {
                    cacheType = 3;
                }
            }
            // Types 3 and 4 replace the passed key with a hash of the key string plus "wml" or
            // "xhtml", so one URL cached under each type gets separate keys.
            if (cacheType == 3) {
                cacheKey = StringUtil.hashBytes((key + "wml").getBytes());
            } else if (cacheType == 4) {
                cacheKey = StringUtil.hashBytes((key + "xhtml").getBytes());
            } else {
                cacheKey = payload;
            }
            if (isCacheEnabled()) {
                String cacheControl = con.getHeaderField("cache-control");
                if (StringUtil.isNotEmpty(cacheControl)) {
                    cacheControl = cacheControl.toLowerCase();
                    // Any of these directives sets -3, which put rejects, so the response is not
                    // stored.
                    if (cacheControl.indexOf("private") != -1 || cacheControl.indexOf("no-store") != -1 || cacheControl.indexOf("no-cache") != -1) {
                        validTime = -3;
                    } else {
                        // Only max-age is taken from the other directives, in seconds: "public,
                        // max-age=600" splits into two parts and yields 600 * 1000 = 600000 ms. A
                        // later max-age overrides an earlier one, and without any, validTime stays
                        // -1.
                        String[] sp = StringUtil.split(cacheControl, ",");
                        validTime = -1;
                        for (int i = 0; i < sp.length; i++) {
                            cacheControl = sp[i];
                            int idx = cacheControl.indexOf('=');
                            if (idx != -1) {
                                String directive = cacheControl.substring(0, idx).trim();
                                String value = cacheControl.substring(idx + 1, cacheControl.length()).trim();
                                if ("max-age".equals(directive)) {
                                    validTime = Long.parseLong(value) * 1000;
                                }
                            }
                        }
                    }
                } else {
                    String pragma = con.getHeaderField("pragma");
                    if (StringUtil.isNotEmpty(pragma)) {
                        if (pragma.equalsIgnoreCase("no-cache")) {
                            validTime = -4;
                        } else {
                            validTime = -1;
                        }
                    } else {
                        String expires = con.getHeaderField("expires");
                        if (StringUtil.isNotEmpty(expires)) {
                            expires = expires.trim();
                            // The lifetime is the parsed date minus now; a date already past gives
                            // a negative value that put rejects.
                            validTime = StringUtil.parseDate(expires) - System.currentTimeMillis();
                        } else {
                            validTime = -1;
                        }
                    }
                }
                // -1 (no usable header) and anything over 259,200,000 ms (3 days) become 3 days;
                // max-age=604800 gives 604,800,000 ms and is cut to 259,200,000.
                if (-1 == validTime || validTime > 259200000) {
                    validTime = 259200000;
                }
                if (data != null && validTime == -1 && (cacheType == 3 || cacheType == 4)) {
                    validTime = Math.max(validTime, 300000);
                }
            } else {
                // With the memory checks failing, -1 makes put refuse the data.
                validTime = -1;
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric max-age value, gives -2 and so no caching.
            validTime = -2;
        }
        Object[] retObj = put(cacheType, cacheKey, data, validTime, null, true);
        if (retObj == null) {
            return new Object[]{data, new long[]{0, (long) (cacheType << 8)}};
        }
        return retObj;
    }

    /**
     * Returns the keys of records matching the given string, sized to the match count; a null or
     * blank string gives an empty array.
     */
    public synchronized long[] findIdsByTag(String key) {
        long[] ids;
        if (key == null || key.trim().length() == 0) {
            ids = new long[0];
        } else {
            long[] matches = new long[this.entries.size()];
            Enumeration en = this.entries.elements();
            int offset = 0;
            while (en.hasMoreElements()) {
                Record entry = (Record) en.nextElement();
                // A record matches when it is unexpired, its non-empty tag occurs inside key as a
                // substring, and its file exists; tag "img" matches key "img,css".
                if (entry != null && entry.timestamp > System.currentTimeMillis() && entry.tag != null && entry.tag.length() > 0 && key.contains(entry.tag) && fileExists(entry.payload)) {
                    matches[offset] = ((Long) entry.payload).longValue();
                    // Matched records are pinned, so remove and the expiry sweeps leave them until
                    // markUnpinned.
                    entry.pending = true;
                    offset++;
                }
            }
            ids = new long[offset];
            System.arraycopy(matches, 0, ids, 0, offset);
        }
        return ids;
    }

    /**
     * Returns {data, {expiry, attribute word}, tag, false} for a stored key, or null, and records
     * the hit by bumping the hit count, restamping the generation, pinning the record and moving
     * the key to the newest end.
     */
    public synchronized Object[] get(Object key) {
        Object[] ret = null;
        if (key != null) {
            Record record = null;
            if (this.lastEntry != null && this.lastEntry.equals(key)) {
                record = this.lastEntry;
            } else {
                record = (Record) this.entries.get(key);
                this.lastEntry = record;
            }
            if (record != null) {
                byte[] data = readCacheFile(key);
                // A record whose file has vanished is dropped from both tables and null is
                // returned.
                if (data == null) {
                    this.entries.remove(key);
                    this.sortedKeys.remove(key);
                } else {
                    ret = new Object[]{data, new long[]{record.timestamp, record.attributes}, record.tag, Boolean.valueOf(false)};
                }
                if (ret == null) {
                    return null;
                }
                byte hit = (byte) (record.attributes & 0xffL);
                // Untagged records past expiry are removed and not returned (a pinned one stays
                // stored); tagged records are served even when expired.
                if ((record.tag == null || record.tag.length() <= 0) && record.timestamp < System.currentTimeMillis()) {
                    remove(key);
                    return null;
                }
                record.timestamp = ((long[]) ret[1])[0];
                // The low byte counts hits, capped at 126. For attribute word 132096 (type 4,
                // generation 2, no hits) at generation 3: the hit gives 132097, masking to 16 bits
                // leaves 1025, and adding 3 << 16 = 196608 gives 197633.
                record.attributes = record.attributes & ~0xffL | Math.min((byte) (hit + 1), 126);
                record.attributes = record.attributes & 0xffffL | ((long) generation) << 16;
                long[] attrs = (long[]) ret[1];
                attrs[1] = record.attributes;
                record.pending = Boolean.valueOf(true);
                this.sortedKeys.remove(key);
                this.sortedKeys.add((Long) key);
            }
        }
        return ret;
    }

    /**
     * Saves both index files, then empties the tables in memory only; the body files stay, so a
     * later load restores the saved state.
     */
    public synchronized void clear() {
        saveIndex();
        saveSortedIndex();
        this.entries.clear();
        this.sortedKeys.clear();
    }

    /**
     * Caching needs a peak total memory of at least 1,000,000 and at least 102,400 available, as
     * reported by BrowserController.
     */
    public boolean isCacheEnabled() {
        return BrowserController.peakTotalMemory >= 1000000 && BrowserController.availableMemory() >= 102400;
    }

    /**
     * Saves both index files once more than 20 changes are pending. The first call runs
     * syncWithDisk plus size eviction; later calls run removeExpired plus size eviction only when
     * 30 minutes have passed, returning true when a cleanup ran.
     */
    public synchronized boolean maintainIfDue() {
        if (this.pendingOps > MAX_OPS_BEFORE_SAVE) {
            saveIndex();
            saveSortedIndex();
            this.pendingOps = 0;
        }
        if (this.lastMaintenanceTime == -1) {
            this.lastMaintenanceTime = System.currentTimeMillis();
            this.evictCount = 0;
            syncWithDisk();
            evictToLimits();
            this.evictCount = 0;
            return true;
        } else if (System.currentTimeMillis() - this.lastMaintenanceTime < 1800000) {
            return false;
        } else {
            this.evictCount = 0;
            this.lastMaintenanceTime = System.currentTimeMillis();
            removeExpired();
            evictToLimits();
            this.evictCount = 0;
            return true;
        }
    }

    /**
     * Only records put or hit after this call carry the new generation; stored records keep their
     * old value until their next hit.
     */
    public synchronized void nextGeneration() {
        generation++;
    }

    /**
     * Empties both tables and deletes every file in the web resource folder, index files included.
     */
    public synchronized void clearAll() {
        this.entries.clear();
        this.sortedKeys.clear();
        // Raising pendingOps by 20 makes the next maintainIfDue save whenever at least one change
        // was already pending, and saving empty tables deletes the index files.
        this.pendingOps += MAX_OPS_BEFORE_SAVE;
        File[] fs = null;
        File dir = new File(WEB_RES_CACHE_DIR);
        if (dir.exists()) {
            fs = dir.listFiles();
        }
        if (fs != null) {
            for (File f : fs) {
                try {
                    synchronized (f) {
                        f.delete();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Deletes the key's file and drops it from both tables, returning the bytes freed. An unknown
     * key gives 0, and a pinned record is left untouched and also gives 0.
     */
    public synchronized int remove(Object key) {
        int size = 0;
        Record entry = (Record) this.entries.get(key);
        if (entry != null) {
            if (!entry.pending) {
                File f = new File(WEB_RES_CACHE_DIR + "/" + entry.payload.toString());
                if (f.exists()) {
                    size = (int) f.length();
                    f.delete();
                }
                this.entries.remove(entry.payload);
                this.sortedKeys.remove(entry.payload);
                this.pendingOps++;
            }
        }
        return size;
    }

    /**
     * Clears the pin set by get or findIdsByTag so that remove and the expiry sweeps may delete
     * the record again.
     */
    public synchronized void markUnpinned(Object key) {
        if (key != null) {
            Record entry = (Record) this.entries.get(key);
            if (entry != null) {
                entry.pending = false;
            }
        }
    }
}
