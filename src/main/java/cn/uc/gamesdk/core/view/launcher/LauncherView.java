/*
 * Builds the launcher overlay: a background image, a centred logo, a row of loading dots and a
 * loading caption, stacked in a FrameLayout. The constructor chooses where images come from,
 * loadDrawable reads each one with a fallback stream, and buildViews sizes and places the views.
 * LauncherController then drives the view, calling startAnimation from its timer and
 * setLoadingText from the main thread.
 */
package cn.uc.gamesdk.core.view.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.config.H5ResourceManager;
import cn.uc.gamesdk.core.config.RexManager;
import cn.uc.gamesdk.core.view.widget.util.WidgetDrawables;
import cn.uc.gamesdk.lib.consts.LoginWidgetConst;
import cn.uc.gamesdk.lib.context.SdkContext;
import cn.uc.gamesdk.lib.model.rex.PackageInfo;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.setting.LoginSettings;
import cn.uc.gamesdk.lib.support.ToastUtil;
import cn.uc.gamesdk.lib.text.DisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LauncherView extends FrameLayout {

	private static final String TAG = LauncherView.class.getSimpleName();

	private static final String BG_IMAGE = "init_bg.png";
	private static final String TRAVERSE_LOGO = "init_traverse_logo.png";
	private static final String VERTICAL_LOGO = "init_vertical_logo.png";

	private static final String LIGHT_IMAGE = "init_loading_light.png";
	private static final String DARK_IMAGE = "init_loading_dark.png";

	private static final String LOADING_TEXT = "加载中，请稍候";

	private Context context;
	private ImageCarousel carousel = null;
	private TextView loadingText = null;
	private Handler handler = null;

	private String resourceDir = "";
	// 为true时从内置资源加载，否则从项目资源目录加载
	private boolean useBuiltinResources = true;

	public LauncherView(Context context) {
		super(context);
		this.context = context;
		// Project images are used only when package info exists, RexManager.checkProjIntegrity
		// passes and the login environment is not 1. In every other case the built-in assets are
		// kept.
		PackageInfo pkg = SdkContext.getInstance().getPackageInfo(RexManager.isUpdating());
		if (pkg != null) {
			boolean projIntegrity = RexManager.checkProjIntegrity(pkg);
			boolean sdkEnv = LoginSettings.getEnv() == 1;
			if (projIntegrity && !sdkEnv) {
				resourceDir = pkg.getResourceDir();
				useBuiltinResources = false;
			}
		}
		// Handler on the main looper, used by startAnimation so that timer-thread callers can
		// update the carousel.
		handler = new Handler(GlobalVars.context.getMainLooper());
		buildViews();
	}

	/**
	 * The path is the asset root plus the name, or the project base dir plus resourceDir plus the
	 * name. If opening throws IOException, WidgetDrawables supplies a default stream for the same
	 * name. A null stream yields a null drawable, and the stream is closed even when decoding
	 * fails.
	 */
	private Drawable loadDrawable(String name) throws IOException {
		InputStream inStream = null;
		try {
			if (useBuiltinResources) {
				final String path = H5ResourceManager.getRootDir()
						+ File.separator + name;
				inStream = ToastUtil.openAsset(path);
			} else {
				final String projDir = H5ResourceManager.getBaseDir(RexManager.isUpdating());
				final String path = projDir + File.separator + resourceDir
						+ File.separator + name;
				inStream = new FileInputStream(new File(path));
			}
		} catch (IOException e) {
			e.printStackTrace();
			inStream = WidgetDrawables.loadDefaultStream(name);
		}
		Drawable drawable = null;
		if (inStream != null) {
			try {
				drawable = WidgetDrawables.decodeDrawable(context, inStream);
			} finally {
				inStream.close();
			}
		}
		return drawable;
	}

	private void buildViews() {
		// Portrait picks the vertical logo and the larger bottom margins; landscape picks the
		// horizontal logo and the smaller ones.
		boolean isPortrait = DisplayUtil.isPortrait();
		try {
			final String logo = isPortrait ? VERTICAL_LOGO : TRAVERSE_LOGO;
			final Drawable bgDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH
					+ File.separator + BG_IMAGE);
			final Drawable logoDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH
					+ File.separator + logo);
			final Drawable lightDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH
					+ File.separator + LIGHT_IMAGE);
			final Drawable darkDrawable = loadDrawable(LoginWidgetConst.RESOURCE_PATH
					+ File.separator + DARK_IMAGE);

			// Each carousel cell is square: both sides come from the light image's intrinsic
			// width, scaled by screen density and then by DisplayUtil.adapt.
			carousel = new ImageCarousel(context,
					DisplayUtil.adapt(Math.round(lightDrawable
							.getIntrinsicWidth()
							* context.getResources().getDisplayMetrics().density)),
					DisplayUtil.adapt(Math.round(lightDrawable
							.getIntrinsicWidth()
							* context.getResources().getDisplayMetrics().density)));
			// One light and three dark entries give a single lit dot, which ImageCarousel.advance
			// moves along the row.
			carousel.setDrawables(new Drawable[] { lightDrawable, darkDrawable,
					darkDrawable, darkDrawable });

			final LayoutParams logoParams = new LayoutParams(
					DisplayUtil.adapt(Math.round(logoDrawable.getIntrinsicWidth()
							* context.getResources().getDisplayMetrics().density)),
					DisplayUtil.adapt(Math.round(logoDrawable.getIntrinsicHeight()
							* context.getResources().getDisplayMetrics().density)));
			logoParams.gravity = Gravity.CENTER;
			// Bottom margins per orientation: logo 90 or 40, dots 42 or 30, caption 78 or 63, each
			// passed through DisplayUtil.adapt.
			logoParams.bottomMargin = DisplayUtil
					.adapt(DisplayUtil.isPortrait() ? 90 : 40);

			final ImageView logoImageView = new ImageView(context);
			logoImageView.setImageDrawable(logoDrawable);
			this.addView(logoImageView, logoParams);

			final LayoutParams carouselParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			carouselParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			carouselParams.bottomMargin = DisplayUtil
					.adapt(DisplayUtil.isPortrait() ? 42 : 30);
			this.addView(carousel, carouselParams);

			final LayoutParams loadingParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loadingParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
			loadingParams.bottomMargin = DisplayUtil.adapt(DisplayUtil
					.isPortrait() ? 78 : 63);

			loadingText = new TextView(context);
			loadingText.setText(LOADING_TEXT);
			loadingText.setTextColor(Color.WHITE);
			// setAlpha exists only from Android 3.0. Older versions get a fixed grey text colour
			// instead of translucent white.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadingText.setAlpha(0.3f);
			} else {
				loadingText.setTextColor(Color.parseColor("#626262"));
			}
			loadingText.setTextSize(DisplayUtil.adapt((DisplayUtil.scale(18f,
					DisplayUtil.screenInfo()))));
			this.addView(loadingText, loadingParams);

			this.setBackgroundDrawable(bgDrawable);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public void startAnimation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				carousel.advance();
			}
		});
	}

	/**
	 * Does not post to the main thread itself; LauncherController.updateMessage does that before
	 * calling it.
	 */
	public void setLoadingText(String text) {
		loadingText.setText(text);
	}
}
