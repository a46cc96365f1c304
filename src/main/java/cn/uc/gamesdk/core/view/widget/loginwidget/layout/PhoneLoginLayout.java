/*
 * Builds a configurable phone-login panel inside a FrameLayout and gives the hosting screen hooks
 * to drive it. The constructor stores the config and calls setupContent. That method always
 * creates the logo, and creates each other section (title, hints, input, tips, button, third-party
 * row, notice, register) only when its config is marked visible, so later methods null-check those
 * fields. Callers then attach listeners, push text in or read it out, and onRefresh detaches the
 * listeners again. A Timer-driven countdown relabels the input's right button once per second
 * through mainHandler, and requestNotice swaps a spinner for a clickable notice title. The mode
 * given to the constructor selects behaviour: 1 and 3 read the edit text as the input, while 2
 * keeps a separate phone number and is the only mode in which stopCountdown acts.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.Directions;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.controls.InputWidget;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.PhoneLoginLayoutConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneLoginLayout extends BaseWidget {
    private static final String TAG = "PhoneLoginLayout";
    /**
     * Starting value of the countdown, and the value stopCountdown restores so that the next run
     * starts from the full count again.
     */
    private static final int COUNTDOWN_SECONDS = 60;
    /**
     * Only written by setPhoneNumber in mode 2, and returned by getInputText in that mode; it
     * stays null until set.
     */
    private String phoneNumber;

    private ImageView logoView;
    private TextView titleView;
    private TextView titleHintsView;
    private InputWidget inputWidget;
    private TextView tipsView;
    private Button loginButton;
    private ThirdPartyLayout thirdPartyView;
    private TextView registerView;

    private TextView noticeView;
    private ProgressBar noticeProgress;

    private PhoneLoginLayoutConfig config;
    /**
     * Non-null only while a countdown is running; startCountdown and stopCountdown use it to tell
     * whether a timer exists.
     */
    private Timer countdownTimer = null;
    /**
     * Shared between the timer ticks, which count it down, and stopCountdown, which resets it.
     */
    private int countdownRemaining = COUNTDOWN_SECONDS;

    public PhoneLoginLayout(Activity context, int mode, PhoneLoginLayoutConfig config) {
        super(context, mode);
        this.config = config;
        setupContent();
    }

    /**
     * Runs on the Timer's background thread, so the label change is posted to mainHandler rather
     * than done here. Trace: remaining starts at 60, so the first tick shows "text(60)" and drops
     * to 59. Tick 60 shows "text(1)" and reaches 0. Tick 61 stops the countdown and restores the
     * plain label.
     */
    private void tickCountdown(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (countdownRemaining<=0){
                    stopCountdown();
                    if (null!=inputWidget){
                        // Restores the plain configured text, without the "(n)" suffix, once the
                        // count is used up.
                        inputWidget.getRightButton().setText(config.inputWidgetConfig.rightButtonConfig.text);
                    }
                }else{
                    // The configured label is joined with "(%d)" and used as the format template,
                    // so the remaining seconds appear in brackets after it.
                    inputWidget.getRightButton().setText(String.format(config.inputWidgetConfig.rightButtonConfig.text+"(%d)",countdownRemaining));
                    countdownRemaining--;
                }
            }
        });
    }
    @Override
    protected void setupContent() {
        // The container takes the configured width and height anchored top-left; every section
        // below is positioned inside it by margins.
        container = new FrameLayout(context);
        WidgetDrawables.setBackground(container, config.bgNormalPath);

        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(
                config.width, config.height, Gravity.LEFT | Gravity.TOP);

        // logo ImageView
        logoView = new ImageView(context);
        Drawable logoDraw = WidgetDrawables.getDrawable(context, config.logoImageViewConfig.bgNormalPath);
        logoView.setBackgroundDrawable(logoDraw);
        FrameLayout.LayoutParams logoLP = new FrameLayout.LayoutParams(
                config.logoImageViewConfig.width, config.logoImageViewConfig.height, Gravity.LEFT);
        logoLP.leftMargin = config.logoImageViewConfig.leftMargin;
        logoLP.topMargin = config.logoImageViewConfig.topMargin;
        container.addView(logoView, logoLP);

        // titleView
        if (config.titleConfig.visibile) {
            titleView = new TextView(context);
            FrameLayout.LayoutParams titleViewLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
            titleViewLP.leftMargin = config.titleConfig.leftMargin;
            titleViewLP.topMargin = config.titleConfig.topMargin;
            titleView.setText(Html.fromHtml(config.titleConfig.text));
            titleView.setTextSize(DisplayUtil.scaleTextSize(config.titleConfig.textSize, DisplayUtil.getScale()));
            // Color.parseColor throws IllegalArgumentException when the configured colour string
            // cannot be parsed, so every colour in the config must be valid for the panel to
            // build.
            titleView.setTextColor(Color.parseColor(config.titleConfig.textColor));
            container.addView(titleView, titleViewLP);
        }

        // hintsView
        if (config.titleHintsConfig.visibile) {
            titleHintsView = new TextView(context);
            FrameLayout.LayoutParams hintsViewLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
            hintsViewLP.leftMargin = config.titleHintsConfig.leftMargin;
            hintsViewLP.topMargin = config.titleHintsConfig.topMargin;
            titleHintsView.setText(config.titleHintsConfig.text);
            titleHintsView.setTextSize(DisplayUtil.scaleTextSize(config.titleHintsConfig.textSize, DisplayUtil.getScale()));
            titleHintsView.setTextColor(Color.parseColor(config.titleHintsConfig.textColor));
            container.addView(titleHintsView, hintsViewLP);
        }

        // 输入框
        if (config.inputWidgetConfig.visibile) {
            inputWidget = new InputWidget(context, config.inputWidgetConfig);
            FrameLayout.LayoutParams inputWidgetLP = new FrameLayout.LayoutParams(
	                    config.inputWidgetConfig.width, config.inputWidgetConfig.height,
                    Gravity.CENTER_HORIZONTAL);
            // 设置样式
            WidgetDrawables.setBackgroundSelector(inputWidget,
	                    config.inputWidgetConfig.bgNormalPath, config.inputWidgetConfig.bgFocusPath);
            inputWidgetLP.topMargin = config.inputWidgetConfig.topMargin;
            inputWidgetLP.leftMargin = config.inputWidgetConfig.leftMargin;
            inputWidgetLP.rightMargin = config.inputWidgetConfig.rightMargin;
            inputWidget.setEditTextSize(DisplayUtil.scaleTextSize(config.inputWidgetConfig.inputEditTextConfig.textSize, DisplayUtil.getScale()));
            // Modes 1 and 3 cap the edit text at 11 characters. Mode 2 leaves the length
            // unlimited.
            if (1==getMode() || 3==getMode()){
                inputWidget.setMaxLength(11);
            }
            container.addView(inputWidget, inputWidgetLP);
        }
        // tips
        if (config.tipsConfig.visibile) {
            tipsView = new TextView(context);
            FrameLayout.LayoutParams tipsViewLP = new FrameLayout.LayoutParams(
                    config.tipsConfig.width, config.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
            tipsViewLP.topMargin = config.tipsConfig.topMargin;
            // In mode 2 this text is later used as a format template by setPhoneNumber, which
            // replaces it with the filled-in version.
            tipsView.setText(config.tipsConfig.text);
            tipsView.setTextSize(DisplayUtil.scaleTextSize(config.tipsConfig.textSize, DisplayUtil.getScale()));
            tipsView.setTextColor(Color.parseColor(config.tipsConfig.textColor));
            container.addView(tipsView, tipsViewLP);
        }

        // 按钮
        if (config.buttonConfig.visibile) {
            loginButton = new Button(context);
            loginButton.setTextColor(Color.parseColor(config.buttonConfig.textColor));
            // 设置按钮样式
            WidgetDrawables.setBackgroundSelector(loginButton, config.buttonConfig.bgNormalPath, config.buttonConfig.bgFocusPath);

            FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(
                    config.buttonConfig.width, config.buttonConfig.height,
                    Gravity.CENTER_HORIZONTAL);
	        buttonLP.topMargin = config.buttonConfig.topMargin;
            loginButton.setText(config.buttonConfig.text);
            loginButton.setTextSize(DisplayUtil.scaleTextSize(config.buttonConfig.textSize, DisplayUtil.getScale()));
            container.addView(loginButton, buttonLP);
        }

        // 第三方登陆按钮
        if (config.thirdPartyConfig.visibile) {
            thirdPartyView = new ThirdPartyLayout(context, config.thirdPartyConfig);
            FrameLayout.LayoutParams thirdLP = new FrameLayout.LayoutParams(
                    config.thirdPartyConfig.width, config.thirdPartyConfig.height, Gravity.CENTER_HORIZONTAL);
            thirdLP.topMargin = config.thirdPartyConfig.topMargin;
            container.addView(thirdPartyView, thirdLP);

        }
        // 公告信息
        if (config.noticeConfig.visibile){
            noticeView = new TextView(context);
            noticeView.setPadding(0, config.noticeConfig.topPadding, 0, 0);
            FrameLayout.LayoutParams noticeViewLP = new FrameLayout.LayoutParams(
                    config.noticeConfig.width, config.noticeConfig.height, Gravity.BOTTOM|Gravity.LEFT);
            noticeViewLP.leftMargin = config.noticeConfig.leftMargin;
            noticeViewLP.bottomMargin = config.noticeConfig.bottomMargin;
            noticeView.setText(config.noticeConfig.text);
            noticeView.setTextSize(DisplayUtil.scaleTextSize(config.noticeConfig.textSize, DisplayUtil.getScale()));
            noticeView.setTextColor(Color.parseColor(config.noticeConfig.textColor));
            noticeView.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(noticeView, noticeViewLP);
            noticeProgress = new ProgressBar(context);
            FrameLayout.LayoutParams noticeProLP = new FrameLayout.LayoutParams(
                    config.noticeConfig.height, config.noticeConfig.height, Gravity.BOTTOM|Gravity.LEFT);
            noticeProLP.leftMargin = config.noticeConfig.leftMargin;
            noticeProLP.bottomMargin = config.noticeConfig.bottomMargin;
            container.addView(noticeProgress, noticeProLP);
        }
        // 注册
        if (config.registerConfig.visibile){
            registerView = new TextView(context);
            WidgetDrawables.setBackgroundSelector(registerView, config.registerConfig.bgNormalPath, config.registerConfig.bgFocusPath);
            FrameLayout.LayoutParams registerViewLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, config.registerConfig.height, Gravity.BOTTOM|Gravity.RIGHT);
            registerViewLP.rightMargin = config.registerConfig.rightMargin;
            registerViewLP.bottomMargin = config.registerConfig.bottomMargin;
            registerView.setText(config.registerConfig.text);
            registerView.setTextSize(DisplayUtil.scaleTextSize(config.registerConfig.textSize, DisplayUtil.getScale()));
            registerView.setTextColor(WidgetDrawables.getTextColorStateList(config.registerConfig.textColor, config.registerConfig.textPressColor));
            registerView.setGravity(Gravity.CENTER_VERTICAL);
            if (StringUtil.hasText(config.registerConfig.icon)){
                Drawable d = WidgetDrawables.getDrawable(context, config.registerConfig.icon);
                // 1 = top, 2 = right, 3 = bottom, anything else = left
                switch (config.registerConfig.iconDirection){
                    case Directions.TOP:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                        break;
                    case Directions.RIGHT:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                        break;
                    case Directions.BOTTOM:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                        break;
                    default:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                        break;
                }
            }
            container.addView(registerView, registerViewLP);
        }
        // The container is added to this widget last, after all sections are attached, and the
        // widget itself wraps its content.
        addView(container, containerLP);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Has no effect when the input section is hidden. Only the first ACTION_DOWN of a press is
     * handled, so holding a key does not repeat it. Back is passed to the callback, and Enter
     * clicks the login button when that button exists. Returning false lets the edit text still
     * process every key normally.
     */
    public void setKeyCallback(final KeyEvent.Callback callback) {
        if (inputWidget != null) {
            inputWidget.getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            callback.onKeyDown(keyCode, event);
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER && loginButton != null) {
                            loginButton.performClick();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * The listener is wrapped and forwarded unchanged. Nothing is attached when the button section
     * is hidden.
     */
    public void setLoginClickListener(final View.OnClickListener listener) {
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * Returns the config given to the constructor instead of building a new one.
     */
    @Override
    public BaseConfig createConfig() {
        return config;
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        if (inputWidget!=null) {
            inputWidget.getRightButton().setOnClickListener(listener);
        }
    }

    /**
     * GONE, rather than INVISIBLE, removes the right button from the input's layout.
     */
    public void setRightButtonVisible(boolean isVisible){
        if (inputWidget != null) {
            if (isVisible) {
	            inputWidget.getRightButton().setVisibility(View.VISIBLE);
            }else{
	            inputWidget.getRightButton().setVisibility(View.GONE);
            }
        }
    }
    /**
     * Only modes 1 and 3 accept this text. The input section must have been created, because
     * inputWidget is used without a null check.
     */
    public void setPrimaryInputText(String text) {
        if (1 == getMode()||3==getMode()) {
            inputWidget.getEditText().setText(text);
        }
    }

    /**
     * Only mode 2 accepts this text. As with setPrimaryInputText, the input section must exist.
     */
    public void setInputText(String text) {
        if(2 == getMode()) {
            inputWidget.getEditText().setText(text);
        }
    }

    public void setRegisterClickListener(View.OnClickListener listener){
        if (registerView!=null){
            registerView.setOnClickListener(listener);
        }
    }

    /**
     * In mode 2 the number is stored for getInputText. When the tips section is shown, the number
     * is substituted into the tips template; for example, a template "Code sent to %s" becomes
     * "Code sent to " followed by the number.
     */
    public void setPhoneNumber(String phoneNumber){
        if (2 == getMode()){
            this.phoneNumber = phoneNumber;
            if (config.tipsConfig.visibile){
                if (tipsView != null){
                    tipsView.setText(String.format(config.tipsConfig.text, this.phoneNumber));
                }
            }
        }
    }
    @Override
    public void onRefresh() {
        // This clears the listeners set by setKeyCallback and setLoginClickListener.
        if (null!=inputWidget){
            inputWidget.getEditText().setOnKeyListener(null);
        }
        if (null!=loginButton){
            loginButton.setOnClickListener(null);
        }
        if (null!=registerView){
            // The register link's listener is cleared here too, so every listener must be attached
            // again after a refresh.
            registerView.setOnClickListener(null);
        }
    }

    /**
     * The spinner is removed when any response arrives, whatever its result. A null object changes
     * nothing else. Otherwise, showDialog true opens the notice dialog at once, and the title
     * becomes an underlined label that reopens the same dialog when clicked.
     */
    public void requestNotice() {
        NoticeCtrl.getNotice(context, new UniversalCallback<JSONObject>() {
            public void handleNotice(Integer result, final JSONObject obj) {
                // View removal is posted to GlobalVars.globalHandler because the callback thread
                // is not known here.
                GlobalVars.globalHandler.post(new Runnable() {
					@Override
                    public void run() {
                        container.removeView(noticeProgress);
                    }
                });
                if (null!=obj){
                    // Missing fields fall back to an empty title or content, and to no immediate
                    // dialog.
                    final String title = obj.optString("title", "");
                    final String content = obj.optString("content", "");
                    boolean showDialog = obj.optBoolean("showDialog", false);
                    if (showDialog){
                        NoticeCtrl.showNoticeDialog(context, title, content, 0);
                    }
                    GlobalVars.globalHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // No notice label when the config hides the notice section
                            if (null==noticeView){
                                return;
                            }
                            noticeView.setText(Html.fromHtml(String.format("<u>%s</u>", title)));
                            noticeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.stat("widget_notice_label_clicked", "", "");
                                    NoticeCtrl.showNoticeDialog(context, title,
                                                content, 0);
                                }
                            });
                            Logger.stat("widget_notice_label_show", "", "");
                        }
                    });
                }
            }

            @Override
            public void callback(Integer result, JSONObject obj) {
                handleNotice(result, obj);
            }
        });
    }
    /**
     * Modes 1 and 3 return the typed text, mode 2 returns the number stored by setPhoneNumber, and
     * any other mode returns null.
     */
    public String getInputText() {
        String inputText = null;
        if ( 1 == getMode()
            || 3 == getMode()) {
            inputText = inputWidget.getEditText().getText().toString();
        }else if (2==getMode()){
            inputText = phoneNumber;
        }
        return inputText;
    }
    /**
     * Unlike getInputText, this reads the edit text in mode 2 and returns null in every other
     * mode.
     */
    public String getEditTextValue(){
        return 2 == getMode()?inputWidget.getEditText().getText().toString():null;
    }
    /**
     * In mode 2 a running timer is stopped first, so two timers never count down the same counter.
     * The right button stays unclickable until stopCountdown re-enables it. The delay of 0 makes
     * the first tick, and so the "(60)" label, appear immediately.
     */
    public void startCountdown(){
        if (2==getMode() && countdownTimer!=null){
            stopCountdown();
        }
        inputWidget.getRightButton().setClickable(false);
        countdownTimer = new Timer();
        // ticks once per second, updating the right button's countdown label
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCountdown();
            }
        }, 0, 1000);
    }
    /**
     * Acts only in mode 2 with a timer present. It cancels the timer, resets the count to 60, and
     * restores the button's plain label and clickability. Calling it when nothing is running does
     * nothing.
     */
    public void stopCountdown(){
        if (2==getMode()){
            if (countdownTimer!=null){
                countdownTimer.cancel();
                countdownTimer = null;
                countdownRemaining = COUNTDOWN_SECONDS;
                inputWidget.getRightButton().setText(config.inputWidgetConfig.rightButtonConfig.text);
	            inputWidget.getRightButton().setClickable(true);
            }
        }
    }
}
