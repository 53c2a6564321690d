/*
 * Shows a fullscreen splash sequence of numbered drawable images, then opens the app's main
 * activity, sometimes behind a one-time consent dialog. onCreate removes the title bar and goes
 * fullscreen. startSplash collects drawables named with a rising index until the first gap.
 * playSplashAnimation then shows them one at a time, and each image starts the next from a delayed
 * Handler callback. When the list is used up, or is empty from the start, onSplashStop reads the
 * platform parameters and either starts the main action directly or goes through
 * showProtocolDialogNew. Agreement is saved as an int flag in the private preferences file, and
 * isAgreedProtocols reads it on later launches.
 */
package com.s.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.ui.SProtocolDialogNew;
import com.s.core.ui.SProtocolsChosenListener;
import com.sy.framework.SProtocolListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YouGuSdkSplashActivity extends Activity {
    /**
     * Drawable ids in display order, filled once by startSplash and read by index in
     * playSplashAnimation.
     */
    private List<Integer> splashImgResIds = new ArrayList<Integer>();

    private RelativeLayout splashLayout;
    private ImageView splashImgView;

    /**
     * Keeps playSplashAnimation from starting a second image while one is still fading; it is
     * cleared only in the delayed callback, just before the next index plays.
     */
    private boolean isPlayingSplashAnimation = false;

    /**
     * Filled in onSplashStop; only the is_show_protocol key is read here.
     */
    protected JSONObject jsonSDKParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, because requestWindowFeature throws once
        // content exists; that is why it comes before startSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startSplash();
    }

    private void startSplash() {
        // getIdentifier returns 0 when no resource has that name, so a missing first image means
        // no splash at all.
        int tempResId = getResources().getIdentifier("yougu_splash_image_0", "drawable", getPackageName());

        if (tempResId == 0) {
            //没有多图，直接跳转
            onSplashStop();
            return;
        }

        int i = 0;
        // Indices must be contiguous: with images _0, _1 and _3, the loop stops at _2 and only two
        // images play. The post-increment looks up _0 a second time, which is why index 0 is not
        // handled separately.
        while (true) {
            int resId = getResources().getIdentifier("yougu_splash_image_" + i++, "drawable", getPackageName());
            if (resId == 0) break;//读完多图,跳出

            splashImgResIds.add(resId);
        }

        //添加开始动画
        startAnimation();
    }

    private void startAnimation() {
        // The layout must exist before playSplashAnimation touches splashImgView.
        initSplash();
        playSplashAnimation(0);
    }

    private void initSplash() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(Color.WHITE);
        splashLayout.setVisibility(View.INVISIBLE);

        splashImgView = new ImageView(this);
        // CENTER_CROP fills the screen and keeps the aspect ratio, cropping the edges that do not
        // fit.
        splashImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        splashLayout.addView(splashImgView, imgParams);
        setContentView(splashLayout, mainParams);
    }

    private void playSplashAnimation(final int index) {
        //所有启动图播放完毕后结束闪屏
        if (splashImgResIds.size() <= index) {
            onSplashStop();
            return;
        }

        // A call made while the flag is set returns without playing anything.
        if (isPlayingSplashAnimation) return;

        isPlayingSplashAnimation = true;

        // The layout is INVISIBLE between images. Each image is set first, then the fade-in starts
        // from alpha 0, so the old image never shows.
        // Decoded as this activity's own copy, as the bitmap is recycled after the image ends and the
        // resources' cached bitmap is shared with every later load.
        splashImgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), splashImgResIds.get(index)));
        // Each image gets a new animation set, so the listener below keeps this call's index.
        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Timing per image: the set lasts 2000 ms (fade in from 0 to 500, hold, fade out
                // from 1500 to 2000), and this post adds 1000 ms of blank screen. Each image
                // therefore takes about 3 seconds, so three images take about 9 seconds before
                // onSplashStop.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back or a rotation ended this activity during the splash.
                        if (isFinishing() || isDestroyed()) return;
                        // Hidden before the bitmap is recycled, so the view does not draw the
                        // recycled bitmap while the next index is loaded.
                        splashLayout.setVisibility(View.INVISIBLE);
                        isPlayingSplashAnimation = false;

                        //回收内存
                        if (splashImgView.getDrawable() instanceof BitmapDrawable) {
                            BitmapDrawable drawable = (BitmapDrawable) splashImgView.getDrawable();
                            if (drawable != null) {
                                Bitmap bitmap = drawable.getBitmap();
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }

                        //开始下一张图闪动画
                        playSplashAnimation(index + 1);
                    }
                }, 1000);
            }

        });
        // The animation is attached before the layout becomes visible, so the first frame drawn
        // already uses the fade-in's starting alpha of 0.
        splashLayout.startAnimation(animation);
        splashLayout.setVisibility(View.VISIBLE);
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator. Both alpha children run
     * together and their alphas multiply: from 0 to 500 ms the alpha rises from 0 to 1 while the
     * hide child holds 1 until its 1500 ms offset.
     */
    private static Animation getAnimation() {
        AlphaAnimation aAniShow = new AlphaAnimation(0, 1);
        aAniShow.setInterpolator(new DecelerateInterpolator());
        aAniShow.setDuration(500);

        AlphaAnimation aAniHide = new AlphaAnimation(1, 0);
        aAniHide.setInterpolator(new AccelerateInterpolator());
        aAniHide.setStartOffset(1500);
        aAniHide.setDuration(500);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(aAniShow);
        set.addAnimation(aAniHide);
        return set;
    }

    private void onSplashStop() {
        jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(this);
        // The default "0" means a missing key skips the dialog; only the exact string "1" shows
        // it.
        if (jsonSDKParams.optString("is_show_protocol", "0").equals("1")) {

            showProtocolDialogNew(new SProtocolListener() {
                @Override
                public void onAccepted() {
                    // setPackage limits the implicit intent to activities in this app's own
                    // package.
                    Intent intent = new Intent("com.yougusdk.MAIN");
                    intent.setPackage(getPackageName());
                    startActivity(intent);
                    // Finishing here keeps the splash out of the back stack, so Back from the main
                    // screen does not return to it.
                    finish();
                }
            });
        } else {
            Intent intent = new Intent("com.yougusdk.MAIN");
            intent.setPackage(getPackageName());
            startActivity(intent);
            finish();
        }
    }

    /********************************************* 协议窗口新模式  *******************************************************/
    public void showProtocolDialogNew(final SProtocolListener protocolListener) {

        // Users who already agreed go straight to the listener, so the dialog appears only until
        // agreement has been stored.
        if (!isAgreedProtocols(this)) {
            // If either the privacy or the policy URL is empty, there is nothing to agree to: the
            // dialog is skipped and the listener is called without storing agreement.
            if (TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) || TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
                if (protocolListener != null) protocolListener.onAccepted();
                return;
            }
            // The dialog takes the policy URL first and the privacy URL second. The children's and
            // third-party URLs are not part of the emptiness check above.
            SProtocolDialogNew protocolDialog = new SProtocolDialogNew(this, SDataCenter.getInstance().getPolicyUrl(), SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getChildPrivacyUrl(), SDataCenter.getInstance().getThirdShareListUrl(), new SProtocolsChosenListener() {
                @Override
                public void ChosenResult(boolean isConfirm) {
                    if (isConfirm) {
                        SLog.i("同意协议");
                        try {
                            SharedPreferences preference = getSharedPreferences("s_sdk_data", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            // Stored as 1 because isAgreedProtocols compares against exactly 1.
                            // commit writes synchronously, so the flag is on disk before the
                            // listener starts the next activity.
                            editor.putInt("is_agreed", 1);
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (protocolListener != null) {
                            //同意事件的逻辑处理
                            protocolListener.onAccepted();
                        }
                    } else {
                        SLog.i("拒绝协议");
                        //拒绝协议则退出
                        System.exit(0);
                    }

                }
            });
            protocolDialog.show();
        } else {
            SLog.i("agreed");
            if (protocolListener != null) {
                //同意事件的逻辑处理
                protocolListener.onAccepted();
            }
        }

    }

    /**
     * 是否同意协议
     */
    private boolean isAgreedProtocols(Context context) {
        // An exception while reading preferences counts as not agreed, and so does any stored
        // value other than 1; in both cases the dialog shows again.
        int isAgreed = 0;
        try {
            SharedPreferences preference = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            isAgreed = preference.getInt("is_agreed", 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isAgreed == 1;
    }
}
