/*
 * Calls its listeners repeatedly on the main thread, one round every intervalMillis, by having a
 * Handler on the main Looper send itself message 45827. start posts the first message only when
 * paused. Each tick calls the owner listener, then the other listeners, then schedules the next
 * message. stop and release set paused and remove the pending message, which ends the chain. The
 * handler holds the ticker through a weak reference and does nothing once the ticker is gone.
 */
package com.renvivel.mgutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class PeriodicTicker {
    private boolean paused;
    /**
     * Public, and read each time the next tick is scheduled, so a new value applies from the
     * following round.
     */
    public long intervalMillis = 500;
    @NonNull
    private final ListenerList<TickListener> listeners;
    /** The owner's own listener, called on each tick beside the others; addListener doesn't drop it. */
    private TickListener ownerListener;
    private Handler handler;

    public interface TickListener {
        void onTick();
    }

    public PeriodicTicker(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        // Starts paused, so no ticks run until start is called.
        paused = true;
        listeners = new ListenerList<TickListener>();
        handler = new TickHandler(obtainMainLooper(), this);
    }

    public final synchronized void stop() {
        paused = true;
        handler.removeMessages(45827);
    }

    /**
     * Calling start while already running returns without posting, which keeps only one message
     * chain alive.
     */
    public final synchronized PeriodicTicker start() {
        if (!paused) {
            return this;
        }
        paused = false;
        Message m = handler.obtainMessage(45827);
        handler.sendMessage(m);
        return this;
    }

    /**
     * Does what stop does, and also calls release on the listener list.
     */
    public synchronized void release() {
        paused = true;
        handler.removeMessages(45827);
        listeners.release();
    }

    public void addListener(TickListener listener) {
        synchronized (listeners) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    public void setListener(TickListener listener) {
        ownerListener = listener;
    }

    public void removeListener(TickListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void tick() {
        if (paused) {
            return;
        }

        // The listener list is read while holding its own lock, and the callbacks run after the
        // lock is released, so the lock is not held while listener code runs.
        List<TickListener> listeners = null;
        synchronized (this.listeners) {
            listeners = this.listeners.snapshot();
        }
        if (ownerListener != null) {
            ownerListener.onTick();
        }

        if (listeners != null && !listeners.isEmpty()) {
            for (TickListener listener : listeners) {
                listener.onTick();
            }
        }

        // The next tick is scheduled only after every callback returns, so the period is the
        // callbacks' run time plus intervalMillis. An exception thrown by a listener keeps this
        // line from running and ends the chain.
        handler.sendMessageDelayed(handler.obtainMessage(45827), intervalMillis);
    }

    private static class TickHandler extends Handler {
        WeakReference<PeriodicTicker> owner;

        public TickHandler(Looper looper, PeriodicTicker ticker) {
            super(looper);
            owner = new WeakReference<>(ticker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null) {
                return;
            }
            if (owner.get() == null) {
                return;
            }

            // Only message 45827 triggers a tick; other codes are ignored.
            switch (msg.what) {
                case 45827:
                    PeriodicTicker ticker = owner.get();
                    if (ticker != null) {
                        ticker.tick();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    private static Looper obtainMainLooper() {
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            return looper;
        }
        try {
            Looper.prepareMainLooper();
            return Looper.getMainLooper();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
