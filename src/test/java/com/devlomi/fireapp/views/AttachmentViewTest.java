/*
 * Checks how AttachmentView opens, toggles and reports a pick. It starts hidden, and show(anchor)
 * reveals a card whose item row lists six labelled entries in a fixed order. Each showFrom(anchor)
 * call toggles the card closed or open. Tapping an entry hands that entry's view id to the
 * onAttachmentClick listener and hides the card.
 */
package com.devlomi.fireapp.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.itbooh.minichat.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttachmentViewTest {

    @Test
    public void showsCardHandsTappedIdAndHidesAgain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttachmentView view = new AttachmentView(activity, null);
        View anchor = new View(activity);
        activity.setContentView(view);
        List<Integer> clicked = new ArrayList<>();
        view.setOnAttachmentClick(clicked::add);
        assertFalse(view.isVisible());

        view.show(anchor);
        idle();
        assertTrue(view.isVisible());
        // The row is reached as the parent of the document item. Each child of the row is a group
        // whose second view holds the label.
        ViewGroup items = (ViewGroup) view.findViewById(R.id.attachment_document).getParent();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            words.add(((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(1)).getText().toString());
        assertEquals(List.of("Document", "Camera", "Gallery", "Audio", "Location", "Contact"), words);

        view.showFrom(anchor); // toggles: collapses
        idle();
        assertFalse(view.isVisible());

        view.showFrom(anchor); // toggles: reveals
        idle();
        assertTrue(view.isVisible());

        view.findViewById(R.id.attachment_camera).performClick();
        idle();
        assertEquals(List.of(R.id.attachment_camera), clicked);
        assertFalse(view.isVisible());
    }

    private static void idle() {
        // Moves the main looper on by two seconds, so delayed work from show, toggle and click has
        // run before isVisible is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
