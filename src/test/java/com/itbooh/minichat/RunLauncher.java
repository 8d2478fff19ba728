/*
 * Resolves the launcher activity declared for the app's own package and starts it. Each started
 * activity is set up and the main looper drained. A redirect is followed only while the current
 * activity is finishing, so screens that forward and close are passed through. The decor view of
 * the screen that stays is then described and drawn with native graphics.
 */
package com.itbooh.minichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (not part of `mvn test`): mvn test -Prun-launcher
 * Starts the manifest's LAUNCHER activity, follows the activities it starts to the one that stays,
 * prints that screen's views and texts and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunLauncher {
    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(main, 0);
        // infos.get(0) throws if no launcher activity is declared; when there are several, the
        // first one resolved is used.
        Intent intent = new Intent().setClassName(ctx, infos.get(0).activityInfo.name);
        Activity activity;
        while (true) {
            System.out.println("starting: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops when nothing was started, when the started intent has no explicit component
            // (an implicit intent), or when the current activity stays open.
            if (next == null || next.getComponent() == null || !activity.isFinishing()) break;
            intent = next;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + ", title: " + activity.getTitle());
        System.out.println(ScreenDump.describe(root));
        File png = ScreenDump.renderPng(root, new File("target/screens/launcher.png"));
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + png.length() + " bytes)");
    }
}
