/*
 * Holds a view's left, top, right and bottom edges plus visible and enabled flags. Both flags are
 * false until set through the chaining setters. Only the edges and the two flags can be read back.
 */
package com.renvivel.mgutil;

public class ViewBounds{

    private boolean visible;
    private boolean enabled;
    private float top;
    private float left;
    private float right;
    private float bottom;
    /**
     * Both -999 defaults are replaced in the constructor, which stores actualWidth and
     * actualHeight in these fields.
     */
    private float offsetX = -999;
    private float offsetY = -999;
    private int gravity = -1;

    public ViewBounds(float left,float top,float right,float bottom, float actualWidth, float actualHeight){
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.offsetX = actualWidth;
        this.offsetY = actualHeight;

        this.visible = false;
        this.enabled = false;
    }
    /**
     * Returns this so calls can be chained; setEnabled works the same way.
     */
    public ViewBounds setVisible(final boolean vis) {
        this.visible = vis;
        return this;
    }

    public ViewBounds setEnabled(final boolean e){
        this.enabled = e;
        return this;
    }

    public boolean isVisible(){
        return visible;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() { return right; }

    public float getBottom() { return bottom; }
}
