/*
 * Robolectric tests of SProtocolDialogNew. Accepting from a launched splash stores agreement,
 * starts main and finishes. The content's links open the URLs from the params asset, and the
 * button texts and title colour come from SLanguage and the params. On a plain activity, refuse
 * reports false while the dialog stays up, back is consumed, and show after dismiss reuses the
 * same Dialog. Views are looked up by the ids 1 (content text), 2 (refuse) and 3 (accept).
 */
package com.s.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.s.core.activity.YouGuSdkSplashActivity;
import com.s.core.activity.YouGuSdkSplashActivityTest;
import com.s.core.common.SDataCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SProtocolDialogNewTest {
    /**
     * Title text, used to find the title view in the decor view.
     */
    private static final String TITLE = "用户协议与隐私政策";

    /**
     * Returns null if the splash finished instead of showing the dialog, as it does when agreement
     * is stored.
     */
    private static Dialog consentFromLaunchedSplash(Activity activity) {
        YouGuSdkSplashActivityTest.runSplash(activity, null);
        return YouGuSdkSplashActivityTest.shownDialog();
    }

    @Test
    public void acceptSavesAgreementStartsMainAndFinishes() throws Exception {
        YouGuSdkSplashActivity activity = YouGuSdkSplashActivityTest.launch();
        Dialog dialog = consentFromLaunchedSplash(activity);

        dialog.findViewById(3).performClick();

        assertFalse(dialog.isShowing());
        // The default of 0 means a result of 1 proves the accept wrote the flag.
        assertEquals(1, activity.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yougusdk.MAIN", next.getAction());
        assertEquals("com.s.core", next.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTheirOwnUrlsAndTextsComeFromParams() throws Exception {
        YouGuSdkSplashActivity activity = YouGuSdkSplashActivityTest.launch();
        Dialog dialog = consentFromLaunchedSplash(activity);

        TextView content = dialog.findViewById(1);
        Spanned text = (Spanned) content.getText();
        List<String> opened = new ArrayList<String>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // getNextStartedActivity pops each started intent, so every pass sees the intent of
            // its own link.
            link.onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        // Four links in text order: policy, privacy, child privacy, then the third-share list.
        assertEquals(List.of("https://example.com/policy", "https://example.com/privacy",
                "https://example.com/child_privacy", "https://example.com/third_share_list"), opened);

        // Labels match SLanguage's refuse and accept entries.
        assertEquals("拒绝", ((Button) dialog.findViewById(2)).getText().toString());
        assertEquals("同意", ((Button) dialog.findViewById(3)).getText().toString());
        ArrayList<View> titles = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(titles, TITLE, View.FIND_VIEWS_WITH_TEXT);
        // Title colour equals the asset's dialog_main_color.
        assertEquals(Color.parseColor("#333333"), ((TextView) titles.get(0)).getCurrentTextColor());
    }

    @Test
    public void refuseReportsFalseBackIsSwallowedAndShowReusesDialog() {
        // A plain Activity, so no splash flow runs alongside the dialog.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Params without dialog_main_color: the main colour falls back to black.
        SDataCenter.getInstance().getPlatformSDKParams(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        final List<Boolean> choices = new ArrayList<Boolean>();
        // The four strings stand in as the four URLs; choices records every reported boolean in
        // order.
        SProtocolDialogNew protocolDialog = new SProtocolDialogNew(activity, "p", "q", "c", "t", choices::add);
        protocolDialog.show();
        Dialog dialog = protocolDialog.dialog;

        // The title is black even though getDialogMainColor returns 0 here.
        assertEquals(Color.BLACK, protocolDialog.titleTv.getCurrentTextColor());
        assertEquals(SDialog.dip2px(340), protocolDialog.rootLayout.getLayoutParams().width);
        assertEquals(SDialog.dip2px(420), protocolDialog.rootLayout.getLayoutParams().height);
        // The dialog is not cancelable, so outside touches and back cannot close it.
        assertFalse(shadowOf(dialog).isCancelable());

        protocolDialog.findViewById(2).performClick();
        // Refuse reports false once but does not dismiss the dialog.
        assertEquals(List.of(false), choices);
        assertTrue(dialog.isShowing());

        // dispatchKeyEvent returns true, so back is consumed.
        assertTrue(protocolDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        protocolDialog.dismiss();
        assertFalse(dialog.isShowing());
        protocolDialog.show();
        // show after dismiss reuses the same Dialog instance.
        assertSame(dialog, protocolDialog.dialog);
        assertTrue(dialog.isShowing());
        // A single child shows the content is not added again on the second show.
        assertEquals(1, protocolDialog.getChildCount());
    }
}
