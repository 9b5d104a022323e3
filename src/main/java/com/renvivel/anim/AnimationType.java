/*
 * Names the animation kinds that AnimationBuilder.build can make.
 */
package com.renvivel.anim;

public enum  AnimationType {
    SCALE,
    SCALEMIDDLE,
    SCALERIGHTBOTTOM,
    SCALERIGHTBOTTOMINVER,
    TRANSLATIONX,
    TRANSLATIONXOUT
}
