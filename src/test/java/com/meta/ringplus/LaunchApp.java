/*
 * main runs the nested Robolectric test class through JUnitCore and turns its outcome into the
 * process exit code. The test starts ApiServer on a port the system picks, then builds the
 * activity, drains the main looper, walks the window's view tree for text and renders the decor
 * view into a bitmap written as a PNG.
 */
package com.meta.ringplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.ringplus.Activity.StartActivity;
import com.meta.ringplus.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import api.ApiServer;

/**
 * Starts the app as the phone's launcher would: the API stand-in on this machine, the app's API
 * setting pointed at it, then StartActivity under Robolectric. Prints the screen's activity and
 * text and saves target/start.png.
 */
public class LaunchApp {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, so the setting is in place when that
        // runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exit code 0 only when the test passed, 1 otherwise.
        boolean ok = JUnitCore.runClasses(Screen.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void launch() throws Exception {
            // Port 0 lets the system choose a free port, so apiUrl can only be built after start,
            // from getPort.
            ApiServer server = new ApiServer(0);
            server.start();
            // Set before the activity is built, so its startup requests reach this server.
            CommonUtils.apiUrl = "http://127.0.0.1:" + server.getPort() + "/";
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
            // Runs tasks the startup posted to the main looper, so the texts and picture show
            // their effects.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("On screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // setup() has laid the window out, so the decor view has a nonzero width and height
            // here.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            // Creates target/ if it isn't there yet, so the stream can open.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
            server.stop();
        }

        /**
         * Depth-first: an invisible or gone view hides its whole subtree, and any TextView
         * subclass with non-empty text, such as a button, is printed.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
