package com.renvivel.mgutil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listeners; the owner synchronizes on it and iterates over a {@link #snapshot()}.
 */
public class ListenerList<T> {
    private List<T> listeners = new ArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void release() {
        clear();
    }

    public List<T> snapshot() {
        return new ArrayList<>(listeners);
    }
}
