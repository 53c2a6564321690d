/*
 * Base for fixed-size modal dialogs built in code: a FrameLayout that places its own view tree
 * inside an AlertDialog window. Subclasses call initView to build a rounded white card with a
 * header (a centred title and a back label) and a content area, then add their widgets to
 * conLLayout. show creates the window on its first call and only shows it again after that. The
 * main colour comes from the data centre, or black when it reports 0. The back key is swallowed,
 * so the dialog closes only through its own controls.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

public class SDialog extends FrameLayout {
    /**
     * Fixed view id for the back label, so subclasses can match it in their click handlers.
     */
    protected final int BACK_BUTTON_ID = 1000;

    protected Context context;
    /**
     * Created on the first show call and reused after that; it is null until then, so dismiss
     * before show does nothing.
     */
    protected Dialog dialog;

    protected LinearLayout rootLayout;      //根布局
    protected RelativeLayout headLayout;    //头布局,包含标题和返回按钮
    protected RelativeLayout conRLayout;    //中间内容层
    /**
     * Set in initView and zero before it runs, so subclasses read it only after calling
     * super.initView.
     */
    public int mainColor;

    protected TextView titleTv;  //布局标题
    protected TextView backTV;   //返回按钮
    protected LinearLayout conLLayout;          //内容布局

    public SDialog(Context context) {
        super(context);
        this.context = context;
    }


    public void show() {
        if (dialog == null) {
            ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Shown before setContentView because AlertDialog installs its own content when it is
            // first created on show; a view set earlier would be replaced.
            dialog.show();

            // The size matches the 340 by 420 dp root card; on a screen with density 2 that is 680
            // by 840 px.
            dialog.setContentView(this, new ViewGroup.LayoutParams(dip2px(340), dip2px(420)));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(params);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's views receive the soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.show();
        }

    }


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    protected void initView(String title) {
        // A value of 0 is treated as unset, so a configured fully transparent colour also falls
        // back to black.
        mainColor = SDataCenter.getInstance().getDialogMainColor() != 0 ? SDataCenter.getInstance().getDialogMainColor() : Color.BLACK;
        //Root布局
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(dip2px(340), dip2px(420));
        rootParams.gravity = Gravity.CENTER;

        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The corner radius of 30 is in pixels, not dp, so the rounding looks smaller on dense
        // screens.
        this.setBackgroundShape(rootLayout, Color.WHITE, 30);

        //导航栏
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayout = new RelativeLayout(context);
        headLayout.setLayoutParams(headLayoutParams);
        rootLayout.addView(headLayout);

        //标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //title
        titleTv = new TextView(context);
        titleTv.setLayoutParams(titleParams);
        titleTv.setGravity(Gravity.CENTER);

        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTv.setTextColor(mainColor);
        titleTv.setText(title);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        headLayout.addView(titleTv);

        //back
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(dip2px(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        backTV = new TextView(context);
        backTV.setLayoutParams(viewParams);
        backTV.setGravity(Gravity.CENTER);

        backTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backTV.setTextColor(Color.rgb(130, 130, 130));
        backTV.setText("<");
        backTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        backTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        backTV.setId(BACK_BUTTON_ID);

        headLayout.addView(backTV);

        //内容布局
        RelativeLayout.LayoutParams conRLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置层级
        conRLayoutParams.addRule(RelativeLayout.BELOW, headLayout.getId());
        conRLayoutParams.bottomMargin = dip2px(5);
        conRLayout = new RelativeLayout(context);
        conRLayout.setLayoutParams(conRLayoutParams);

        //添加view
        rootLayout.addView(conRLayout);

        //总体布局
        LinearLayout.LayoutParams conLLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        conLLayoutParams.gravity = Gravity.BOTTOM;
        conLLayoutParams.bottomMargin = dip2px(5);
        conLLayout = new LinearLayout(context);
        conLLayout.setLayoutParams(conLLayoutParams);
        conLLayout.setOrientation(LinearLayout.VERTICAL);
        conRLayout.addView(conLLayout);

        // The card is the only direct child, so the content params passed in show set this frame's
        // size.
        this.addView(rootLayout);

    }


    protected void setBackgroundShape(View view, int color, int radius) {
        setBackgroundShape(view, color, radius, color);
    }

    /**
     * The stroke is 1 px wide; the three-argument overload passes the fill colour as the border,
     * so no border is visible.
     */
    protected void setBackgroundShape(View view, int color, int radius, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(1, borderColor);
        view.setBackground(drawable);
    }

    /**
     * Uses the system display metrics, so it works from static code without a context. For
     * example, 340 dp at density 3.0 gives 1020 px, and the cast truncates any fraction.
     */
    protected static int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key events that reach this view are consumed for both press and release, and the
        // dialog is also not cancelable, so only the buttons can close it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
