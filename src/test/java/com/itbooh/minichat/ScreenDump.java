/*
 * Turns a view hierarchy into text and an image. describe walks the tree depth first and writes
 * one line per view, indented two spaces per level, with its class, resource entry name, position
 * within its parent, size, and any text or hint. renderPng fills a bitmap with white, draws the
 * view onto it and writes the result as a PNG.
 */
package com.itbooh.minichat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Test helper: prints the view tree ("what the screen shows") and renders a view to PNG. */
public final class ScreenDump {
    private ScreenDump() {}

    public static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        walk(root, 0, sb);
        return sb.toString();
    }

    private static void walk(View v, int depth, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so GONE and
        // INVISIBLE views never appear.
        if (v.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            // An id that is not a resource, such as a generated one, makes getResourceEntryName
            // throw; the name is then left out.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception ignored) { }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText() != null && tv.getText().length() > 0) sb.append(" text=\"").append(tv.getText()).append('"');
            if (tv.getHint() != null && tv.getText().length() == 0) sb.append(" hint=\"").append(tv.getHint()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), depth + 1, sb);
        }
    }

    /** Draws the view into an ARGB bitmap and writes a PNG; returns the file. */
    public static File renderPng(View view, File out) throws Exception {
        // Clamped to 1 because createBitmap rejects a zero width or height, which a view that was
        // never laid out would have.
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
