package com.renvivel.mgutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileOpener {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * True when a click on url should download a file (an apk) rather than open a landing page:
     * its mime type (when known) is the apk one, or the path of an http(s) url ends with ".apk".
     */
    public static boolean isDownloadUrl(String url, String mimeType) {
        if (APK_MIME_TYPE.equalsIgnoreCase(mimeType)) {
            return true;
        }
        return UrlUtil.isHttpLink(url) && UrlUtil.pathEndsWith(url, new String[]{".apk"});
    }

    /**
     * Opens a downloaded file with the app that takes its type; an apk goes to the package installer.
     */
    public static void openFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, path.toLowerCase().endsWith(".apk") ? APK_MIME_TYPE : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityUtils.startActivitySafely(context, intent);
    }
}
