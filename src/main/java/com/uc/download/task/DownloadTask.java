/*
 * Holds one download's request settings, progress and lifecycle, and splits the transfer across
 * DownloadThread2 segment threads that all add to one shared AtomicLong byte counter. start hands
 * the task to a DownloadThread, pause cancels the segments, and resume rebuilds every unfinished
 * segment from the offset it reached. Each segment reports back through onSegmentDone, which
 * finishes the task, restarts a failed segment, or marks an error. In every finish or error path
 * the manager's releaseThreads is called before notifyStateChanged. updateSpeed keeps a moving
 * average of throughput for periodic polling.
 */
package com.uc.download.task;

import io.connection.HttpConnection;
import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadTask {
	public static final short POLL_INTERVAL_MS = 500;
	public static final byte RESULT_ERROR = -1;
	public static final byte RESULT_CANCELLED = -2;
	public static final byte RESULT_OK = 0;
	public static final byte RESULT_UNKNOWN = -1;
	public static final byte STATE_RUNNING = 0;
	public static final byte STATE_PAUSED = 1;
	public static final byte STATE_FINISHED = 2;
	public static final byte STATE_ERROR = 3;
	public static final byte STATE_CONNECTING = 100;
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	public static int displayWidth = 320;
	static final byte DEFAULT_SEGMENTS = 3;
	String url;
	String referer;
	String cookie = null;
	boolean resumable = false;
	byte segmentCount;
	String saveDir;
	String fileName;
	/**
	 * Starts at 1, so the percent division in SpeedSampler has a non-zero divisor before a size is
	 * set. onSegmentDone treats a negative value as an unknown length and replaces it with the
	 * byte count.
	 */
	long totalSize = 1L;
	int blockSize = 307200;
	String method;
	DownloadManager manager;
	DownloadThread2[] segments;
	boolean notified;
	/**
	 * The same instance is passed to every segment thread, so concurrent segments all add to one
	 * total. That is why it is atomic.
	 */
	AtomicLong downloadedBytes;
	byte state;
	byte resultCode;
	byte[] postData;
	String contentType;
	private short taskId;
	private boolean deleteOnCancel;
	private int speed;
	private long lastDownloadedBytes;
	private long lastSampleTime;
	/**
	 * Sliding window of the last SPEED_SAMPLE_SIZE per-second rates. sampleCount is how many
	 * entries are filled.
	 */
	private int[] speedSamples;
	private int sampleCount;
	/**
	 * -2 means no status has been set; both isStatusSet and getStatusText test for it.
	 */
	private int statusCode;
	private int pendingTotal;
	private int pendingCount;
	private static final byte SPEED_SAMPLE_SIZE = 10;

	void setState(byte state) {
		this.state = state;
	}

	void setResultCode(byte resultCode) {
		this.resultCode = resultCode;
	}

	public DownloadTask(short taskId, String url, String cookie, String referer, String saveDir,
			String fileName, String method, byte[] postData, String contentType) {
		// Starts at -1, a value none of the STATE_ constants use, until a caller sets a real
		// state.
		this.state = RESULT_ERROR;
		this.resultCode = RESULT_OK;
		this.fileName = null;
		this.method = "GET";
		this.segments = null;
		this.resumable = false;
		this.deleteOnCancel = false;
		this.postData = null;
		this.contentType = null;
		this.lastDownloadedBytes = 0L;
		this.lastSampleTime = 0L;
		this.speedSamples = new int[SPEED_SAMPLE_SIZE];
		this.sampleCount = 0;
		this.notified = false;
		this.pendingCount = 0;
		this.pendingTotal = 0;
		this.statusCode = -2;
		this.taskId = taskId;
		this.url = url;
		this.cookie = cookie;
		this.referer = referer;
		this.saveDir = saveDir;
		this.fileName = fileName;
		if (null != method) {
			this.method = method;
		}

		// the segment count keeps its default here
		this.segmentCount = DEFAULT_SEGMENTS;
		this.downloadedBytes = new AtomicLong(0L);
		this.postData = postData;
		this.contentType = contentType;
	}

	/**
	 * Unlike the public constructor, this one attaches a manager and takes a segment count. The
	 * count is narrowed to byte, so 200 would become -56.
	 */
	DownloadTask(DownloadManager manager, short taskId, String url, String cookie,
			String referer, String saveDir, String fileName, String method,
			int segmentCount, byte[] postData, String contentType) {
		this.state = RESULT_ERROR;
		this.resultCode = RESULT_OK;
		this.fileName = null;
		this.method = "GET";
		this.segments = null;
		this.resumable = false;
		this.deleteOnCancel = false;
		this.postData = null;
		this.contentType = null;
		this.lastDownloadedBytes = 0L;
		this.lastSampleTime = 0L;
		this.speedSamples = new int[SPEED_SAMPLE_SIZE];
		this.sampleCount = 0;
		this.notified = false;
		this.pendingCount = 0;
		this.pendingTotal = 0;
		this.statusCode = -2;
		this.manager = manager;
		this.taskId = taskId;
		this.url = url;
		this.cookie = cookie;
		this.referer = referer;
		this.saveDir = saveDir;
		this.fileName = fileName;
		if (null != method) {
			this.method = method;
		}

		this.segmentCount = (byte) segmentCount;
		this.downloadedBytes = new AtomicLong(0L);
		this.postData = postData;
		this.contentType = contentType;
	}

	/**
	 * Returns -1 when the header is absent or not a valid number, so callers must treat negatives
	 * as an unknown length.
	 */
	final long readContentLength(HttpConnection connection) {
		long length = -1L;
		String header = connection.getHeaderField("content-length");
		if (header != null) {
			try {
				length = Long.parseLong(header.trim());
			} catch (Exception e) {
			}
		}

		return length;
	}

	/**
	 * Wider screens get a higher cap. At width 320 the limit is 999999, so 1200000 shows "1000k+";
	 * at width 240 the limit is 99999.
	 */
	private final String formatCount(int count) {
		int limit = displayWidth > 240 ? 999999 : 99999;
		String capped = displayWidth > 240 ? "1000k+" : "100k+";
		return count > limit ? capped : String.format("%d", Integer.valueOf(count));
	}

	public byte getState() {
		return this.state;
	}

	public long getDownloadedBytes() {
		return this.downloadedBytes.get();
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	public String getSaveDir() {
		return this.saveDir;
	}

	public byte getSegmentCount() {
		return this.segmentCount;
	}

	public final int getSpeed() {
		return this.speed;
	}

	DownloadThread2[] getSegments() {
		return this.segments;
	}

	AtomicLong getDownloadedCounter() {
		return this.downloadedBytes;
	}

	public boolean isResumable() {
		return this.resumable;
	}

	byte[] getPostData() {
		return this.postData;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * True for -1 and any value of 0 or more except 1; false for the unset -2.
	 */
	public final boolean isStatusSet() {
		return this.statusCode > -2 && this.statusCode != 1;
	}

	/**
	 * Gives an empty string when the status is -1 or -2, null when either pending counter is
	 * negative, and otherwise a label built from formatCount(pendingCount).
	 */
	public final String getStatusText() {
		return this.statusCode != -1 && this.statusCode != -2
				? (this.pendingCount >= 0 && this.pendingTotal >= 0 ? "顶(" + this.formatCount(this.pendingCount) + ")" : null)
				: "";
	}

	final int getPendingCount() {
		return this.pendingCount;
	}

	final int getPendingTotal() {
		return this.pendingTotal;
	}

	public byte getResultCode() {
		return this.resultCode;
	}

	// speed in bytes per second, averaged over the last ten samples
	public void updateSpeed() {
		if (this.speedSamples != null) {
			long elapsed = System.currentTimeMillis() - this.lastSampleTime;
			// A zero or negative interval would divide by zero or give a meaningless rate, so that
			// sample is skipped.
			if (elapsed <= 0L) {
				return;
			}

			// Rate in bytes per second. Example: the counter rises from 100000 to 150000 over 500
			// ms, giving 50000 * 1000 / 500 = 100000.
			int sample = (int) ((this.downloadedBytes.get() - this.lastDownloadedBytes) * 1000L / elapsed);
			if (sample < 0) {
				sample = 0;
			}

			if (this.sampleCount < SPEED_SAMPLE_SIZE) {
				this.speedSamples[this.sampleCount++] = sample;
			} else {
				// Once the window is full, the oldest sample is dropped by shifting left and the
				// new one goes in the last slot.
				for (int i = 0; i < 9; ++i) {
					this.speedSamples[i] = this.speedSamples[i + 1];
				}

				this.speedSamples[9] = sample;
			}

			int sum = 0;

			for (int i = 0; i < this.sampleCount; ++i) {
				sum += this.speedSamples[i];
			}

			this.speed = sum / this.sampleCount;
			this.lastSampleTime = System.currentTimeMillis();
			this.lastDownloadedBytes = this.downloadedBytes.get();
		}
	}

	/**
	 * Rebases the byte baseline so the next sample counts only bytes received after the reset.
	 * lastSampleTime is left as it was.
	 */
	public void resetSpeed() {
		this.sampleCount = 0;
		this.lastDownloadedBytes = this.downloadedBytes.get();
		if (this.speedSamples != null) {
			for (int i = 0; i < this.speedSamples.length; ++i) {
				this.speedSamples[i] = 0;
			}
		}

	}

	/**
	 * Requires segments to hold segmentCount entries, as set by setSegments. A non-resumable task
	 * restarts its byte count at zero.
	 */
	public void resume() {
		this.state = STATE_RUNNING;
		if (!this.resumable) {
			this.downloadedBytes.set(0L);
		}

		if (this.manager != null) {
			this.manager.notifyStateChanged(this);
		}

		boolean allDone = true;

		for (int i = 0; i < this.segmentCount; ++i) {
			// A segment counts as done only when its end is known (above 0) and from plus
			// downloaded has reached it. A segment with no known end is always restarted.
			if (this.segments[i].getFrom() + this.segments[i].getDownloaded() >= this.segments[i].getEnd() && this.segments[i].getEnd() > 0L) {
				this.segments[i].setState(2);
			} else {
				// The replacement continues from the old segment's reached offset and starts with
				// flag 0.
				DownloadThread2 segment = new DownloadThread2(this, this.url, this.referer, this.cookie, this.method,
						this.downloadedBytes, i, this.segments[i].getFrom() + this.segments[i].getDownloaded(),
						this.segments[i].getEnd(), 0, this.segments[i].isRanged(), this.postData, this.contentType);
				this.segments[i] = null;
				this.segments[i] = segment;
				segment.start();
				allDone = false;
			}
		}

		// If no segment needed restarting, the task finishes at once without starting any thread.
		if (allDone) {
			this.state = STATE_FINISHED;
			this.resultCode = RESULT_OK;
			if (this.manager != null) {
				this.manager.releaseThreads(this, this.segmentCount);
				this.manager.notifyStateChanged(this);
			}
		}

	}

	public final boolean isConnecting() {
		return this.state == DownloadTask.STATE_CONNECTING;
	}

	public short getTaskId() {
		return this.taskId;
	}

	public String getUrl() {
		return this.url;
	}

	public String getReferer() {
		return this.referer;
	}

	/**
	 * Synchronized so that callbacks from concurrent segment threads change state and the segments
	 * array one at a time. Any exception in the handling is swallowed.
	 */
	synchronized void onSegmentDone(DownloadThread2 thread, boolean completed) {
		if (this.state == STATE_PAUSED) {
			if (this.deleteOnCancel) {
				// saveDir and fileName are joined directly, so saveDir must end with a path
				// separator.
				File file = new File(this.saveDir + this.fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		} else {
			try {
				if (completed) {
					// The completed branch applies only once the shared counter has reached
					// totalSize.
					if (this.totalSize <= this.downloadedBytes.get()) {
						if (this.totalSize < 0L) {
							this.totalSize = this.downloadedBytes.get();
						}

						this.notified = true;
						boolean allDone = true;

						// A segment download state of 2 means finished; the task finishes only
						// when every segment reports it.
						for (int i = 0; i < this.segmentCount; ++i) {
							if (this.segments[i].getDownloadState() != 2) {
								allDone = false;
								break;
							}
						}

						if (allDone && this.state != STATE_FINISHED) {
							this.state = STATE_FINISHED;
							this.resultCode = RESULT_OK;
							if (this.manager != null) {
								this.manager.releaseThreads(this, this.segmentCount);
								this.manager.notifyStateChanged(this);
							}
						}

						return;
					}

					// Below the total in an error state: nothing more is retried.
					if (this.state == STATE_ERROR) {
						return;
					}

					boolean anyActive = false;

					for (int i = 0; i < this.segmentCount; ++i) {
						if (this.segments[i].getDownloadState() < 0) {
							// restart the first failed segment from where it stopped
							DownloadThread2 retry = new DownloadThread2(this, this.segments[i].getUrl(), this.referer,
									this.segments[i].getCookie(), this.method,
									this.downloadedBytes, i,
									this.segments[i].getFrom()
											+ this.segments[i].getDownloaded(),
									this.segments[i].getEnd(),
									this.segments[i].getFlag() + 1,
									this.segments[i].isRanged(), this.postData, this.contentType);
							this.segments[i] = null;
							this.segments[i] = retry;
							retry.start();
							return;
						}

						// A download state of 1 counts as still running. If no segment has failed
						// and none is running, the task ends in error.
						if (!anyActive && this.segments[i].getDownloadState() == 1) {
							anyActive = true;
						}
					}

					if (!anyActive) {
						this.state = STATE_ERROR;
						if (this.resumable) {
							this.resultCode = RESULT_CANCELLED;
						} else {
							this.resultCode = RESULT_ERROR;
						}

						if (this.manager != null) {
							this.manager.releaseThreads(this, this.segmentCount);
							this.manager.notifyStateChanged(this);
						}
					}

					return;
				}

				// A segment that ended without completing is restarted only while its flag is
				// below 2 and its state is below 1. Each restart raises the flag by one.
				if (this.resumable) {
					byte index = thread.getThreadId();
					DownloadThread2 segment = this.segments[index];
					if (segment.getFlag() < 2 && segment.getDownloadState() < 1) {
						DownloadThread2 newSegment = new DownloadThread2(this, segment.getUrl(),
								this.referer,
								segment.getCookie(), this.method,
								this.downloadedBytes, index,
								segment.getFrom() + segment.getDownloaded(), segment.getEnd(),
								segment.getFlag() + 1, segment.isRanged(),
								this.postData, this.contentType);
						this.segments[index] = null;
						this.segments[index] = newSegment;
						newSegment.start();
					} else {
						// If any segment is still running, the error is deferred until it reports.
						for (int i = 0; i < this.segmentCount; ++i) {
							if (this.segments[i].getDownloadState() == 1) {
								return;
							}
						}

						this.state = STATE_ERROR;
						// resumable is always true in this branch, so the result here is
						// RESULT_CANCELLED.
						if (this.resumable) {
							this.resultCode = RESULT_CANCELLED;
						} else {
							this.resultCode = RESULT_ERROR;
						}

						// The notified flag makes the manager hear about this error at most once.
						if (!this.notified) {
							this.notified = true;
							if (this.manager != null) {
								this.manager.releaseThreads(this, this.segmentCount);
								this.manager.notifyStateChanged(this);
							}
						}
					}
				} else {
					this.state = STATE_ERROR;
					this.resultCode = RESULT_ERROR;
					this.notified = true;
					this.manager.releaseThreads(this, this.segmentCount);
					this.manager.notifyStateChanged(this);
				}

			} catch (Exception e) {
			}
		}
	}

	void setSegments(DownloadThread2[] segments) {
		this.segments = segments;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * Only a finished task can be renamed, and at least one argument must be non-null. Only the
	 * stored fields change.
	 */
	public boolean rename(String saveDir, String fileName) {
		boolean renamed = false;
		if (this.state == STATE_FINISHED && (saveDir != null || fileName != null)) {
			renamed = true;
			if (saveDir != null) {
				this.setSaveDir(saveDir);
			}

			if (fileName != null) {
				this.setFileName(fileName);
			}
		}

		return renamed;
	}

	void setManager(DownloadManager manager) {
		this.manager = manager;
	}

	void setNotified(boolean notified) {
		this.notified = notified;
	}

	public void setDeleteOnCancel(boolean deleteOnCancel) {
		this.deleteOnCancel = deleteOnCancel;
	}

	void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	/**
	 * Identity rests only on url, saveDir and fileName. Tasks differing only in id, method or
	 * progress are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (this.getClass() != o.getClass()) {
			return false;
		} else {
			DownloadTask other = (DownloadTask) o;
			if (this.url == null) {
				if (other.url != null) {
					return false;
				}
			} else if (!this.url.equals(other.url)) {
				return false;
			}

			if (this.saveDir == null) {
				if (other.saveDir != null) {
					return false;
				}
			} else if (!this.saveDir.equals(other.saveDir)) {
				return false;
			}

			if (this.fileName == null) {
				if (other.fileName != null) {
					return false;
				}
			} else if (!this.fileName.equals(other.fileName)) {
				return false;
			}

			return true;
		}
	}

	void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public int getBlockSize() {
		return this.blockSize;
	}

	public String getContentType() {
		return this.contentType;
	}

	public String getFileName() {
		return this.fileName;
	}

	String getMethod() {
		return this.method;
	}

	/**
	 * Combines the same three fields as equals with multiplier 61, so equal tasks hash alike.
	 */
	@Override
	public int hashCode() {
		int result = 7 * 61 + (this.url != null ? this.url.hashCode() : 0);
		return (result * 61 + (this.saveDir != null ? this.saveDir.hashCode() : 0)) * 61 + (this.fileName != null ? this.fileName.hashCode() : 0);
	}

	/**
	 * True when there are no segments, or when every non-null segment reports isChecked.
	 */
	boolean isFinished() {
		if (this.segments != null) {
			for (int i = 0; i < this.segmentCount; ++i) {
				if (this.segments[i] != null && !this.segments[i].isChecked()) {
					return false;
				}
			}
		}

		return true;
	}

	void setSegmentCount(int segmentCount) {
		this.segmentCount = (byte) segmentCount;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setPendingCount(int count) {
		this.pendingCount = count;
	}

	public final void setPendingTotal(int total) {
		this.pendingTotal = total;
	}

	/**
	 * Segments are cancelled only from the running state. The paused state is set in every case,
	 * so later onSegmentDone calls do not restart anything.
	 */
	public void pause() {
		if (this.state == STATE_RUNNING) {
			for (int i = 0; i < this.segmentCount; ++i) {
				this.segments[i].cancel();
			}
		}

		this.state = STATE_PAUSED;
	}

	void setContentType(String contentType) {
		this.contentType = contentType;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	void setMethod(String method) {
		this.method = method;
	}

	void start() {
		(new DownloadThread(this)).start();
	}

	void setDownloadedBytes(long downloadedBytes) {
		this.downloadedBytes.set(downloadedBytes);
	}

	/**
	 * saveDir and fileName are appended with no space between them.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(this.taskId).append(' ').append(this.url).append(' ').append(this.referer).append(' ').append(this.resumable).append(' ').append(this.saveDir).append(this.fileName).append(' ').append(this.totalSize).append(' ').append(this.downloadedBytes).append(' ').append(this.method).append(' ').append(this.cookie).append(' ');
		return buffer.toString();
	}

	void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public String getCookie() {
		return this.cookie;
	}
}
