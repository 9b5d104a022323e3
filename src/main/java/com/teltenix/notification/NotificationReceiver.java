package com.teltenix.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivel.download.DownloadManager;
import com.teltenix.tracking.ConversionTracker;
import com.teltenix.tracking.ConversionType;

/**
 * 下载通知的点击与删除：点击已下载完成的通知打开安装包，删除通知取消下载。
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String ACTION_CLICK = "notification.apk.download.click";
    private static final String ACTION_DELETE = "notification.apk.download.delete";
    private static final int TYPE_FINISHED = 101;

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("notificationURL");
        String uuid = intent.getStringExtra("notificationUUID");
        int type = intent.getIntExtra("notificationType", 0);
        DownloadManager manager = DownloadManager.getInstance(context);
        if (ACTION_CLICK.equals(intent.getAction())) {
            if (type == TYPE_FINISHED) {
                manager.openDownloadedFile(url);
            }
        } else if (ACTION_DELETE.equals(intent.getAction())) {
            if (manager.cancelDownload(url)) {
                ConversionTracker.getInstance().reportConversion(context, uuid,
                        ConversionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
            }
            manager.removeDynamicView(url);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(intent.getIntExtra("fznotificationID", 0));
        }
    }
}
