/*
 * Extends FloatView with an alignment enum and declares no extra methods.
 */
package com.renvivel.dynamicview;

/**
 * 带对齐方式的FloatView
 *
 * @param <T>
 */
public interface AlignedFloatView<T> extends FloatView<T> {
    enum Alignment {
        Left, Right, Center, Harscreen;
    }
}
