/*
 * Lets a view be displayed through show(animate), with or without animation.
 */
package com.renvivel.dynamicview;

public interface Showable<T> {
    public void show(boolean animate);
}
