/*
 * Builds a dialog body from an ExDialogLayoutConfig and places every piece by absolute margins
 * inside one FrameLayout: a logo, an optional close icon under a wider invisible hit button, an
 * optional HTML title, the caller's content view, and optional left and right buttons. The
 * constructor stores the config, content view and dialog before it calls setupContent, because
 * setupContent reads all three. The set…Listener methods are meant to be called after
 * construction, and each one attaches a handler only when the config made that control visible. A
 * click logs through ExDialogCtrl.statLog and then either forwards to the caller's DialogInterface
 * listener with the owning dialog, or opens a business page or URL, depending on the Integer tag
 * of the content view.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.control.UrlOpener;
import cn.uc.gamesdk.core.view.LoginWidgetLauncher;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.controls.BaseWidget;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.core.view.widget.exdialog.control.ExDialogCtrl;
import cn.uc.gamesdk.lib.text.DisplayUtil;
import cn.uc.gamesdk.lib.text.StringUtil;

public class ExDialogLayout extends BaseWidget{
	private ImageView logoView;
	private TextView titleView;

	/**
	 * Both button holders stay null when the config hides that button, which makes the matching
	 * listener setter do nothing.
	 */
	private LinearLayout leftButtonLayout;
	private LinearLayout rightButtonLayout;
	private ExDialogLayoutConfig config;
	/**
	 * The Integer tag on this view is read at click time: the value 2 switches both buttons to
	 * link mode.
	 */
	private View contentView;
	private Button closeButton;
	/**
	 * Passed as the DialogInterface argument to the caller's listeners.
	 */
	private Dialog dialog = null;
	private static final String TAG="ExDialogLayout";
	private TextView messageView;
	
	public ExDialogLayout(Dialog dialog,ExDialogLayoutConfig config, View contentView) {
		// The context comes from the dialog, so dialog must be non-null.
		super(dialog.getContext(), 0);
		this.config = config;
		this.contentView = contentView;
		this.dialog = dialog;
		// Called only after the fields above are assigned, since setupContent reads config and
		// contentView.
		setupContent();
	}

	@Override
	protected void setupContent() {
		// Every child goes into this container, which is sized by config.width and config.height
		// and attached to the widget only at the end of the method.
		container = new FrameLayout(context);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(this.config.width,
				this.config.height,Gravity.TOP|Gravity.LEFT);
		
		// logo
		logoView = new ImageView(context);
		// The logo is always added, because no visibility flag is checked for it.
		Drawable logoDrawable = WidgetDrawables.getDrawable(context,
				config.logoImageViewConfig.bgNormalPath);
		logoView.setBackgroundDrawable(logoDrawable);
		FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
				 this.config.logoImageViewConfig.width, this.config.logoImageViewConfig.height, Gravity.LEFT);
		logoParams.leftMargin = this.config.logoImageViewConfig.leftMargin;
		logoParams.topMargin = this.config.logoImageViewConfig.topMargin;
		container.addView(logoView, logoParams);
		
		//关闭按钮
		if(this.config.closeButtonConfig.visibile){
			// With an empty icon path nothing is built and closeButton stays null, so
			// setCloseButtonListener does nothing.
			FrameLayout.LayoutParams closeIconParams = new FrameLayout.LayoutParams(
					this.config.closeButtonConfig.width, this.config.closeButtonConfig.height, Gravity.RIGHT);
			closeIconParams.rightMargin=this.config.closeButtonConfig.rightMargin;
			closeIconParams.topMargin=this.config.closeButtonConfig.topMargin;
			
			String closeIcon=this.config.closeButtonConfig.icon;
			if(StringUtil.isNotEmpty(closeIcon)){
				
				Drawable closeDrawable = WidgetDrawables.getDrawable(context,closeIcon);
				ImageView closeImg = new ImageView(context);
				closeImg.setBackgroundDrawable(closeDrawable);
				container.addView(closeImg, closeIconParams);
				
				// transparent button with a larger touch area over the close icon
				FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
						this.config.closeButtonConfig.width*4, this.config.closeButtonConfig.height*3, Gravity.RIGHT);
				
				// It is added after the icon, so it lies on top and takes the touches. It has no
				// margins, so it grows from the top-right corner: a 20x20 icon gets an 80x60 hit
				// area.
				closeButton = new Button(context);
				// The button is fully transparent, so only the icon underneath is visible.
				closeButton.setBackgroundColor(Color.parseColor("#00000000"));
				container.addView(closeButton, closeButtonParams);
				
			}
		}
		
		//标题
		if(this.config.titleConfig.visibile){
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
			titleParams.leftMargin=this.config.titleConfig.leftMargin;
			titleParams.topMargin =this.config.titleConfig.topMargin;
			// Title text is parsed as HTML, so tags in the config change its styling.
			titleView.setText(Html.fromHtml(this.config.titleConfig.text));
			// The configured size is multiplied by the global text scale before it is applied.
			titleView.setTextSize(DisplayUtil.scaleTextSize(this.config.titleConfig.textSize,DisplayUtil.getTextScale()));
			titleView.setTextColor(Color.parseColor(this.config.titleConfig.textColor));
			container.addView(titleView,titleParams);
		}

		//内容
		FrameLayout.LayoutParams exContentParams = new FrameLayout.LayoutParams(
				this.config.exContentLayoutConfig.width,
				this.config.exContentLayoutConfig.height, Gravity.CENTER_HORIZONTAL);
		exContentParams.topMargin = this.config.exContentLayoutConfig.topMargin;
		
		// The content view is added before the buttons, so a button drawn where it overlaps the
		// content appears above it.
		container.addView(this.contentView, exContentParams);
		
		//右边按钮
		if(this.config.rightButtonConfig.visibile){
			// Gravity.LEFT means leftMargin is measured from the container's left edge, even for
			// this right-hand button.
			FrameLayout.LayoutParams rightButtonLayoutParams = new FrameLayout.LayoutParams(
					this.config.rightButtonConfig.width,this.config.rightButtonConfig.height, Gravity.LEFT);
			rightButtonLayoutParams.leftMargin = this.config.rightButtonConfig.leftMargin;
			rightButtonLayoutParams.topMargin = this.config.rightButtonConfig.topMargin;
			
			// The button is nested three deep: a TextView sits inside a horizontal row, the row
			// sits inside a vertical LinearLayout, and only that outer layout carries the
			// background and receives clicks.
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			LinearLayout rightLinearLayout = new LinearLayout(context);
			rightLinearLayout.setGravity(Gravity.CENTER);
			rightLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			String btnIcon=this.config.rightButtonConfig.icon;
			TextView textView=new TextView(context);
			textView.setTextSize(DisplayUtil.scaleTextSize(this.config.rightButtonConfig.textSize,DisplayUtil.getTextScale()));
			textView.setTextColor(Color.parseColor(this.config.rightButtonConfig.textColor));
			textView.setText(this.config.rightButtonConfig.text);
			// Leaves a 10-pixel gap between the optional icon and the text.
			textView.setCompoundDrawablePadding(10);
			
			if(StringUtil.isNotEmpty(btnIcon)){
				Drawable rightDrawable = WidgetDrawables.getDrawable(context,btnIcon);
				// setCompoundDrawables draws with the drawable's own bounds, so without this 25dp
				// square the icon would not show at its size.
				rightDrawable.setBounds(new Rect(0, 0, DisplayUtil.dpToPx(25), DisplayUtil.dpToPx(25)));
				textView.setCompoundDrawables(rightDrawable, null,null, null);
			}
			
			rightLinearLayout.addView(textView,textParams);
			
			LinearLayout.LayoutParams rightRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
			rightButtonLayout = new LinearLayout(context);
			rightButtonLayout.setOrientation(LinearLayout.VERTICAL);
			rightButtonLayout.setGravity(Gravity.CENTER);
			// Normal and focus images become one state selector, so the pressed look needs no
			// code.
			WidgetDrawables.setBackgroundSelector(rightButtonLayout,this.config.rightButtonConfig.bgNormalPath,this.config.rightButtonConfig.bgFocusPath);
			
			rightButtonLayout.addView(rightLinearLayout, rightRowParams);
			container.addView(rightButtonLayout, rightButtonLayoutParams);
		}

		//左边按钮
		if(this.config.leftButtonConfig.visibile){
			// Mirrors the right button exactly, with leftButtonConfig values.
			FrameLayout.LayoutParams leftButtonLayoutParams = new FrameLayout.LayoutParams(
					this.config.leftButtonConfig.width,this.config.leftButtonConfig.height, Gravity.LEFT);
			leftButtonLayoutParams.leftMargin = this.config.leftButtonConfig.leftMargin;
			leftButtonLayoutParams.topMargin = this.config.leftButtonConfig.topMargin;
			
			LinearLayout.LayoutParams leftTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			LinearLayout leftLinearLayout = new LinearLayout(context);
			leftLinearLayout.setGravity(Gravity.CENTER);
			leftLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			String btnIcon=this.config.leftButtonConfig.icon;
			TextView textView=new TextView(context);
			textView.setTextSize(DisplayUtil.scaleTextSize(this.config.leftButtonConfig.textSize,DisplayUtil.getTextScale()));
			textView.setTextColor(Color.parseColor(this.config.leftButtonConfig.textColor));
			textView.setText(this.config.leftButtonConfig.text);
			textView.setCompoundDrawablePadding(10);
			
			if(StringUtil.isNotEmpty(btnIcon)){
				Drawable leftDrawable = WidgetDrawables.getDrawable(context,btnIcon);
				leftDrawable.setBounds(new Rect(0, 0, DisplayUtil.dpToPx(25), DisplayUtil.dpToPx(25)));
				textView.setCompoundDrawables(leftDrawable, null,null, null);
			}
			
			leftLinearLayout.addView(textView,leftTextParams);
			
			LinearLayout.LayoutParams leftRowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
			leftButtonLayout = new LinearLayout(context);
			leftButtonLayout.setOrientation(LinearLayout.VERTICAL);
			leftButtonLayout.setGravity(Gravity.CENTER);
			WidgetDrawables.setBackgroundSelector(leftButtonLayout,this.config.leftButtonConfig.bgNormalPath,this.config.leftButtonConfig.bgFocusPath);
			
			leftButtonLayout.addView(leftLinearLayout, leftRowParams);
			container.addView(leftButtonLayout, leftButtonLayoutParams);
		}

		// The container is sized by the config, while the widget itself only wraps it.
		addView(container, contentParams);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/**
	 * Intentionally empty: the layout is built once in setupContent and never refreshed.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public BaseConfig createConfig() {
		// Returns the config given to the constructor instead of building one.
		return this.config;
	}
	
	/**
	 * The handler passes the owning dialog and which=0 to the listener, then logs the id "close".
	 */
	public void setCloseButtonListener(final DialogInterface.OnClickListener listener) {
		if(closeButton != null){
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {  
					listener.onClick(ExDialogLayout.this.dialog, 0);
					ExDialogCtrl.statLog("close", "B");
				}
			});
		}
	}
	
	/**
	 * In link mode (tag 2) the listener is never called and the dialog is left as it is; in any
	 * other case the click logs "exit" and then calls the listener.
	 */
	public void setRightButtonListener(final DialogInterface.OnClickListener listener){
		if(rightButtonLayout != null){
			rightButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {  
					Integer exitType=(Integer)contentView.getTag();
					if(exitType==2){
						String business = ExDialogLayout.this.config.rightButtonConfig.business;
						String action = ExDialogLayout.this.config.rightButtonConfig.action;
						String url=ExDialogLayout.this.config.rightButtonConfig.url;
						// A non-empty business launches that login widget page and the URL is
						// ignored; otherwise the URL opens under the "exPage" source.
						if(StringUtil.isNotEmpty(business)){
							LoginWidgetLauncher.launch(business, "", "");
						}else{
							UrlOpener.open("exPage", url);
						}
						// The stat id is the configured action, or "exPage" when the action is
						// empty.
						if(StringUtil.isNotEmpty(action)){
							ExDialogCtrl.statLog(action, "B");
						}else{
							ExDialogCtrl.statLog("exPage", "B");
						}
					}else{
						ExDialogCtrl.statLog("exit", "B");
						listener.onClick(ExDialogLayout.this.dialog, 0);
					}
					
				}
			});
		}
	}
	
	/**
	 * Works like setRightButtonListener, except that the non-link branch logs "close" instead of
	 * "exit".
	 */
	public void setLeftButtonListener(final DialogInterface.OnClickListener listener){
		if(leftButtonLayout != null){
			leftButtonLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {  
					Integer exitType=(Integer)contentView.getTag();
					if(exitType==2){
						String business = ExDialogLayout.this.config.leftButtonConfig.business;
						String action = ExDialogLayout.this.config.leftButtonConfig.action;
						String url=ExDialogLayout.this.config.leftButtonConfig.url;
						if(StringUtil.isNotEmpty(business)){
							LoginWidgetLauncher.launch(business, "", "");
						}else{
							UrlOpener.open("exPage", url);
						}
						if(StringUtil.isNotEmpty(action)){
							ExDialogCtrl.statLog(action, "B");
						}else{
							ExDialogCtrl.statLog("exPage", "B");
						}
					}else{
						ExDialogCtrl.statLog("close", "B");
						listener.onClick(ExDialogLayout.this.dialog, 0);
					}
				}
			});
		}
	}
}
