/*
 * Builds and runs a property animation on one View, chosen from the AnimationType values: slide in
 * or out along X, or grow or shrink with a fade. Callers set the target, type, duration and
 * listener through chained setters, then call build, which cancels a running set and makes a new
 * AnimatorSet from the current settings, and then call start. Settings are read only inside build,
 * so a change made after build takes effect at the next build. Each animator runs 200 ms unless a
 * duration other than -1 was set.
 */
package com.renvivel.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimationBuilder {

    /**
     * Slide in from the right is used when no type is set.
     */
    private AnimationType animType = AnimationType.TRANSLATIONX;
    /**
     * Holds the set made by the latest build; start plays this one, and the next build cancels it
     * if it has started.
     */
    private AnimatorSet animatorSet;
    private Animator.AnimatorListener listener;
    /**
     * Slide distance in pixels for both translation types; nothing in this class changes it, so
     * slides cover 255 pixels.
     */
    private int translationRange = 255;
    private View targetView;
    /**
     * -1 means unset, and each create method then uses 200 ms; setDuration(500) gives 500 ms,
     * while the default gives 200.
     */
    private int duration = -1;

    public AnimationBuilder build(){

        // Cancelling a started set stops it from writing to the view while the new set takes its
        // place; a set that was built but never started is just replaced.
        if (animatorSet != null && (animatorSet.isStarted() )) {

            animatorSet.cancel();

        }

        switch (animType){

            case TRANSLATIONX:

                animatorSet = createTranslationXAnimator();

                break;

            case TRANSLATIONXOUT:

                animatorSet = createTranslationXOutAnimator();

                break;

            case SCALE:

                animatorSet = createScaleAnimator();

                break;
            case SCALEMIDDLE:

                animatorSet = createScaleMiddleAnimator();

                break;
            case SCALERIGHTBOTTOM:

                animatorSet = createScaleRightBottomAnimator();

                break;
            case SCALERIGHTBOTTOMINVER:

                animatorSet = createScaleRightBottomInverAnimator();

                break;


            // No current AnimationType reaches this branch; animatorSet is then left as it was.
            default:

                break;

        }

        return this;

    }

    /**
     * 由小变大
     */
    private AnimatorSet createScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        //由透明到非透明
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView, "alpha",0.0f, 1.0f).
                setDuration(duration == -1? 200 : duration);

        // Only scaleX is animated here, so the view widens from nothing while its height stays as
        // it is.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 0.0f, 1f).
                setDuration(duration == -1? 200 : duration);

        // A pivot of 0 pins the left edge, so the growth runs rightward; the pivot stays on the
        // view after the animation.
        targetView.setPivotX(0);


        if (listener != null) {
            animatorSet.addListener(listener);
        }

        // The set's interpolator is passed to each child animator, so all parts ease in and out
        // together.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(animatorX).with(animatorAlpha);

        return animatorSet;
    }

    /**
     * 由中间变大
     */
    private AnimatorSet createScaleMiddleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        //由透明到非透明
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView, "alpha",0.0f, 1.0f).
                setDuration(duration == -1? 200 : duration);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 0.0f, 1f).
                setDuration(duration == -1? 200 : duration);

        // Both axes scale from 0 to 1 around the view's current pivot, which is the centre unless
        // it was moved earlier, for example by a SCALE build.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 0.0f, 1f).
                setDuration(duration == -1? 200 : duration);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        //水平缩放、垂直缩放与透明度同步进行
        animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);

        return animatorSet;
    }

    /**
     * 由右下角变大
     */
    private AnimatorSet createScaleRightBottomAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        //由透明到非透明
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView, "alpha",0.0f, 1.0f).
                setDuration(duration == -1? 200 : duration);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 0.0f, 1f).
                setDuration(duration == -1? 200 : duration);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 0.0f, 1f).
                setDuration(duration == -1? 200 : duration);

        targetView.setPivotX(1);
        targetView.setPivotX(2);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        //水平缩放、垂直缩放与透明度同步进行
        animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);

        return animatorSet;
    }

    /**
     * 由大变小并逐渐透明
     */
    private AnimatorSet createScaleRightBottomInverAnimator() {
        // Reverse of the middle grow: alpha, scaleX and scaleY all go from 1 to 0, and the view
        // stays at zero size and transparent after the set ends.
        AnimatorSet animatorSet = new AnimatorSet();
        //由非透明到透明
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(targetView, "alpha",1.0f, 0.0f).
                setDuration(duration == -1? 200 : duration);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 0f).
                setDuration(duration == -1? 200 : duration);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 0f).
                setDuration(duration == -1? 200 : duration);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        //水平缩放、垂直缩放与透明度同步进行
        animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);

        return animatorSet;
    }

    /**
     * 从右边划入式动画  缺省
     */
    private AnimatorSet createTranslationXAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves from translationRange to 0, so the view starts 255 pixels right of its laid-out
        // place and ends on it.
        ObjectAnimator animatorTranslate = ObjectAnimator.
                ofFloat(targetView, "TranslationX", translationRange, 0f).
                setDuration(duration == -1? 200 : duration);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(animatorTranslate);

        return animatorSet;

    }

    /**
     * 划出移开式动画
     */
    private AnimatorSet createTranslationXOutAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Runs the slide-in backwards, from 0 to translationRange, leaving the view shifted 255
        // pixels right.
        ObjectAnimator animatorTranslate = ObjectAnimator.
                ofFloat(targetView, "TranslationX", 0f, translationRange).
                setDuration(duration == -1? 200 : duration);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.play(animatorTranslate);

        return animatorSet;

    }

    public AnimationBuilder setType(AnimationType animType) {
        this.animType = animType;
        return this;
    }


    public AnimationBuilder setTarget(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public void start() {

        // Does nothing until build has made a set; calling start again replays the same set.
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    public AnimationBuilder setDuration(int duration) {
        this.duration = duration ;
        return this;
    }

    /**
     * The listener is attached to each set made by a later build, not to one already built.
     */
    public AnimationBuilder setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

}
