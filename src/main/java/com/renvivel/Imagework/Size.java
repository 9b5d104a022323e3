/*
 * Width and height pair that the loader passes to Glide's override.
 */
package com.renvivel.Imagework;

public class Size {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
