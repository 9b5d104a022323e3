/*
 * Counts down a fixed span by posting messages to a Handler, calling onTick about once per
 * interval with the time left and onFinish when time runs out. start records a deadline from
 * elapsedRealtime and posts the first message at once. Each handled message recomputes the time
 * left from that deadline, so drift from slow callbacks does not add up. cancel removes pending
 * messages and sets a flag the handler checks, and a weak reference keeps the handler from holding
 * the timer alive.
 */
package com.renvivel.mgutil;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 倒计时
 */
public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long tickInterval;
    private long stopTimeInFuture;
    private long millisLeft;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public CountdownTimer(long countInFuture, long countInterval) {
        this.millisInFuture = countInFuture;
        this.tickInterval = countInterval;
        finished = true;
    }

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(countdownMsg);
    }

    /**
     * A non-positive span calls onFinish synchronously on the caller's thread and posts nothing.
     * Otherwise any earlier run is cancelled first, so restarting does not leave two message
     * chains running.
     */
    public final synchronized CountdownTimer start() {
        if (millisInFuture <= 0) {
            // 直接通知倒计时结束，不启动计时器
            finished = true;
            onFinish();
            return this;
        }
        cancel();
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        Message m = handler.obtainMessage(countdownMsg);
        handler.sendMessage(m);
        finished = false;
        cancelled = false;
        return this;
    }

    /**
     * Created during field initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that constructs the timer. That thread must have a Looper, and
     * every tick and finish callback runs on it.
     */
    private Handler handler = new CountdownHandler(this);

    private static class CountdownHandler extends Handler {
        private WeakReference<CountdownTimer> owner;

        CountdownHandler(CountdownTimer timer) {
            owner = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            CountdownTimer timer = owner.get();
            synchronized (CountdownTimer.class) {
                if (timer == null || timer.cancelled) {
                    return;
                }
                timer.millisLeft = timer.stopTimeInFuture - SystemClock.elapsedRealtime();

                if (timer.millisLeft <= 0) {
                    timer.finished = true;
                    timer.onFinish();
                } else if (timer.millisLeft < timer.tickInterval) {
                    // 剩余时间不足一个间隔，不再回调onTick，直接等到结束
                    sendMessageDelayed(obtainMessage(countdownMsg), timer.millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick(timer.millisLeft);

                    // 考虑执行onTick回调消耗的时间
                    long delay = lastTickStart + timer.tickInterval - SystemClock.elapsedRealtime();

                    // 某些极端情况的处理
                    while (delay < 0) delay += timer.tickInterval;
                    sendMessageDelayed(obtainMessage(countdownMsg), delay);
                }
            }
        }
    }

    private static final int countdownMsg = 1;
}
