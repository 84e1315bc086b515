/*
 * Adapts Animator listener events to two optional Runnables, one run when the animation starts and
 * one when it ends. The static factories each build a delegate with just one of them set. Cancel
 * and repeat events do nothing.
 */
package com.online.friday.model;

import android.animation.Animator;

public class AnimatorDelegate implements Animator.AnimatorListener {
    private Runnable onStarted;
    private Runnable onFinished;

    public AnimatorDelegate() {
        super();
    }

    public Runnable getOnStarted() {
        return onStarted;
    }

    public void setOnStarted(Runnable onStarted) {
        this.onStarted = onStarted;
    }

    public Runnable getOnFinished() {
        return onFinished;
    }

    public void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    /**
     * For the common case where only one event matters; the other handler stays null and is
     * skipped when its event fires.
     */
    public static AnimatorDelegate animatorWithStartHandler(Runnable onStarted) {
        AnimatorDelegate delegate = new AnimatorDelegate();
        delegate.setOnStarted(onStarted);
        return delegate;
    }

    public static AnimatorDelegate animatorWithFinishHandler(Runnable onFinished) {
        AnimatorDelegate delegate = new AnimatorDelegate();
        delegate.setOnFinished(onFinished);
        return delegate;
    }

    // Animator
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The null check lets a delegate built with only a start handler ignore end events.
        if (onFinished != null) {
            onFinished.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (onStarted != null) {
            onStarted.run();
        }
    }
}
