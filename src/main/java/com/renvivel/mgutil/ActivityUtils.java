/*
 * Helpers for starting activities and for checking, through ActivityManager and PackageManager,
 * whether this app is in the foreground and which process it runs in. The methods share no state.
 * Most of them catch exceptions, print them and fall back to null, false or an empty string rather
 * than throw. isMainProcess builds on getCurrentProcessName, and the foreground checks read the
 * platform's running-task or running-process lists at call time.
 */
package com.renvivel.mgutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class ActivityUtils {
    /**
     * Builds an ACTION_VIEW intent for the URL, flagged to start in a new task, and returns it
     * only when at least one activity can handle it. Otherwise, or if parsing or the query throws
     * (for example on a null context), it returns null.
     */
    public static Intent resolveViewIntent(Context context, String url) {
        try {
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(Uri.parse(url));

            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(viewIntent, 0);
            if (activities == null || activities.size() <= 0) {
                return null;
            }

            return viewIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            // Asks for one task only, and the package of that task's top activity decides the
            // result. A null top activity throws inside the try and also ends as false.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(1);
            if (runningTaskInfoList == null || runningTaskInfoList.size() == 0) {
                return false;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
            String topActivityPackageName = runningTaskInfo.topActivity.getPackageName();
            if (!context.getPackageName().equals(topActivityPackageName)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true once startActivity returns without throwing. It returns false for null input or
     * any exception, such as no activity matching the intent.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressWarnings("deprecation")
    public static boolean isAppRunningForeground(@NonNull Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // From Lollipop on, the running-process list is scanned. On earlier versions, the package
        // of the top activity in the first running task decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Matches only a process whose name equals the package name exactly and whose
                    // importance is IMPORTANCE_FOREGROUND. A process named with a suffix after the
                    // package never counts.
                    if (process != null && process.processName!= null
                            && TextUtils.equals(process.processName, context.getPackageName())
                            && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            if (runningTasks == null || runningTasks.size() == 0) {
                return false;
            }
            ComponentName topActivity = runningTasks.get(0).topActivity;
            if (topActivity == null) {
                return false;
            }
            String topActivityPackageName = topActivity.getPackageName();
            return context.getPackageName().equals(topActivityPackageName);
        }
        return false;
    }

    @Nullable
    public static Activity getActivity(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity.
        // It returns null when the chain ends at a context that is neither.
        if(context instanceof Activity) {
            return (Activity) context;
        }
        if(context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Finds the entry in the running-process list whose pid equals this process's pid. Returns ""
     * for a null application, no match or an exception, but null when the ActivityManager or its
     * process list is null or empty.
     */
    public static String getCurrentProcessName(Application application) {
        try {
            if (application == null) {
                return "";
            }
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null || mActivityManager.getRunningAppProcesses() == null || mActivityManager.getRunningAppProcesses().isEmpty()) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMainProcess(Application application) {
        // The main process is taken to be the one named exactly like the package, so both "" and
        // null from getCurrentProcessName give false.
        if (null != application && application.getPackageName().equals(getCurrentProcessName(application))) {
            return true;
        }
        return false;
    }
}
