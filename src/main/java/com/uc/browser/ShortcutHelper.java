/*
 * Home-screen shortcut helpers. hasLauncherShortcut finds the installed home apps, picks the one
 * whose task is most recent in the running-task list, and queries that launcher's favorites
 * content provider for a row pointing at this package. addShortcut builds a launcher intent and
 * broadcasts the install-shortcut action with the app name and icon. hasShortcutTitle queries a
 * fixed launcher provider chosen by SDK level. Lookup failures give null or false, or are
 * swallowed.
 */
package com.uc.browser;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutHelper {
    /**
     * Returns the package names of activities that handle MAIN with category HOME. It returns null
     * when there are none or when anything throws; with an empty result the loop returns null on
     * its first check.
     */
    public static List getHomeLaunchers(Context context) {
        List list = null;
        try {
            PackageManager packagemanager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List homeActivities = packagemanager.queryIntentActivities(intent, 0);
            if (homeActivities.size() != 0)
                list = new ArrayList();
            else
                list = null;
            int i = 0;
            do {
                int j = homeActivities.size();
                if (i >= j)
                    return list;
                list.add(((ResolveInfo) homeActivities.get(i)).activityInfo.packageName);
                i++;
            } while (true);
        }
        catch (Exception e) {
            return null;
        }
    }
    public static boolean hasLauncherShortcut(Context context) {
        boolean found = false;

        if (context == null)
            return false;

        // A null launcher list, or no launcher found among the running tasks, makes
        // findRunningLauncher return null and this method return false.
        List launchers = getHomeLaunchers(context);
        String processName = findRunningLauncher(context, launchers);

        if (processName == null) return false;

        Uri CONTENT_URI = getFavoritesUriForPackage(processName);

        ContentResolver resolver = context.getContentResolver();
        try {
            Cursor c = resolver.query(CONTENT_URI, null, null, null, null);
            if (c != null) {
                try {
                // inspect the table and verify similar entry exists
                int packageNameIndex = c.getColumnIndex("iconPackage");
                int intentIndex = c.getColumnIndex("intent");
                while (c.moveToNext()) {

                    String packageName = c.getString(packageNameIndex);
                    String intentStr = c.getString(intentIndex);
                    boolean packageMatches = (packageName == null)
                            || (packageName.equals(context.getPackageName()));
                    boolean intentMatches = (intentStr != null)
                            && (intentStr
                                    .contains("component=" + context.getPackageName()));
                    if (packageMatches && intentMatches) {
                        found = true;
                        break;
                    }
                }
                } finally {
                // The cursor is closed in finally, so it is closed after an early break as well.
                c.close();
                }
            }

        } catch (Exception ignored) {
        }

        return found;
    }

    public static void addShortcut(Context context) {
        try {
            String appName = context.getString(R.string.app_name);
            // If getLaunchIntentForPackage returns null, createLauncherIntent throws; addShortcut
            // swallows that, and no broadcast is sent.
            Intent intent = createLauncherIntent(context);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.shortcut_icon);
            sendInstallShortcut(context, appName, iconRes, intent);
        } catch (Exception ignored) {
        }
    }

    public static Intent createLauncherIntent(Context context) {
        // Starts from the package's own launch intent and forces the MAIN action, the LAUNCHER
        // category and the NEW_TASK and RESET_TASK_IF_NEEDED flags.
        Intent in = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        in.setAction(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return in;
    }

    private static Uri getFavoritesUri() {
        System.out.println(getSdkInt());
        String uri;
        // SDK levels below 8 use the launcher provider authority; 8 and above use launcher2.
        if (getSdkInt() < 8)
            uri = "content://com.android.launcher.settings/favorites?notify=true";
        else
            uri = "content://com.android.launcher2.settings/favorites?notify=true";
        return Uri.parse(uri);
    }

    private static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    // picks the launcher whose task sits highest in the running task list
    private static String findRunningLauncher(Context context, List launchers) {
        // For each launcher, the running tasks are scanned and index counts positions. A task
        // whose top and base activity both belong to that launcher, at an index below bestIndex
        // (or when none is set yet), stops the scan and becomes the new best. When the scan ends
        // without a match, index and s are reset to the previous best, so it stays unchanged. For
        // example, launchers [A,B] with tasks [X,B,A] pick A at 2, then B at 1, and return B.
        int bestIndex = -1;
        String best = null;

        if ((context != null) && (launchers != null) && (!launchers.isEmpty())) {
            try {
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks lists the most recent tasks first, so a lower index means a more
                // recent task. An exception keeps whatever best was found before it.
                List tasks = activityManager.getRunningTasks(100);
                Iterator iterator = launchers.iterator();
                while (iterator.hasNext()) {
                    String s = (String) iterator.next();
                    Iterator iterator1 = tasks.iterator();
                    int index = 0;
                    do {
                        if (!iterator1.hasNext()) {
                            index = bestIndex;
                            s = best;
                            break;
                        }
                        ActivityManager.RunningTaskInfo runningtaskinfo = (ActivityManager.RunningTaskInfo) iterator1
                                .next();
                        if (runningtaskinfo.topActivity.getPackageName().equals(s)
                                && runningtaskinfo.baseActivity.getPackageName().equals(s)
                                && (bestIndex == -1 || index < bestIndex)) {
                            break;
                        }
                        index++;
                    } while (true);
                    bestIndex = index;
                    best = s;
                }
            } catch (Exception e) {
            }
        }
        return best;
    }

    public static void sendInstallShortcut(Context context, String name, Parcelable icon,
            Intent launchIntent) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // "duplicate" is set to false in the broadcast extras.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // A Bitmap is sent as the icon itself; any other Parcelable is sent as an icon resource.
        if (icon instanceof Bitmap)
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        else
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        context.sendBroadcast(intent);
    }

    private static Uri getFavoritesUriForPackage(String packageName) {
        Uri uri = null;
        if ((packageName == null) || (packageName == ""))
            uri = null;
        else if (packageName.equals("com.android.launcher"))
            uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
        else if (packageName.equals("com.motorola.blur.home"))
            uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        else
            uri = Uri.parse("content://" + packageName + ".settings/favorites?notify=true");

        return uri;
    }

    public static boolean hasShortcutTitle(Context context, String title) {
        ContentResolver resolver = context.getContentResolver();
        // Returns true when at least one favorites row has exactly this title. Unlike
        // hasLauncherShortcut, this method does not catch exceptions from the query.
        Cursor c = resolver.query(getFavoritesUri(), null, "title=?", new String[] {
            title
        }, null);
        boolean result = false;
        if (c != null) {
            result = c.moveToFirst();
            c.close();
        }
        return result;
    }
}
