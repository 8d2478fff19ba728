/*
 * Checks AnimButton's switching between two images, set through the animDuration, firstImage and
 * secondImage attributes. After a switch, the drawable is a LayerDrawable of ScaleDrawables, with
 * the image now shown at layer 0 and the previous one at layer 1. Asking again for the current
 * state leaves that drawable object unchanged. A button given only firstImage stays in state 1 and
 * has no drawable.
 */
package com.devlomi.fireapp.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Looper;
import com.itbooh.minichat.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimButtonTest {
    /**
     * Built anew for each test, because JUnit creates a fresh test instance for every test method.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void switchesStateOneTwoOneAndIgnoresRepeat() {
        AnimButton button = new AnimButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.animDuration, "100")
                .addAttribute(R.attr.firstImage, "@drawable/user_img")
                .addAttribute(R.attr.secondImage, "@drawable/ic_audio_notification").build());
        Drawable first = button.getDrawable();
        assertNotNull(first);

        button.setState(2);
        idle();
        assertEquals(2, button.getState());
        assertNotSame(first, shown(button));
        assertSame(first, layer(button, 1));

        Drawable settled = button.getDrawable();
        button.setState(2);
        idle();
        // Getting the same object back shows that the repeated setState(2) started no new
        // transition.
        assertSame(settled, button.getDrawable());

        button.setState(1);
        idle();
        assertEquals(1, button.getState());
        assertSame(first, shown(button));
    }

    @Test
    public void buttonWithoutBothImagesKeepsItsState() {
        AnimButton button = new AnimButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstImage, "@drawable/user_img").build());
        button.setState(2);
        assertEquals(1, button.getState());
        assertNull(button.getDrawable());
    }

    private static Drawable shown(AnimButton button) {
        return layer(button, 0);
    }

    private static Drawable layer(AnimButton button, int index) {
        return ((ScaleDrawable) ((LayerDrawable) button.getDrawable()).getDrawable(index)).getDrawable();
    }

    private static void idle() {
        // Moves the main looper's clock on by one second and runs whatever falls due, so delayed
        // work from the switch has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
