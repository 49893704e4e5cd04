/*
 * Builds a full-screen promotion view. onCreateView inflates the full layout, loads the URL
 * through showWebView with an optional request body, and wires a close button. onCreateWebView
 * returns the layout's web view after tinting and scaling the loading bar. On API 28 and up, with
 * cutout use enabled, the close button's top margin is set to the display cutout's safe top inset,
 * both on attach and on each inset dispatch. Pressing the close button animates it as the finger
 * moves in and out, and releasing inside it asks the listener to close the view after 100 ms.
 */
package com.daldavel.module.hivepromotion.impl.promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.daldavel.module.hivepromotion.base.Resource;
import com.galvivo.v1.Configuration;

import org.json.JSONObject;

public class PromotionViewFullscreen extends PromotionView {
    private AppCompatImageView closeBtnImageView;
    /**
     * A boxed Boolean, autoboxed on every assignment; true while the close button shows its
     * pressed state.
     */
    private Boolean isOnClose = false;

    /**
     * This constructor takes no web view info, and onCreateView handles a null mWebviewInfo before
     * reading type_webview.
     */
    public PromotionViewFullscreen(final Context context, final String url,
                                   final PromotionViewRequirementListener listener) {
        super(context, url, listener);
    }

    public PromotionViewFullscreen(final Context context,
                                   final PromotionNetwork.ResponseInit.WebviewInfo webviewInfo,
                                   final String url, final PromotionViewRequirementListener listener) {
        super(context, webviewInfo, url, listener);
    }

    @Override
    protected void onCreateView(String url, JSONObject param) {
        final int layout_promotion_view_full = Resource.getLayoutId(mContext, "promotion_view_full");
        mRoot = (PromotionView) inflate(mContext, layout_promotion_view_full, this);
        // A null param gives a null request instead of building one, unlike the banner, which
        // always builds it.
        String request = (param != null) ? PromotionNetwork.getInstance().generateRequestObject(param).toString() : null;
        showWebView(PromotionView.FillType.FULLSCREEN, url, request);

        setDisplayCutout();

        // The listener is passed in here, and the close handler calls this captured reference
        // rather than reading the field later.
        drawCloseButton(mWebviewInfo == null ? null : mWebviewInfo.type_webview, mRequirementListener);
    }

    @Override
    protected WebView onCreateWebView(WebView webview) {
        WebView fullWebview = findViewById(Resource.getViewId(Configuration.getContext(),"promotion_view_full_webview"));
        promotion_view_spinner = findViewById(Resource.getViewId(Configuration.getContext(),"promotion_view_spinner"));
        promotion_view_full_loadingbar = findViewById(Resource.getViewId(Configuration.getContext(),"promotion_view_full_loadingbar"));

        if(promotion_view_full_loadingbar != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Tint lists exist from API 21 (LOLLIPOP); both the progress and track colours are
                // fixed values.
                promotion_view_full_loadingbar.setProgressTintList(ColorStateList.valueOf(0xFF0085DF));
                promotion_view_full_loadingbar.setProgressBackgroundTintList(ColorStateList.valueOf(0xFFDCDCDC));
            }

            // Only on API 21 and 22 is the bar stretched vertically by a factor of 4.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                promotion_view_full_loadingbar.setScaleY(4);
            }
        }

        return fullWebview;
    }

    /**
     * Root window insets are only available once the view is attached, so the margin is applied
     * here as well as in the inset listener. Any exception is caught and printed, for example when
     * getDisplayCutout returns null because there is no cutout. closeBtnImageView is assigned in
     * onCreateView, so that must run before attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Configuration.getUseCutout()) {
            if(mContext instanceof Activity) {
                try {
                    Activity activity = (Activity) mContext;
                    WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                    int safeInsetTop = insets.getDisplayCutout().getSafeInsetTop();

                    // top margin for topCutout
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeBtnImageView.getLayoutParams();
                    params.topMargin = safeInsetTop;
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void drawCloseButton(String type_webview, final PromotionViewRequirementListener listener) {

        closeBtnImageView = findViewById(Resource.getViewId(Configuration.getContext(), "iv_promotion_view_full_close_button"));


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Configuration.getUseCutout()) {
                // The margin is recomputed on every inset dispatch. The insets are returned
                // unchanged, so they are not consumed for other views.
                closeBtnImageView.setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                        try {
                            int safeInsetTop = insets.getDisplayCutout().getSafeInsetTop();

                            // top margin for topCutout
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeBtnImageView.getLayoutParams();
                            params.topMargin = safeInsetTop;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return insets;
                    }
                });
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        // Same press-tracking scheme as the banner buttons. Returning true on DOWN keeps MOVE and
        // UP coming, and other actions return false without changing isOnClose.
        closeBtnImageView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    if (!isOnClose) {
                        isOnClose = true;
                        startOnCloseButtonAnimation();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:

                    if (isViewInside(v, event)) {
                        if (!isOnClose) {
                            isOnClose = true;
                            startOnCloseButtonAnimation();
                        }
                    } else {
                        if (isOnClose) {
                            isOnClose = false;
                            startOffCloseButtonAnimation();
                        }
                    }
                    return true;

                case MotionEvent.ACTION_UP:

                    if (isOnClose) {
                        isOnClose = false;
                        startOffCloseButtonAnimation();

                        if (isViewInside(v, event)) {

                            // The 100 ms delay lets the off animation start before closing. The
                            // captured listener is never cleared, so each separate release inside
                            // the button requests closing again.
                            postDelayed(() -> {
                                if (listener != null) {
                                    listener.shouldViewClosed(mRoot);
                                }

                            }, 100);
                        }
                    }
                    return true;
            }

            return false;
        });
    }

    /**
     * Inside means 0 ≤ x ≤ measured width and 0 ≤ y ≤ measured height in the view's own
     * coordinates, edges included.
     */
    private boolean isViewInside(View view, MotionEvent event) {
        if (event.getX() < 0 ) {
            return false;
        }
        if (event.getY() < 0) {
            return false;
        }
        if (event.getX() > view.getMeasuredWidth()) {
            return false;
        }
        if (event.getY() > view.getMeasuredHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh drawable from the named animated vector resource and starts it; if creation
     * returns null, the current image stays.
     */
    private void startOnCloseButtonAnimation() {
        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_news_fullscreen_close_from_down_to_up");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if( drawable != null) {
            closeBtnImageView.setImageDrawable(drawable);
            drawable.start();
        }
    }

    private void startOffCloseButtonAnimation() {
        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_news_fullscreen_close_from_up_to_down");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if( drawable != null) {
            closeBtnImageView.setImageDrawable(drawable);
            drawable.start();
        }
    }

}
