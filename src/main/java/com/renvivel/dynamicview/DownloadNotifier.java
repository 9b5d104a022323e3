/*
 * Builds and posts one status-bar notification per instance, keyed by notificationId, for download
 * progress and a caching notice. The constructor makes sure the two notification channels exist on
 * API 26 and later. showProgress attaches broadcast intents for click and dismissal that carry the
 * URL, uuid, id and a 100/101 progress type, then posts at once. Only buildNotification, reached
 * through showCachingNotice, creates the builder. So setAutoCancelAndOngoing and showProgress both
 * depend on showCachingNotice having run first on the instance.
 */
package com.renvivel.dynamicview;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.teltenix.R;
import com.teltenix.notification.NotificationReceiver;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DownloadNotifier {

    /**
     * Used as the PendingIntent request code for both intents; it stays 0 unless the caller sets
     * it.
     */
    public int requestCode;
    public int notificationId;//提供给外面使用
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Context context;
    private Notification notification;
    /**
     * Static, so channel creation runs once per process; the flag is set only after both channels
     * are created.
     */
    private static boolean channelsCreated = false;//如果已经创建了就不在创建

    public DownloadNotifier(Context context, int notificationId) {
        createChannels(context);
        this.context = context;
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createChannels(Context context) {
        try {
            // Channels exist only from API 26. An exception here is swallowed and leaves the flag
            // false, so the next constructor tries again.
            if (Build.VERSION.SDK_INT >= 26 && !channelsCreated) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel foreground = new NotificationChannel("1", "通知栏工具", NotificationManager.IMPORTANCE_LOW);
                NotificationChannel misc = new NotificationChannel("2", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                foreground.enableLights(true);
                foreground.setLightColor(Color.RED);
                foreground.setShowBadge(true);
                notificationManager.createNotificationChannel(foreground);
                notificationManager.createNotificationChannel(misc);
                channelsCreated = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param isRemain 是否常驻
     */
    public void setAutoCancelAndOngoing(boolean autoCancel, boolean isRemain) {
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(isRemain);
    }

    private void buildNotification(String title, String text,String channelId) {
        // A fresh builder replaces any earlier one, dropping progress, intents and auto-cancel or
        // ongoing settings made on it.
        builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_ssp_icon)
                .setContentText(text)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis());
        try {
            if (Build.VERSION.SDK_INT >= 26) {
               applyChannelId(channelId);
            }
        } catch (Exception e) {

        }
        notification = builder.build();
    }

    private void applyChannelId(String channelId) {
        try {
            // setChannelId is looked up on the builder's own class; if it is not declared there,
            // the exception is printed and no channel is applied.
            Method method = builder.getClass().getDeclaredMethod("setChannelId", String.class);
            method.setAccessible(true);
            if (method != null) {
                method.invoke(builder, channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已在缓存中，给出提示
     */
    public void showCachingNotice() {
        buildNotification(context.getString(R.string.download_is_caching), "","1");
        // The flag is set on the built notification rather than the builder, and nothing is posted
        // here; notifyNow shows it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * 展示进度
     *
     * @param progress 进度百分比，为100时通知类型为101
     */
    public void showProgress(String uuid, String url, @Nullable String title, @Nullable String text, int progress) {
        Intent deleteIntent = new Intent(context, NotificationReceiver.class);
        deleteIntent.setAction("notification.apk.download.delete");
        // Progress of exactly 100 gives type 101 and any other value gives 100; the same value
        // goes into the click intent below.
        if (progress == 100) {
            deleteIntent.putExtra("notificationType", 101);
        } else {
            deleteIntent.putExtra("notificationType", 100);
        }
        deleteIntent.putExtra("notificationURL", url);
        deleteIntent.putExtra("notificationUUID", uuid);
        deleteIntent.putExtra("fznotificationID", notificationId);

        PendingIntent deletePi;
        // FLAG_IMMUTABLE is added on API 31 and later, where a mutability flag is required;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= 31) {
            deletePi = PendingIntent.getBroadcast(context, requestCode, deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            deletePi = PendingIntent.getBroadcast(context, requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        builder.setDeleteIntent(deletePi);

        // The click and delete intents share the request code and target but differ in action, so
        // they stay two separate PendingIntents.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("notification.apk.download.click");

        if (progress == 100) {
            intent.putExtra("notificationType", 101);
        } else {
            intent.putExtra("notificationType", 100);
        }
        intent.putExtra("notificationURL", url);
        intent.putExtra("notificationUUID", uuid);


        intent.putExtra("fznotificationID", notificationId);
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setContentIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));


        } else {
            builder.setContentIntent(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        }

        // An empty or null title and text get fallbacks; with no text and progress 42, the text
        // becomes the downloading string, a middle dot, then "42%".
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.apk_download_finish_title);
        }

        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.str_downloading) + "·" + progress + "%";
        }

        // The max is fixed at 100, so progress is read as a percentage on a determinate bar.
        builder.setProgress(100, progress, false)
                .setContentTitle(title)
                .setContentText(text);

        notification = builder.build();
        notifyNow();
    }


    public void notifyNow() {
        try {
            // Posting again with the same id updates the existing notification in place.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification() {
        try {
            notificationManager.cancel(notificationId);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
