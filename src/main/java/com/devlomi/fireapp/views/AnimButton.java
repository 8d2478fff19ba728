/*
 * Image view that switches between two drawables named in its XML attributes and animates each
 * switch. Construction reads the attributes, loads both drawables and shows the first one.
 * setState then runs a crossfade: the incoming drawable grows and fades in while the outgoing one
 * shrinks and fades out, with both stacked in a fresh layer on each frame. State 1 shows the first
 * drawable and state 2 the second.
 */
package com.devlomi.fireapp.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.itbooh.minichat.R;

public class AnimButton extends AppCompatImageView {
    private static final Interpolator interpolator = new DecelerateInterpolator();
    private int firstResId;
    private int secondResId;
    private Drawable firstDrawable;
    private Drawable secondDrawable;
    /**
     * Starts at 1 to match loadDrawables, which shows the first drawable.
     */
    private int state = 1;
    /**
     * Crossfade length in milliseconds; the animDuration attribute overrides this default.
     */
    private int duration = 300;
    /**
     * Set only when both drawables load; while it is false, setState ignores every call.
     */
    private boolean ready = false;

    public AnimButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AnimButton, 0, 0);
        if (a != null) {
            // A missing attribute leaves -1 here, which fails the greater-than-zero check in
            // loadDrawables.
            firstResId = a.getResourceId(R.styleable.AnimButton_firstImage, -1);
            secondResId = a.getResourceId(R.styleable.AnimButton_secondImage, -1);
            duration = a.getInteger(R.styleable.AnimButton_animDuration, duration);
            a.recycle();
        }
        loadDrawables();
    }

    private void crossfade(final Drawable showDrawable, final Drawable hideDrawable) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animVal = (float) valueAnimator.getAnimatedValue();
                // At animVal 0.25, showAlpha is 63 and hideAlpha is 191. The incoming drawable is
                // drawn at about a quarter of its size and the outgoing one at about three
                // quarters.
                float scaleVal = 1 - animVal;
                int showAlpha = (int) (animVal * 0xFF);
                int hideAlpha = (int) (scaleVal * 0xFF);

                Drawable showScaled = scaleDrawable(showDrawable, scaleVal, showAlpha);
                Drawable hideScaled = scaleDrawable(hideDrawable, animVal, hideAlpha);

                Drawable[] arrayDrawable = new Drawable[2];
                arrayDrawable[0] = showScaled;
                arrayDrawable[1] = hideScaled;

                // The hiding drawable sits on top of the showing one.
                LayerDrawable transitionDrawable = new LayerDrawable(arrayDrawable);
                setImageDrawable(transitionDrawable);
            }
        });
        valueAnimator.start();
    }

    private void loadDrawables() {
        if (firstResId > 0 && secondResId > 0) {
            ready = true;
            Resources resources = getResources();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // mutate gives each drawable its own state, so the alpha set through the
                // ScaleDrawable wrappers does not reach other users of the same resources.
                firstDrawable = resources.getDrawable(firstResId, null).mutate();
                secondDrawable = resources.getDrawable(secondResId, null).mutate();
            } else {
                firstDrawable = resources.getDrawable(firstResId).mutate();
                secondDrawable = resources.getDrawable(secondResId).mutate();
            }
            setImageDrawable(firstDrawable);
        }
    }

    private Drawable scaleDrawable(Drawable drawable, float scale, int alpha) {
        ScaleDrawable scaleDrawable = new ScaleDrawable(drawable, 0, scale, scale);
        // A ScaleDrawable draws nothing at level 0. Level 1 out of 10000 applies almost the full
        // reduction, so the drawn size is about 1 minus scale of the bounds.
        scaleDrawable.setLevel(1);
        scaleDrawable.setAlpha(alpha);
        return scaleDrawable;
    }

    public void setState(int state) {
        // Calls are ignored before the drawables load or when the state is unchanged. A value
        // other than 1 or 2 starts no animation but is still stored.
        if (ready && this.state != state) {
            switch (state) {
                case 1:
                    crossfade(firstDrawable, secondDrawable);
                    break;
                case 2:
                    crossfade(secondDrawable, firstDrawable);
                    break;
            }
            this.state = state;
        }
    }

    public int getState() {
        return state;
    }
}
