/*
 * Keeps one shared download manager that sorts DownloadTask objects among running, waiting, idle
 * (paused or failed) and finished vectors, and persists them through AppConfig. The add, stop,
 * delete, retry, restart, clear, pause-all and resume-all calls all go through the synchronized
 * runAction. It makes one list change and, when that can free or fill a slot, calls scheduleTasks.
 * scheduleTasks clears finished and failed tasks from the running list, starts or resumes waiting
 * ones up to maxConcurrentTasks, splits a shared thread budget into per-task segments counted by
 * usedThreads, and saves state. notifyStateChanged handles task callbacks, reschedules, informs
 * the listener and drives a 500 ms progress timer.
 */
package com.uc.download.task;

import com.uc.browser2.AppConfig;
import com.uc.browser2.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

// 下载管理类
public class DownloadManager {

    /**
     * Action codes for runAction; they live only in memory and saveState never writes them, so
     * they only need to stay distinct.
     */
    private static final byte ACTION_SCHEDULE = 0;       // 重新进行任务调度
    private static final byte ACTION_PREPARE = 1;        // 准备创建一个新任务
    private static final byte ACTION_DELETE = 2;         // 删除一个任务
    private static final byte ACTION_PAUSE = 3;          // 暂停下载或取消下载
    private static final byte ACTION_RETRY_FINISHED = 4; // 重新启动完成任务,允许进行重复下载
    private static final byte ACTION_RESTART = 5;        // 重新下载任务
    private static final byte ACTION_CLEAR_ALL = 6;      // 清除所有任务
    private static final byte ACTION_PAUSE_ALL = 7;      // 暂停所有任务
    private static final byte ACTION_RESUME_ALL = 8;     // 继续所有任务

    // 状态操作
    private synchronized int runAction(DownloadTask task, boolean fRemoveRecord, int action) {
        // Every list change passes through this synchronized method, so these moves, usedThreads
        // updates and saves do not interleave with each other; only ACTION_PAUSE_ALL sets this
        // result, so every other action returns 0.
        int functionReturn = 0;
        switch (action) {
            case ACTION_SCHEDULE:
                scheduleTasks();
                break;

            case ACTION_PREPARE:
                // prepareTask returns 2 or 3, so this test always holds and a newly added task is
                // scheduled at once.
                if (prepareTask(task) > 1) {
                    scheduleTasks();
                }
                break;

            case ACTION_DELETE:
                // Scheduling, and with it saving, happens only when the task was found in one of
                // the four lists.
                if (removeTask(task, fRemoveRecord)) {
                    scheduleTasks();
                }
                break;

            case ACTION_PAUSE:
                // A waiting task moved to idle yields false, so no rescheduling or save follows;
                // only a stopped running task frees a slot worth refilling.
                if (pauseTask(task, fRemoveRecord)) {
                    scheduleTasks();
                }
                break;

            case ACTION_RETRY_FINISHED:
                // Only an idle task that reports isFinished is requeued; anything else leaves the
                // lists as they were.
                if (requeueFinishedTask(task)) {
                    scheduleTasks();
                }
                break;

            case ACTION_RESTART:
                if (resetTask(task)) {
                    scheduleTasks();
                }
                break;

            case ACTION_CLEAR_ALL:
                // Both actions leave waitingTasks empty, so there is nothing to start and they
                // save directly instead of scheduling.
                removeAllTasks(fRemoveRecord);
                saveState();
                break;

            case ACTION_PAUSE_ALL:
                functionReturn = pauseAllInternal();
                saveState();
                break;

            case ACTION_RESUME_ALL:
                // Requeues every finished idle task and schedules when at least one of them moved.
                if (requeueAllFinished()) {
                    scheduleTasks();
                }
                break;
        }

        return functionReturn;
    }

    // 暂停或取消一个下载
    private boolean pauseTask(DownloadTask task, boolean fRemoveRecord) {
        // A running task is stopped when the caller forces it with fRemoveRecord or when it can be
        // resumed later; a running task that cannot resume is left running and false is returned.
        int index = runningTasks.indexOf(task);
        if (-1 != index) {
            if  (fRemoveRecord) {
                task.pause();
                // Its segments go back to the shared pool, so scheduleTasks can hand them to the
                // next waiting task.
                usedThreads.addAndGet(-task.getSegmentCount());
                runningTasks.remove(index);
                idleTasks.add(task);
                return true;
            } else if (task.isResumable()) {
                task.pause();
                usedThreads.addAndGet(-task.getSegmentCount());
                runningTasks.remove(index);
                idleTasks.add(task);
                return true;
            }

            return false;
        }

        index = waitingTasks.indexOf(task);
        if (-1 != index) {
            // A waiting task holds no segments, so only the lists change.
            task.pause();
            waitingTasks.remove(index);
            idleTasks.add(task);
            return false;
        }

        return false;
    }

