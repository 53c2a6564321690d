/*
 * Builds the terms and privacy consent dialog on top of SDialog and reports the user's choice
 * through one listener. The constructor stores four document URLs and builds the view at once. The
 * body text ends with four tappable titles, each opening its own URL through SUtils.openURL,
 * followed by refuse and accept buttons. onClick routes by view id: accept dismisses the dialog
 * and reports true, while refuse reports false and leaves the dialog showing, so the caller
 * decides what happens next.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SUtils;
import com.s.core.language.SLanguage;

public class SProtocolDialogNew extends SDialog implements View.OnClickListener {
    /**
     * These small literal ids are set on views built here; they only need to differ from one
     * another and from BACK_BUTTON_ID.
     */
    private final int CONTENT_TEXT_VIEW_ID = 1;
    private final int REFUSE_BUTTON_ID = 2;
    private final int ACCEPT_BUTTON_ID = 3;

    private Button refuseBtn;
    private Button acceptBtn;

    private WebView webView;

    private String policyUrl;
    private String privacyUrl;
    private String childrenPrivacyUrl;
    private String thirdPartyInformationUrl;

    /**
     * Called without a null check in onClick, so it must not be null.
     */
    private SProtocolsChosenListener chosenListener;

    public SProtocolDialogNew(Context context, String policyUrl, String privacyUrl, String childrenPrivacyUrl, String thirdPartyInformationUrl, SProtocolsChosenListener chosenListener) {
        super(context);
        this.policyUrl = policyUrl;
        this.privacyUrl = privacyUrl;
        this.childrenPrivacyUrl = childrenPrivacyUrl;
        this.thirdPartyInformationUrl = thirdPartyInformationUrl;
        this.chosenListener = chosenListener;
        // Runs inside the constructor, so the URL fields must be assigned first; the span click
        // handlers read them later, when a link is tapped.
        initView(context);

    }

    protected void initView(final Context context) {
        String title = "用户协议与隐私政策";
        // Must come first, because it creates titleTv, backTV and conLLayout, which are used
        // below.
        super.initView(title);
        //导航栏返回控件
        backTV.setVisibility(View.GONE);
        backTV.setEnabled(false);
        backTV.setOnClickListener(this);

        RelativeLayout.LayoutParams titleTVLayoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        // Adds 25 dp above the title, since the header otherwise wraps it tightly.
        titleTVLayoutParams.topMargin = dip2px(25);
        titleTv.setLayoutParams(titleTVLayoutParams);


        /*------内容布局-------*/
        //内容
        RelativeLayout.LayoutParams contentTVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTVParams.setMargins(dip2px(10), dip2px(0), dip2px(10), dip2px(0));

        TextView contentTextView = new TextView(context);
        contentTextView.setLayoutParams(contentTVParams);
        // These 5 are raw pixels, not dp.
        contentTextView.setPadding(0, 0, 5, 0);//右侧留5像素内边距
        contentTextView.setId(CONTENT_TEXT_VIEW_ID);

        contentTextView.setText("根据《常见类型移动互联网应用程序必要个人信息范围规定》, 本APP属于\"网络游戏类\", 主要功能为“提供网络游戏产品和服务\"。\n" +
                "\n" +
                "1.为给您提供游戏资源加载服务，我们可能会申请手机存储权限;\n" +
                "\u2489我们将使用您的网络权限,实现游戏内联网功能;\n" +
                "3.为了信息推送和账号安全，我们会申请系统设备权限收集设备信息、日志信息;\n" +
                "4.我们会努力采取各种安全技术保护您的个人信息,未经您同意,我们不会从第三方获取、共享或对外提供您的信息\n" +
                "\n" +
                "其他有关本产品用户个人信息保护和隐私政策的详细内容，可见");

        contentTextView.setTextColor(mainColor);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentTextView.setGravity(Gravity.START);

        // Taps on the text outside a link reach onClick with CONTENT_TEXT_VIEW_ID, which falls to
        // the default case and does nothing.
        contentTextView.setOnClickListener(this);
        // LinkMovementMethod is what makes the ClickableSpans below respond to touch. The
        // transparent highlight hides the press colour, and turning off long-click stops the
        // long-press action on the text.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(Color.TRANSPARENT);
        contentTextView.setLongClickable(false);

        // Each title becomes one span covering its whole string and is appended after the plain
        // text, so the four links and their separators read as a single sentence.
        SpannableString ss = new SpannableString("《用户注册协议》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理点击事件
                SUtils.openURL(context, policyUrl);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass draw state keeps the link underline; only the colour is replaced.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));

            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.append(ss);
        contentTextView.append("、");

        ss = new SpannableString("《用户隐私协议》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理点击事件
                SUtils.openURL(context, privacyUrl);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.append(ss);
        contentTextView.append("、");

        ss = new SpannableString("《儿童隐私保护指引》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理点击事件
                SUtils.openURL(context, childrenPrivacyUrl);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.append(ss);
        contentTextView.append("和");

        ss = new SpannableString("《第三方信息共享清单》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //处理点击事件
                SUtils.openURL(context, thirdPartyInformationUrl);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#549f5e"));
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.append(ss);


        contentTextView.append("。\n\n请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。");


        conLLayout.addView(contentTextView);

        //构造按钮容器——横向
        LinearLayout.LayoutParams buttonLLLayoutParams = new LinearLayout.LayoutParams(dip2px(240), dip2px(48));
        buttonLLLayoutParams.gravity = Gravity.CENTER;
        buttonLLLayoutParams.topMargin = dip2px(25);

        LinearLayout buttonLinearLayout = new LinearLayout(context);
        buttonLinearLayout.setLayoutParams(buttonLLLayoutParams);
        buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);


        refuseBtn = new Button(context);
        refuseBtn.setId(REFUSE_BUTTON_ID);
        LinearLayout.LayoutParams refuseBtnParams = new LinearLayout.LayoutParams(dip2px(100), dip2px(40));
        refuseBtn.setLayoutParams(refuseBtnParams);
        refuseBtn.setText(SLanguage.getInstance().getLocalizedString("refuse"));
        refuseBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refuseBtn.setTextColor(mainColor);
        refuseBtn.setOnClickListener(this);
        // Refuse is white with a coloured outline; accept below uses the same colour for both fill
        // and outline.
        this.setBackgroundShape(refuseBtn, Color.WHITE, 30, Color.parseColor("#ab5759"));
        buttonLinearLayout.addView(refuseBtn);


        acceptBtn = new Button(context);
        acceptBtn.setId(ACCEPT_BUTTON_ID);
        refuseBtnParams.leftMargin = 40;
        acceptBtn.setLayoutParams(refuseBtnParams);
        acceptBtn.setText(SLanguage.getInstance().getLocalizedString("accept"));
        acceptBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptBtn.setTextColor(Color.BLACK);
        acceptBtn.setTypeface(Typeface.SANS_SERIF);
        this.setBackgroundShape(acceptBtn, Color.parseColor("#ab5759"), 30, Color.parseColor("#ab5759"));
        acceptBtn.setOnClickListener(this);
        buttonLinearLayout.addView(acceptBtn);
        conLLayout.addView(buttonLinearLayout);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case REFUSE_BUTTON_ID:
                // Refuse does not dismiss the dialog; the listener decides what happens.
                chosenListener.ChosenResult(false);
                break;

            case ACCEPT_BUTTON_ID:
                // Dismissed before the listener is told, so the window is already closing when the
                // listener continues.
                dismiss();
                chosenListener.ChosenResult(true);
                break;

            default:
                break;
        }
    }
}
