/*
 * Runs one background job chosen by the type of target and by taskType. A null target selects
 * static jobs: 1 processes the queue and 19 runs the drag loop. Other targets map their codes to
 * one method each on that object, in separate switch statements. Combinations not listed do
 * nothing, and exceptions are not caught here.
 */
package com.uc.browser2;

class TaskThread extends Thread {
    private Object        target      = null;
    private int           taskType     = 0;

    public TaskThread(int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public void run() {
        // The same taskType value means different jobs for different targets, so callers must pair
        // the code with the matching target.
        if (target == null) {
            switch (taskType) {
            case 1:
                Bookmarks.processQueue();
                break;
            case 19:
                SelectionManager.getInstance().runDragLoop();
                break;
            }
        } else if (target instanceof DataCodec) {
            switch (taskType) {
                case 0:
                    NaviParams.checkUrlSafety((DataCodec) target);
                    break;
            }
        } else if (target instanceof CookieStore2) {
            CookieStore2 cookie = (CookieStore2) target;
            switch (taskType) {
                case 0 :
                    cookie.loadCookies();
                    break;
                case 1 :
                    cookie.saveCookies();
                    break;
            }
        } else if (target instanceof FileBrowser) {
            FileBrowser fb = (FileBrowser) target;
            switch (taskType) {
                case 0 :
                    fb.onCopyResult();
                    break;
                case 1 :
                    fb.onRenameResult();
                    break;
                case 2 :
                    fb.onDeleteResult();
                    break;
            }            
        } else if (target instanceof Bookmarks) {
            final Bookmarks connector = (Bookmarks) target;
            switch (taskType) {
                case 0 :
                    connector.loadFromCache();
                    break;                    
            }
        } else if (target instanceof BrowserController) {
            BrowserController controller = (BrowserController) target;
            switch (taskType) {
                case 1:
                    controller.releaseCaches();
                    break;
                case 3:
                    // Lowers this thread to priority 3, below the default 5, before saving the
                    // current tab's page.
                    setPriority(3);
                    controller.saveFile(controller.getCurrentTab().getCurrentPage());
                    break;
            }            
        }
    }
}
