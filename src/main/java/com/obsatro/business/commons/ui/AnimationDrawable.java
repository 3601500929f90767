package com.obsatro.business.commons.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * {@link android.graphics.drawable.AnimationDrawable} which supports callback for animation end and convenient loading
 * of drawables {@link #addDrawables(int, Context, int...)} and {@link #add(int, int)}.
 * 
 */
public class AnimationDrawable extends android.graphics.drawable.AnimationDrawable {

    private OnAnimationFinishedListener onAnimationFinishedListener;
    private Context context;
    private boolean finished = false;

    /**
     * Constructor.
     * 
     * @param context {@link Context} can be of activity.
     */
    public AnimationDrawable(Context context) {
        this.context = context;
    }

    /**
     * @param onAnimationFinishedListener the onAnimationFinishedListener to set
     */
    public void setOnAnimationFinishedListener(OnAnimationFinishedListener onAnimationFinishedListener) {
        this.onAnimationFinishedListener = onAnimationFinishedListener;
    }

    @Override
    public boolean selectDrawable(int index) {
        boolean selectDrawable = super.selectDrawable(index);
        // Fires the listener once, when the last frame is selected. A single-frame animation never
        // fires, since its last index is 0. finished is never cleared, so a restart or loop won't
        // fire again.
        if (index != 0 && index == getNumberOfFrames() - 1 && !finished) {
            finished = true;
            if (onAnimationFinishedListener != null) {
                onAnimationFinishedListener.onAnimationFinished();
            }
        }
        return selectDrawable;
    }

    /**
     * Add a single drawable as frame.
     * 
     * @param drawableRef R reference of the drawable.
     * @param duration of the frame.
     */
    public void add(int drawableRef, int duration) {
        Drawable frame;
        // Uses the context given to the constructor, whereas addDrawables uses the context passed
        // to it.
        frame = context.getResources().getDrawable(drawableRef);
        addFrame(frame, duration);
    }

    /**
     * Add array of drawables to frames list.
     * 
     * @param duration for each frame.
     * @param context {@link Context} to retrieve {@link android.content.res.Resources}
     * @param res R references
     */
    public void addDrawables(int duration, Context context, int... res) {
        for (int frame : res) {
            addFrame(context.getResources().getDrawable(frame), duration);
        }
    }

    /**
     * Interface to notify animation end.
     */
    public interface OnAnimationFinishedListener {

        /**
         * Notify animation end.
         */
        void onAnimationFinished();

    }
}
