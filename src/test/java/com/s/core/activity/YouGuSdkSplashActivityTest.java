/*
 * Robolectric tests of the splash activity's launch flow, asserting the order and timing of its
 * image fades and how the flow ends. It ends either with the consent dialog showing or, when
 * agreement is already stored or no images and params exist, with the main action started and the
 * activity finishing. launch, runSplash and shownDialog are shared with SProtocolDialogNewTest.
 * launch builds the activity the manifest declares, and runSplash then drives the main looper
 * until one of those endings.
 */
package com.s.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YouGuSdkSplashActivityTest {

    /** Starts the splash as Android does, from the manifest's launcher entry. */
    public static YouGuSdkSplashActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the manifest's launcher intent, so the test follows
        // whatever class the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast throws ClassCastException if the launcher is not a YouGuSdkSplashActivity;
        // setup runs create, start and resume.
        return (YouGuSdkSplashActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Advances the main looper in 100 ms steps until the dialog shows or the activity finishes. */
    public static void runSplash(Activity activity, Runnable eachStep) {
        // At most 200 steps of 100 ms, which caps the run at 20 s of looper time. eachStep runs
        // before each advance, so it samples state at 100 ms intervals.
        for (int step = 0; step < 200 && !activity.isFinishing() && shownDialog() == null; step++) {
            if (eachStep != null) eachStep.run();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public static Dialog shownDialog() {
        // getLatestDialog can return a dialog already dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void launchFadesThroughImagesInOrderThenShowsConsent() throws Exception {
        // With the looper paused, uptimeMillis moves only as the looper is idled, so the
        // difference measures simulated splash time.
        long start = SystemClock.uptimeMillis();
        final YouGuSdkSplashActivity activity = launch();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the splash layout being the content's first child and the image being the
        // layout's first child.
        final ViewGroup splash = (ViewGroup) content.getChildAt(0);
        final ImageView image = (ImageView) splash.getChildAt(0);
        final List<String> shown = new ArrayList<String>();
        // Holding the drawables keeps any resource-cached bitmap alive for the second launch below.
        final List<BitmapDrawable> drawables = new ArrayList<BitmapDrawable>();
        runSplash(activity, new Runnable() {
            @Override
            public void run() {
                if (splash.getVisibility() != View.VISIBLE) return;
                // The shadow bitmap records the resource id it was decoded from, which is turned
                // back into the resource entry name.
                String name = activity.getResources().getResourceEntryName(shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
                // One image seen over many steps is recorded once, so the list holds one entry per
                // image shown.
                if (!shown.isEmpty() && shown.get(shown.size() - 1).equals(name)) return;
                shown.add(name);
                drawables.add((BitmapDrawable) image.getDrawable());
                System.out.println("splash image: " + name);
            }
        });

        assertEquals(List.of("yougu_splash_image_0", "yougu_splash_image_1"), shown);
        long elapsed = SystemClock.uptimeMillis() - start;
        // Two cycles of about 3000 ms give about 6000 ms. The range allows for the 100 ms step on
        // which the dialog is first seen.
        assertTrue("about 3 s a cycle, was " + elapsed, elapsed >= 5900 && elapsed <= 6500);
        // One fade animation per image, each 2000 ms long.
        assertEquals(2, shadowOf(splash).getAnimations().size());
        for (Animation fade : shadowOf(splash).getAnimations()) assertEquals(2000, fade.computeDurationHint());
        // Every bitmap the splash displayed has been recycled by the time the dialog shows.
        for (BitmapDrawable drawable : drawables) assertTrue(drawable.getBitmap().isRecycled());
        assertTrue(shownDialog() != null);
        // While consent is pending, no other activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        System.out.println("ended in: the consent dialog showing");

        // Launched again, as after a rotation, image 0 draws from a bitmap that is not recycled.
        ViewGroup again = (ViewGroup) ((ViewGroup) launch().findViewById(android.R.id.content)).getChildAt(0);
        // A fresh launch must not reuse a recycled bitmap for its first image.
        assertFalse(((BitmapDrawable) ((ImageView) again.getChildAt(0)).getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void agreedLaunchGoesStraightToMainAndSkipsDialog() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit().putInt("is_agreed", 1).commit();
        YouGuSdkSplashActivity activity = launch();
        // The loop stops here because the activity is finishing.
        runSplash(activity, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yougusdk.MAIN", next.getAction());
        // The main intent is limited to the app's own package.
        assertEquals("com.s.core", next.getPackage());
        assertTrue(activity.isFinishing());
        assertNull(shownDialog());

        // A caller's own listener is called at once.
        final boolean[] accepted = {false};
        // Once agreement is stored, the listener runs synchronously inside the call.
        activity.showProtocolDialogNew(() -> accepted[0] = true);
        assertTrue(accepted[0]);
    }

    /** An app with no splash images and no params asset. */
    public static class BareApp extends YouGuSdkSplashActivity {
        @Override
        public String getPackageName() {
            return "com.s.core.bare";
        }

        @Override
        public AssetManager getAssets() {
            // System assets lack the params file, so SDataCenter falls back to an empty object.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void noImagesAndNoParamsStartMainAtOnce() {
        // Only create runs; the main activity is already started and finishing within onCreate.
        BareApp activity = Robolectric.buildActivity(BareApp.class).create().get();

        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yougusdk.MAIN", next.getAction());
        // The package follows the overridden getPackageName.
        assertEquals("com.s.core.bare", next.getPackage());
        assertTrue(activity.isFinishing());

        // Without policy and privacy URLs no dialog shows, the listener goes on and nothing is stored.
        final boolean[] accepted = {false};
        activity.showProtocolDialogNew(() -> accepted[0] = true);
        assertTrue(accepted[0]);
        assertNull(shownDialog());
        // is_agreed stays absent rather than being written as 0 or 1.
        assertFalse(activity.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).contains("is_agreed"));
    }
}