    // 删除所有下载任务
    private void removeAllTasks(boolean fRemoveRecord) {
        // 删除正在运行的任务
        while (runningTasks.size() > 0) {
            // Each list is walked from the end, so remove(index) never shifts an element still to
            // be visited; finishedTasks is not touched here.
            int index = runningTasks.size() - 1;
            DownloadTask task = (DownloadTask) runningTasks.get(index);
            if (fRemoveRecord) {
                // 设置任务删除标志,通知每一个下载线程删除下载文件
                task.setDeleteOnCancel(true);
            }
            // pause() comes after the flag, so the threads already see it when they stop.
            task.pause();
            if (fRemoveRecord) {
                // The path is plain concatenation, so saveDir must end with a separator for this
                // to name the file inside it; the same holds wherever the file is built from the
                // pair.
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
            // Only running tasks are counted in usedThreads, so only this loop returns segments.
            usedThreads.addAndGet(-task.getSegmentCount());
            runningTasks.remove(index);
        }

        // 删除等待中的任务
        while (waitingTasks.size() > 0) {
            int index = waitingTasks.size() - 1;
            DownloadTask task = (DownloadTask) waitingTasks.get(index);
            if (fRemoveRecord) {
                task.setDeleteOnCancel(true);
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }
            waitingTasks.remove(index);
        }

        // 删除暂停的任务
        while (idleTasks.size() > 0) {
            int index = idleTasks.size() - 1;
            DownloadTask task = (DownloadTask) idleTasks.get(index);
            if (fRemoveRecord) {
                task.setDeleteOnCancel(true);
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            idleTasks.remove(index);
        }
    }

    // 删除一个下载任务与下载文件
    private boolean removeTask(DownloadTask task, boolean fRemoveRecord) {
        // The lists are searched in the order running, waiting, idle, finished, and only the first
        // hit is acted on; true tells runAction to reschedule.
        int index = runningTasks.indexOf(task);

        // 任务在运行中
        if (-1 != index) {
            // 设置任务删除标志,通知每一个下载线程删除下载文件
            task.setDeleteOnCancel(true);
            task.pause();
            usedThreads.addAndGet(-task.getSegmentCount());
            runningTasks.remove(index);

            // The delete flag above is set whatever fRemoveRecord is, but this direct deletion
            // runs only when it is true.
            if (fRemoveRecord) { // 删除下载文件
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            return true;
        }

        // 是否在等待队列中
        index = waitingTasks.indexOf(task);
        if (-1 != index) {
            // 若任务还在等待队列中，则直接删除
            waitingTasks.remove(index);
            if (fRemoveRecord) { // 删除下载文件
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            return true;
        }

        // 暂停的任务也可以删除
        index = idleTasks.indexOf(task);
        if (-1 != index) {
            idleTasks.remove(index);
            if (fRemoveRecord) {
                // 删除下载文件
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            return true;
        }

        // 完成的任务也可以删除
        index = finishedTasks.indexOf(task);
        if (-1 != index) {
            // Finished tasks hold no segments, so only the entry and, optionally, the file are
            // removed.
            finishedTasks.remove(index);
            if (fRemoveRecord) {
                // 删除下载文件
                File file = new File(task.getSaveDir() + task.getFileName());
                if (file.exists()) {
                    file.delete();
                }
            }

            return true;
        }

        return false;
    }

    // 创建一个新的下载任务
    private int prepareTask(DownloadTask task) {
        // 创建下载目录
        File directory = new File(task.getSaveDir());
        // Creates the whole save directory chain before the file is reserved inside it.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // 取下载文件名
        File file = new File(task.getSaveDir() + task.getFileName());

        // A free name is used as is; the empty file is created at once, so a later task choosing
        // the same name finds it taken.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }

            // Binds the task to this manager and queues it at the tail of waitingTasks; the return
            // value 2 makes runAction schedule it.
            task.setManager(this);
            task.setState((byte) -1);
            task.setTotalSize(1);
            waitingTasks.add(task);
            return 2;
        } else {
            // Each pass rebuilds the path from the original name, so numbers replace rather than
            // stack: with a.txt taken it tries a[1].txt, then a[2].txt, until one does not exist.
            int copyNumber = 1;
            while (file.exists()) {
                StringBuffer pathNameBuffer = new StringBuffer(task.getSaveDir() + task.getFileName());

                // 在文件名中间插入序号,如"案例[1].rmvb"
                int dotIndex = pathNameBuffer.lastIndexOf(".");
                // The last dot in the whole path decides the spot, so the counter goes before the
                // extension; with no dot it is appended, so readme becomes readme[1].
                if (dotIndex != -1) {
                    pathNameBuffer.insert(dotIndex, "[" + copyNumber + "]");
                    ++copyNumber;
                } else {
                    pathNameBuffer.append("[").append(copyNumber).append("]");
                    ++copyNumber;
                }

                file = new File(pathNameBuffer.toString());
            }

            try {
                file.createNewFile();
            } catch (Exception e) {
            }

            // Only the final name component is stored back and saveDir is kept; the return value 3
            // marks a renamed file, though runAction schedules in both cases.
            task.setFileName(file.getName()); // 只修改了文件名
            task.setManager(this);
            task.setState((byte) -1);
            task.setTotalSize(1);
            waitingTasks.add(task);
            return 3;
        }
    }

    // 将一个已经完成的下载任务创建到下载队列.可通过此接口重新进行下载
    private boolean requeueFinishedTask(DownloadTask task) {
        // A task is looked up in idleTasks, not finishedTasks, so a task sitting in any other list
        // is ignored; a moved task keeps its downloadedBytes and resultCode and joins the tail of
        // waitingTasks.
        int index = idleTasks.indexOf(task);
        if (-1 != index) {
            if (task.isFinished()) {
                idleTasks.remove(index);
                waitingTasks.add(task);
                task.setState((byte) -1);
                task.setNotified(false);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    // 重新下载一个任务
    private boolean resetTask(DownloadTask task) {
        // Unlike requeueFinishedTask this zeroes downloadedBytes; a task from finishedTasks keeps
        // its resultCode, while an idle or waiting one gets -1, which makes scheduleTasks start it
        // afresh instead of resuming saved segments.
        int index = finishedTasks.indexOf(task);
        if (-1 != index) { // 完成的任务从已经完成列表中取出
            finishedTasks.remove(index);
            task.setState((byte) -1);
            task.setDownloadedBytes(0);
            task.setNotified(false);
            waitingTasks.add(task);
            return true;
        } else {
            index = idleTasks.indexOf(task);
            if (-1 != index) {
                idleTasks.remove(index);
                task.setState((byte) -1);
                task.setResultCode((byte) -1);
                task.setDownloadedBytes(0);
                task.setNotified(false);
                waitingTasks.add(task);
                return true;
            } else {
                // A waiting task is only reset in place and keeps its queue position.
                if (-1 != waitingTasks.indexOf(task)) {
                    task.setState((byte) -1);
                    task.setResultCode((byte) -1);
                    task.setDownloadedBytes(0);
                    task.setNotified(false);
                    return true;
                }
            }
        }

        return false;
    }

    // 创建单例
    private DownloadManager() {
        // Runs once, from the static instance field, after the instance fields have their
        // defaults, so saved tasks are restored before any caller reaches the manager.
        loadState();
    }

    /**
     * All callers share this one instance, created when the class is initialized.
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    // 任务调度
    private void scheduleTasks() {
        // 将已完成和已停止的任务移出运行队列
        int i = 0;
        // i advances only when nothing was removed, because remove(i) shifts the next task into
        // slot i; tasks in any other state stay in the running list.
        while (i < runningTasks.size()) {
            DownloadTask task = (DownloadTask) runningTasks.get(i);
            byte state = task.getState();
            if (state == DownloadTask.STATE_FINISHED) {
                finishedTasks.add(task);
                runningTasks.remove(i);
            } else if (state == DownloadTask.STATE_ERROR) {
                idleTasks.add(task);
                runningTasks.remove(i);
            } else {
                ++i;
            }
        }

        // Tasks are taken from the head of waitingTasks, so they start in the order they were
        // queued, until maxConcurrentTasks are running.
        while (runningTasks.size() < maxConcurrentTasks && 0 < waitingTasks.size()) {
            DownloadTask task = (DownloadTask) waitingTasks.get(0);
            waitingTasks.remove(0);
            runningTasks.add(task);

            byte resultCode = task.getResultCode();
            // saveState and loadState use the same test to decide whether segment offsets are
            // stored, so codes 0 and -1 start a task from byte 0 while other codes resume its
            // existing segments.
            if (resultCode == 0 || resultCode == -1) {
                // A fresh task gets at most 3 segments from the unused budget and always at least
                // 1, so usedThreads can exceed threadBudget. With the default budget of 9: 7 used
                // leaves 2, giving 2 segments; 9 used gives 1 and raises usedThreads to 10.
                int nfreeThreads = threadBudget - usedThreads.get();

                // 分配最大线程数
                if (nfreeThreads > 3) {
                    task.setSegmentCount(3);
                    usedThreads.addAndGet(3);
                } else if (nfreeThreads > 0) {
                    task.setSegmentCount(nfreeThreads);
                    usedThreads.addAndGet(nfreeThreads);
                } else {
                    task.setSegmentCount(1);
                    usedThreads.addAndGet(1);
                }

                task.setDownloadedBytes(0);
                task.start();
            } else {
                // 已有分段信息的任务继续下载
                byte segmentCount = task.getSegmentCount();
                // A resumed task keeps its own segment count and charges all of it, whatever the
                // free budget.
                task.setNotified(false);
                usedThreads.addAndGet(segmentCount);
                task.resume();
            }
        }

        // Saving after every pass keeps the stored lists in step with the moves above.
        saveState();
    }

    // 加载任务
    private void loadState() {
        // Reads the layout written by saveState: the id counter, maxConcurrentTasks, threadBudget
        // and a task count, then one record per task whose fields must stay in saveState's order.
        byte model[] = AppConfig.loadDownloadData();

        // With no saved data the field defaults stay in effect.
        if (model != null) {
            ByteArrayInputStream bais = null;
            DataInputStream monitorDataStream = null;

            try {
                bais = new ByteArrayInputStream(model);
                monitorDataStream = new DataInputStream(bais);

                idSequence = monitorDataStream.readShort();

                maxConcurrentTasks = monitorDataStream.readInt();
                threadBudget = monitorDataStream.readInt();
                int taskCount = monitorDataStream.readInt();

                for (int i = 0; i < taskCount; ++i) {
                    short taskId = monitorDataStream.readShort();
                    String sourceURL = monitorDataStream.readUTF();
                    String cookie = monitorDataStream.readUTF();
                    String method = monitorDataStream.readUTF();
                    String referer = monitorDataStream.readUTF();
                    String saveDir = monitorDataStream.readUTF();
                    String fileName = monitorDataStream.readUTF();
                    byte taskState = monitorDataStream.readByte();
                    byte resultCode = monitorDataStream.readByte();

                    long totalSize = monitorDataStream.readLong();
                    String contentType = monitorDataStream.readUTF();
                    // saveState writes a null content type as an empty string; this maps it back.
                    if (contentType.length() == 0) {
                        contentType = null;
                    }

                    int postDataLength = monitorDataStream.readInt();
                    byte postData[] = null;
                    // A zero length stands for no POST body.
                    if (0 != postDataLength) {
                        postData = new byte[postDataLength];
                        monitorDataStream.read(postData, 0, postDataLength);
                    }

                    int statusCode = monitorDataStream.readInt();
                    int pendingCount = monitorDataStream.readInt();
                    int pendingTotal = monitorDataStream.readInt();
                    long downloadedBytes = monitorDataStream.readLong();
                    boolean fResumable = monitorDataStream.readBoolean();

                    // 有分段信息的任务需要恢复各下载分段
                    if (resultCode != 0 && resultCode != -1) {
                        // Segment records exist only for result codes other than 0 and -1,
                        // matching the writer; each gives the start and end offset used to rebuild
                        // one DownloadThread2.
                        byte segmentCount = monitorDataStream.readByte();
                        DownloadTask task = new DownloadTask(this, taskId, sourceURL, cookie,
                                referer, saveDir, fileName, method, segmentCount, postData, contentType);
                        // A task restored with segments never comes back running: an error state
                        // is kept and anything else becomes paused.
                        task.setState((taskState == DownloadTask.STATE_ERROR) ? DownloadTask.STATE_ERROR : DownloadTask.STATE_PAUSED);
                        task.setResultCode(resultCode);
                        task.setDownloadedBytes(downloadedBytes);
                        task.setResumable(fResumable);
                        task.setTotalSize(totalSize);
                        DownloadThread2 threads[] = new DownloadThread2[segmentCount];

                        for (int j = 0; j < segmentCount; ++j) {
                            long start = monitorDataStream.readLong();
                            long end = monitorDataStream.readLong();
                            threads[j] = new DownloadThread2(task, sourceURL, referer, cookie, method, task.getDownloadedCounter(),
                                    i, start, end, 0, true,
                                    postData, contentType);
                        }

                        task.setSegments(threads);
                        task.setStatusCode(statusCode);
                        task.setPendingCount(pendingCount);
                        task.setPendingTotal(pendingTotal);
                        idleTasks.add(task);
                    } else {
                        // Without saved segments the task is built with 3 segments, the same upper
                        // bound scheduleTasks uses; scheduleTasks sets the count again when it
                        // starts the task.
                        DownloadTask task = new DownloadTask(this, taskId, sourceURL, cookie,
                                referer, saveDir, fileName, method, 3, postData, contentType);
                        task.setTotalSize(totalSize);
                        task.setStatusCode(statusCode);
                        task.setPendingCount(pendingCount);
                        task.setPendingTotal(pendingTotal);
                        task.setResultCode(resultCode);
                        task.setResumable(fResumable);
                        // Finished tasks report their whole size as downloaded; all others,
                        // including ones saved while running or waiting, go to idleTasks as paused
                        // or failed, so nothing starts on its own after loading.
                        if (taskState == DownloadTask.STATE_FINISHED) {
                            task.setState(DownloadTask.STATE_FINISHED);
                            task.setDownloadedBytes(totalSize);
                            finishedTasks.add(task);
                        } else {
                            task.setState((taskState == DownloadTask.STATE_ERROR) ? DownloadTask.STATE_ERROR : DownloadTask.STATE_PAUSED);
                            task.setDownloadedBytes(downloadedBytes);
                            idleTasks.add(task);
                        }
                    }
                }
            } catch (Exception e) {
                // 按旧格式重新读取
                idleTasks.clear();
                // A failed read discards the partial idle and finished lists, the only ones filled
                // above, and recoverState parses the same bytes in the older layout.
                finishedTasks.clear();
                recoverState();
            } finally {
                // Close errors on these in-memory streams are ignored.
                if (monitorDataStream != null) {
                    try {
                        monitorDataStream.close();
                    } catch (Exception e) {
                    }
                }

                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

    }

    /**
     * Moves every waiting task and then every running task to idleTasks, each list from its end,
     * and returns how many moved; only running tasks give their segments back to usedThreads. With
     * 2 waiting and 1 running task it returns 3.
     */
    private int pauseAllInternal() {
        int i = 0;
        while (waitingTasks.size() > 0) {
            int index = waitingTasks.size() - 1;
            DownloadTask task = (DownloadTask) waitingTasks.get(index);
            task.pause();
            waitingTasks.remove(index);
            idleTasks.add(task);
            ++i;
        }

        while (runningTasks.size() > 0) {
            int index = runningTasks.size() - 1;
            DownloadTask task = (DownloadTask) runningTasks.get(index);
            task.pause();
            usedThreads.addAndGet(-task.getSegmentCount());
            runningTasks.remove(index);
            idleTasks.add(task);
            ++i;
        }

        return i;
    }

    /**
     * Created during class initialization; the constructor loads saved state into the lists and
     * limits below.
     */
    static DownloadManager instance = new DownloadManager();

    // 总线程预算
    private int threadBudget = 9;
    // 正在运行的任务
    Vector runningTasks = new Vector();
    // 最大并发任务
    private int maxConcurrentTasks = 1;
    // 等待中的任务
    private Vector waitingTasks = new Vector();
    // 完成的任务
    private Vector finishedTasks = new Vector();
    // 暂停或停止的任务
    private Vector idleTasks = new Vector();
    // 已占用的线程数
    private AtomicInteger usedThreads = new AtomicInteger();

    /**
     * Receives progress, completion and error callbacks; while it is null, notifyStateChanged does
     * nothing, its rescheduling included.
     */
    DownloadListener2 listener = null;
    /**
     * Last id handed out by nextSequenceId; it is saved and restored with the task lists.
     */
    private short idSequence = 0;                                // 任务标识分配
    /**
     * Non-null only while a SpeedSampler is scheduled; startProgressTimer creates it and
     * stopProgressTimerIfIdle cancels and clears it.
     */
    private Timer refreshTimer = null;                        // 进度刷新时钟

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void stopTask(DownloadTask task, boolean fRemoveRecord) {
        // With fRemoveRecord true, even a running task that cannot resume is stopped.
        runAction(task, fRemoveRecord, ACTION_PAUSE);
    }

    void releaseThreads(DownloadTask task, int segmentCount) {
        // Returns the given number of segments to the pool and reschedules, so a waiting task can
        // use them.
        usedThreads.addAndGet(-segmentCount);
        runAction(null, false, ACTION_SCHEDULE);
    }

    public void clearAll(boolean fRemoveRecord) {
        // Clears running, waiting and idle tasks; finished ones stay listed.
        runAction(null, fRemoveRecord, ACTION_CLEAR_ALL);
    }

    public void deleteTask(DownloadTask task, boolean fRemoveRecord) {
        runAction(task, fRemoveRecord, ACTION_DELETE);
    }

    public void setMaxConcurrentTasks(int newMax) {
        // Only a larger limit triggers scheduling; a smaller one stops nothing, and the running
        // list shrinks only as tasks finish or stop.
        boolean fIncreased = newMax > maxConcurrentTasks;
        maxConcurrentTasks = newMax;
        if (fIncreased) {
            runAction(null, false, ACTION_SCHEDULE);
        }
    }

    // 任务状态变化回调
    void notifyStateChanged(DownloadTask task) {
        // With no listener set nothing here runs, so finished or failed tasks stay in runningTasks
        // until another call reschedules.
        if (listener != null) {
            switch (task.getState()) {
                case DownloadTask.STATE_RUNNING:
                    listener.onProgress(task);    // 通知进度
                    // Runs on every running notification; the timer is created only once, but this
                    // task's speed is reset each time.
                    startProgressTimer(task);        // 开启进度刷新
                    break;

                case DownloadTask.STATE_PAUSED:
                    stopProgressTimerIfIdle();
                    break;

                case DownloadTask.STATE_FINISHED:
                    // Rescheduling first moves the task out of runningTasks and fills its slot, so
                    // the timer check below sees only the tasks that remain.
                    runAction(null, false, ACTION_SCHEDULE);
                    listener.onComplete(task);        // 通知完成
                    stopProgressTimerIfIdle();
                    break;

                case DownloadTask.STATE_ERROR:
                    runAction(null, false, ACTION_SCHEDULE);
                    listener.onError(task);        // 通知错误
                    stopProgressTimerIfIdle();
                    break;
            }
        }
    }

    public void addTask(DownloadTask task) {
        // Reserves a file name, queues the task and schedules at once.
        runAction(task, false, ACTION_PREPARE);
    }

    // Client：重新下载任务
    public void retryTask(DownloadTask task) {
        // Requeues only an idle task that reports isFinished, keeping its progress.
        runAction(task, false, ACTION_RETRY_FINISHED);
    }

    // Client：重新下载任务
    public void restartTask(DownloadTask task) {
        // Sets progress back to zero for a finished, idle or waiting task and queues it when it is
        // not already waiting.
        runAction(task, false, ACTION_RESTART);
    }

    public void startProgressTimer(DownloadTask task) {
        task.resetSpeed();        // 重置下载速度
        if (refreshTimer == null) {
            // One timer serves all tasks; its sampler gets this manager and a zeroed last sample
            // time and fires every 500 ms after a 500 ms delay.
            refreshTimer = new Timer();
            SpeedSampler sampler = new SpeedSampler(this);
            sampler.lastSampleTime = 0L;
            refreshTimer.schedule(sampler, 500, 500);
        }
    }

    // 获取正在下载的任务集合
    public Vector getRunningTasks() {
        // Returns the live list, not a copy; changes made through it skip runAction and the
        // usedThreads count.
        return runningTasks;
    }

    public Vector getWaitingTasks() {
        return waitingTasks;
    }

    public Vector getFinishedTasks() {
        return finishedTasks;
    }

    public Vector getAllTasks() {
        // Builds a new Vector in the order running, waiting, idle, finished; saveState writes
        // tasks in this order.
        Vector allTasks = new Vector();
        allTasks.addAll(runningTasks);
        allTasks.addAll(waitingTasks);
        allTasks.addAll(idleTasks);
        allTasks.addAll(finishedTasks);
        return allTasks;
    }

    public Vector getIdleTasks() {
        return idleTasks;
    }

    public int getThreadBudget() {
        return threadBudget;
    }

    public int getMaxConcurrentTasks() {
        return maxConcurrentTasks;
    }

    public int getUsedThreads() {
        // Can exceed getThreadBudget, since scheduleTasks gives a task one segment even when the
        // budget is used up.
        return usedThreads.get();
    }

    // 没有下载中的任务时停止进度刷新
    public void stopProgressTimerIfIdle() {
        // k becomes 1 when any task in the running list is still in STATE_RUNNING; every running
        // task's speed is reset either way.
        int k = 0;

        if (null != runningTasks) {
            for (int i = 0; i < runningTasks.size(); ++i) {
                DownloadTask task = (DownloadTask) runningTasks.get(i);
                if (null != task) {
                    task.resetSpeed();      // 重置下载速度
                }

                if (null != task && DownloadTask.STATE_RUNNING == task.getState()) {
                    k = 1;
                }
            }
        }

        // The timer is cancelled and dropped only when no task is running, so the next running
        // notification creates a new one.
        if (null != refreshTimer && 0 == k) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    // 分配任务标识
    public final short nextSequenceId() {
        // Pre-increments, so the first id after a fresh start is 1; past 32767 the short wraps to
        // -32768.
        return ++idSequence;
    }

    // 按旧格式读取已保存的任务
    public final void recoverState() {
        // Parses the older layout: a byte task count and a short id counter, then three passes
        // over the tasks in the same order, first the main fields, then POST bodies, then status
        // and pending counters.
        ByteArrayInputStream bais = null;
        DataInputStream monitorDataStream = null;

        try {
            byte model[] = AppConfig.loadDownloadData();
            if (model != null) {
                bais = new ByteArrayInputStream(model);
                monitorDataStream = new DataInputStream(bais);

                byte taskCount = monitorDataStream.readByte();
                DownloadTask recoverTasks[] = new DownloadTask[taskCount];
                idSequence = monitorDataStream.readShort();
                // The older layout stores no limits, so the concurrency limit comes from AppConfig
                // and the budget returns to the default 9.
                maxConcurrentTasks = AppConfig.downloadTaskCount;
                threadBudget = 9;

                for (int i = 0; i < taskCount; ++i) {
                    String sourceURL = monitorDataStream.readUTF();
                    String referer = monitorDataStream.readUTF();
                    String cookie = monitorDataStream.readUTF();
                    // This string field is read and discarded.
                    monitorDataStream.readUTF();

                    short taskId = monitorDataStream.readShort();
                    byte isResumable = monitorDataStream.readByte();
                    byte savedState = monitorDataStream.readByte();
                    String fileName = monitorDataStream.readUTF();
                    String saveDir = monitorDataStream.readUTF();

                    int downloadProgress = monitorDataStream.readInt();
                    int fileSize = monitorDataStream.readInt();
                    // Every restored task starts as GET with one segment; the POST pass below
                    // changes the method where a body was saved.
                    recoverTasks[i] = new DownloadTask(this, taskId, sourceURL, cookie,
                            referer, saveDir, fileName, "GET", 1, null, null);

                    // 任务可恢复
                    if (StringUtil.hasFlag(isResumable, 1)) {
                        recoverTasks[i].setResumable(true);
                    } else {
                        recoverTasks[i].setResumable(false);
                    }

                    // Finished tasks count the whole file size as downloaded; the rest go to
                    // idleTasks as paused or failed.
                    if (savedState == DownloadTask.STATE_FINISHED) {
                        // 任务已完成
                        recoverTasks[i].setState(DownloadTask.STATE_FINISHED);
                        recoverTasks[i].setDownloadedBytes(fileSize);
                        finishedTasks.add(recoverTasks[i]);
                    } else {    // 暂停的任务
                        recoverTasks[i].setState((savedState == DownloadTask.STATE_ERROR) ? DownloadTask.STATE_ERROR : DownloadTask.STATE_PAUSED);
                        recoverTasks[i].setDownloadedBytes(downloadProgress);

                        // 任务可恢复
                        if (true == recoverTasks[i].isResumable()) {
                            // -2 lies outside 0 and -1, so saveState will store this single
                            // segment and scheduleTasks will resume it from downloadProgress up to
                            // fileSize instead of restarting.
                            recoverTasks[i].setResultCode((byte) -2);
                            DownloadThread2 thread = new DownloadThread2(recoverTasks[i], sourceURL, referer, cookie, "GET",
                                    recoverTasks[i].getDownloadedCounter(), i, downloadProgress,
                                    fileSize, 0, true,
                                    null, null);
                            recoverTasks[i].setSegments(new DownloadThread2[]{thread});
                        } else {
                            // -1 makes scheduleTasks start the task from byte 0.
                            recoverTasks[i].setResultCode((byte) -1);
                        }

                        idleTasks.add(recoverTasks[i]);
                    }

                    // The int sizes of the older layout are widened to long here.
                    recoverTasks[i].setTotalSize(fileSize);
                }

                // POST 数据
                for (int i = 0; i < taskCount; ++i) {
                    int postDataLength = monitorDataStream.readInt();
                    // A content type follows only a non-empty body; the method becomes POST on the
                    // task and on its single segment, when one exists.
                    if (0 != postDataLength) {
                        byte[] postData = new byte[postDataLength];
                        monitorDataStream.read(postData);
                        String contentType = monitorDataStream.readUTF();
                        if (null != recoverTasks[i]) {
                            recoverTasks[i].setMethod("POST");
                            recoverTasks[i].setPostData(postData);
                            recoverTasks[i].setContentType(contentType);
                            DownloadThread2[] segs = recoverTasks[i].getSegments();
                            if (null != segs && 0 != segs.length) {
                                segs[0].setMethod("POST");
                                segs[0].setPostData(postData);
                                segs[0].setContentType(contentType);
                            }
                        }
                    }
                }

                for (int i = 0; i < taskCount; ++i) {
                    int statusCode = monitorDataStream.readInt();
                    int pendingCount = monitorDataStream.readInt();
                    int pendingTotal = monitorDataStream.readInt();
                    if (null != recoverTasks[i]) {
                        recoverTasks[i].setStatusCode(statusCode);
                        recoverTasks[i].setPendingCount(pendingCount);
                        recoverTasks[i].setPendingTotal(pendingTotal);
                    }
                }
            }
        } catch (Exception e) {
            // 恢复失败
            runningTasks.clear();
            // On failure all four lists are emptied, so a partly parsed file leaves the manager
            // with no tasks rather than some.
            waitingTasks.clear();
            finishedTasks.clear();
            idleTasks.clear();
        } finally {
            if (monitorDataStream != null) {
                try {
                    monitorDataStream.close();
                } catch (Exception e) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // 保存所有任务
    synchronized void saveState() {
        // Writes the layout loadState reads, so any field added here must be read at the same
        // point there; running and waiting tasks are saved too and come back as paused after a
        // reload.
        ByteArrayOutputStream bod = null;
        DataOutputStream outputItem = null;
        try {
            bod = new ByteArrayOutputStream();
            outputItem = new DataOutputStream(bod);
            Vector tasks = getAllTasks();
            // 全局配置
            outputItem.writeShort(idSequence);
            outputItem.writeInt(maxConcurrentTasks);
            outputItem.writeInt(threadBudget);
            outputItem.writeInt(tasks.size());
            for (Object taskObj : tasks) {
                DownloadTask task = (DownloadTask) taskObj;
                outputItem.writeShort(task.getTaskId());
                outputItem.writeUTF(task.getUrl());
                outputItem.writeUTF(task.getCookie());
                outputItem.writeUTF(task.getMethod());
                outputItem.writeUTF(task.getReferer());
                outputItem.writeUTF(task.getSaveDir());
                outputItem.writeUTF(task.getFileName());

                byte taskState = task.getState();
                byte resultCode = task.getResultCode();
                outputItem.writeByte(taskState);
                outputItem.writeByte(resultCode);
                outputItem.writeLong(task.getTotalSize());
                String contentType = task.getContentType();
                // null is stored as an empty string, which loadState turns back into null.
                outputItem.writeUTF((contentType != null ? contentType : ""));
                byte[] postData = task.getPostData();

                if (postData == null) {
                    outputItem.writeInt(0);
                } else {
                    outputItem.writeInt(postData.length);
                    outputItem.write(postData);
                }

                outputItem.writeInt(task.getStatusCode());
                outputItem.writeInt(task.getPendingCount());
                outputItem.writeInt(task.getPendingTotal());
                outputItem.writeLong(task.getDownloadedBytes());
                outputItem.writeBoolean(task.isResumable());
                // 保存各分段的下载位置
                if (resultCode != 0 && resultCode != -1) {
                    // Each segment stores its current position, start plus bytes already fetched,
                    // and its end, so a reload resumes where it stopped: a segment from 1000 with
                    // 250 fetched is saved as 1250.
                    byte segmentCount = task.getSegmentCount();
                    outputItem.writeByte(segmentCount);
                    DownloadThread2[] taskThreads = task.getSegments();

                    for (int i = 0; i < segmentCount; ++i) {
                        outputItem.writeLong(taskThreads[i].getFrom() + taskThreads[i].getDownloaded());
                        outputItem.writeLong(taskThreads[i].getEnd());
                    }
                }
            }

            // Closing flushes the data stream into bod before its bytes are taken; an exception
            // before saveDownloadData means nothing is written, and exceptions are ignored.
            outputItem.close();
            AppConfig.saveDownloadData(bod.toByteArray(), true);
            bod.close();

        } catch (Exception e) {
        } finally {
            if (outputItem != null) {
                try {
                    outputItem.close();
                } catch (IOException e) {
                }
            }

            if (bod != null) {
                try {
                    bod.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public int pauseAllTasks() {
        // Returns the number of tasks moved to idleTasks.
        return runAction(null, false, ACTION_PAUSE_ALL);
    }

    public int resumeAllTasks() {
        // Always returns 0, since runAction sets its result only for ACTION_PAUSE_ALL.
        return runAction(null, false, ACTION_RESUME_ALL);
    }

    // 重新下载任务
    public boolean requeueAllFinished() {
        // idleTasks is walked backwards because each requeue removes an entry; the
        // non-short-circuit | makes every task get tried even after one has succeeded.
        boolean fChanged = false;

        for (int index = idleTasks.size() - 1; index >= 0; --index) {
            fChanged = requeueFinishedTask((DownloadTask) idleTasks.get(index)) | fChanged;
        }

        return fChanged;
    }

}
