package com.uc.zip;

import com.uc.browser2.BrowserController;
import com.uc.browser2.Bookmarks;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Singleton that allows one zip task at a time and owns the one shared TZipInputStream.
 */
public class ZipStreamManager {

	private static final ZipStreamManager INSTANCE = new ZipStreamManager();
    
    private boolean active = false;
    private boolean readyReleaseFlag = false;
    public Bookmarks currentTask = null;
    private long timeoutMs, lastActiveTime;
    
    public static final int IDLE_TIMEOUT_MS = 60000;
    private static final int RETRY_INTERVAL_MS = 300000;
    
    private short memoryClass;
    private TZipInputStream zipStream;
    private byte failureCount;
    private static final int MAX_FAILURES = 2;

    private ZipStreamManager() {
    	initMemoryClass();
    }
    
	public static ZipStreamManager getInstance() {
		return INSTANCE;
	}

    public void resetStream(boolean needsDestroy) {
    	if (needsDestroy) {
    		try {
	    		if (zipStream != null) {
	    			zipStream.destroy();
	    		}
    		} finally {
	    		zipStream = null;
    		}
    	} else if (zipStream != null) {
    		zipStream.reset();
    	}
    }
    
    /**
     * Attempt to allocate basic resources for the next zip stream task.
     * This operation is only permitted when there is no currently active task, or
     * when the current task's timeout has elapsed.
     * 
     * @param task The task for which resources are to be allocated.
     * @return True if resources were allocated, or false if resources are not available.
     */
    public synchronized boolean tryBeginTask(Bookmarks task) {
    	if (task == null || !task.isZipCapable()) {
    		return false;
    	}
    	
    	// Deny task if zip is disabled or if there is too little memory.
    	if (!BrowserController.flagB2 || memoryClass < 0) {
    		return false;
    	}
    	// Deny task if we shouldn't use zip.
    	if (task.isZipExcluded() || task.isZipSuppressed()) {
    		return false;
    	}
    	// Deny task if we've seen too many failures in a row.
    	if (failureCount >= MAX_FAILURES) {
    		// After two failures in a row zip is switched off globally. Stream teardown waits
    		// until no task is active, and only a successful readHeader clears the count.
    		if (!active) {
    			// We can reset our zip stream only if it is currently inactive.
         		resetStream(true);
    			BrowserController.flagB2 = false;
    			markInactive();
	    		currentTask = null;
    		}
    		return false;
    	}
    	if (!active) {
    		markActive();
    		timeoutMs = RETRY_INTERVAL_MS;
    		currentTask = task;
    		return true;
		}
		// Wait if we haven't reached the scheduled timeout period.
		if (System.currentTimeMillis() - lastActiveTime < timeoutMs) {
			return false;
		} else {
    		timeoutMs = RETRY_INTERVAL_MS;
    		resetStream(false);
    		markActive();
    		currentTask = task;
    		return true;
    	}
    }
    
    /**
     * Mark the current task as ended and count it as a failure. The call following
     * a hand-back to a zip-capable task is skipped.
     *
     * @param task The task that ended.
     */
    public void endTask(Bookmarks task) {
    	// Each ended task counts as a failure. After a hand-back to a zip-capable task, the next
    	// call is swallowed without marking inactive or counting.
    	if (readyReleaseFlag) {
    		readyReleaseFlag = false;
    		return;
    	}
		markInactive();
		currentTask = task;
		failureCount++;
    	if (task != null && task.isZipCapable()) {
    		readyReleaseFlag = true;
			task.onZipTaskEnded();
    	} else {
    		readyReleaseFlag = false;
    	}
    }
    
    /**
     * Update the timeout period while a task is active.
     * 
     * @param milliseconds The new timeout period.
     * @param force If false, the timeout is only updated when the new period is shorter than the time remaining.
     */

	public void updateTimeout(int milliseconds, boolean force) {
		if (!active) {
			return;
		}

		if (!force) {
			long currentTimeMs = System.currentTimeMillis();
			long timeoutElapsedMs = currentTimeMs - lastActiveTime;

			// For example, with a 60000 ms timeout and 20000 ms elapsed, 40000 ms remain. A
			// request of 30000 applies, 50000 is ignored. An applied period counts from now.
			if (timeoutMs - timeoutElapsedMs <= milliseconds) {
				return;
			}
		}
		timeoutMs = milliseconds;
		lastActiveTime = System.currentTimeMillis();
	}

    public void initMemoryClass() {
    	// Disable zip if there is less than 8MB of available memory.
		long MaxHeapSize = Runtime.getRuntime().maxMemory();
		// Below 8 MiB the class is -1, which makes tryBeginTask refuse every task.
		if (MaxHeapSize < 8 * 1024 * 1024) {
			memoryClass = -1;
		} else if (MaxHeapSize < 16 * 1024 * 1024) {
			memoryClass = 128;
		} else {
			memoryClass = 512;
		}
    }

    public short getMemoryClass() {
    	return memoryClass;
    }
    
    /**
     * Return the shared TZipInputStream instance, allocating one if necessary.
     * 
     * @return The allocated zip stream.
     */
    public TZipInputStream getOrCreateZipStream() {
    	if (zipStream == null) {
    		zipStream = new TZipInputStream();
    	}
		return zipStream;
    }
    
    public byte[] buildHeader() {
    	byte headerTag;
    	if (zipStream == null) {
    		headerTag = 0;
    	} else {
    		headerTag = zipStream.getHeaderTag();
    	}
    	byte[] header = new byte[] { 0x54, // 'T'
    			0x01, headerTag, };
    	return header;
    }

	public void markActive() {
		active = true;
		lastActiveTime = System.currentTimeMillis();
	}

	public void markInactive() {
		active = false;
	}


    
    public boolean isActive() {
    	return active;
    }

    public boolean checkHeader(final DataInputStream dis) {
    	final byte[] header = new byte[3];
    	try {
    		// A short or failed read leaves zero bytes, which never match 'T'. Tag 0 destroys the
    		// stream and accepts. A tag that differs from the current one destroys and rejects,
    		// and a matching tag keeps the native state.
    		dis.readFully(header, 0, 3);
    	} catch (IOException ioe) {
    	}
    	if (header[0] == 0x54 /* 'T' */ && header[1] == 0x01) {
    		final byte headerTag = header[2];
	    	if (headerTag == 0) {
	    		resetStream(true);
	    		return true;
	    	} else {
	    		final byte currentHeaderTag = (zipStream != null) ? zipStream.getHeaderTag() : 0;
	    		if (currentHeaderTag != headerTag) {
	    			resetStream(true);
	    			return false;
	    		}
	    		resetStream(false);
	    		return true;
	    	}
    	} else {
    		return false;
    	}
    }

    public boolean readHeader(final DataInputStream dis) {
    	final byte[] buf = new byte[3];
    	try {
    		dis.readFully(buf, 0, 3);
    	} catch (IOException ioe) {
    	}
    	if (buf[0] == 0x54 /* 'T' */ && buf[1] == 0x01) {
    		final byte headerTag = buf[2];
    		// Fails without an existing stream. On success it stores the tag and clears the
    		// failure count.
    		if (zipStream == null) {
    			return false;
    		}
    		zipStream.setHeaderTag(headerTag);
    		failureCount = 0;
    		return true;
    	} else {
    		return false;
    	}
    }
}
