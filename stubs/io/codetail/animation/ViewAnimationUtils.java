// Stand-in for the CircularReveal back-port (io.codetail.animation), which no Maven repository here serves.
// Only the member AttachmentView calls; the reveal itself is the framework's ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
