/*
 * Installs a process-wide uncaught-exception handler. It saves crashes whose stack trace mentions
 * the SDK's packages to a file as JSON, then passes the exception to the handler that was
 * installed before it. init creates one instance using the application context, and the
 * constructor installs the handler at once.
 */
package com.teltenix.exception;

import android.content.Context;
import android.text.TextUtils;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.UrlUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private static CrashHandler instance;

    public CrashHandler(Context context) {
        this.context = context;
        installHandler();
    }

    public static void init(Context context) {
        // Only the first init call creates a handler; later calls do nothing. Calling the public
        // constructor directly installs yet another handler in the chain.
        if (instance == null) {
            instance = new CrashHandler(context.getApplicationContext());
        }
    }

    private void installHandler() {
        // The previous handler is read before this one replaces it, so it can still be called
        // afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SourceKitLogger.d("mgadlog","uncaughtException01");
        reportCrash(ex);
        SourceKitLogger.d("mgadlog","uncaughtException02");

        // Forwarding keeps whatever the earlier handler does after the crash record is written;
        // when none was set, nothing further happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    public void reportCrash(Throwable ex) {
        String crashStackInfo = UrlUtil.getStackTrace(ex);
        if(TextUtils.isEmpty(crashStackInfo)){
            SourceKitLogger.d("mgadlog","uncaughtException03");
            return;
        }
        // only crashes that involve SDK code are recorded
        if (crashStackInfo.contains("com.teltenix") || crashStackInfo.contains("com.renvivel")) {
            // The file name is the current milliseconds modulo 10^9, e.g. 1700000123456 gives
            // "123456", so names repeat about every 11.6 days.
            String filename = String.valueOf(System.currentTimeMillis() % 1000000000L);
            FzCrashData fcd = new FzCrashData(context, crashStackInfo);
            SourceKitLogger.d("mgadlog","uncaughtException04="+ fcd.toString());
            boolean tag = FileUtil.writeFile(context, filename, fcd.toString());
            SourceKitLogger.d("mgadlog","uncaughtException05="+ tag);
        }
    }

}
