/*
 * Builds a banner promotion view. onCreateView inflates the banner layout, loads the page through
 * the parent's showWebView with a request built from the given parameters, then wires two touch
 * targets and schedules text sizing. onCreateWebView returns the layout's own web view with
 * scrolling suppressed. On both the force overlay and the close button, pressing swaps animated
 * vector drawables as the finger enters and leaves the view. Releasing inside either one asks the
 * requirement listener, after 300 ms, to close the view, and the force path first records
 * auto-close parameters. The listener field is cleared after the first close request, so later
 * releases in either handler do nothing.
 */
package com.daldavel.module.hivepromotion.impl.promotion;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.daldavel.module.hivepromotion.base.Resource;
import com.galvivo.v1.Configuration;

import org.json.JSONObject;

public class PromotionViewBanner extends PromotionView {
    private AppCompatImageView forceBtn, closeBtn;
    private TextView forceTextView;
    /**
     * Each flag is true while its button shows the pressed look. An on or off animation starts
     * only when the flag changes, so repeated MOVE events on the same side of the border don't
     * restart it.
     */
    private boolean isOnForce = false, isOnClose = false;


    public PromotionViewBanner(Context context, PromotionNetwork.ResponseInit.WebviewInfo webviewInfo,
                               final String url, final PromotionViewRequirementListener listener) {
        super(context, webviewInfo, url, listener);
    }

    /**
     * The multi-window state is read only when the global context is an Activity and the API is at
     * least N, the first level with isInMultiWindowMode. Inflation must come before showWebView
     * and drawOutline, because onCreateWebView and drawOutline find their views by id in the
     * inflated tree.
     */
    @Override
    protected void onCreateView(String url, JSONObject param) {
        Context context = Configuration.getContext();
        Activity activity = null;

        if( context instanceof Activity) {
            activity = (Activity) context;
        }

        if(activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isMultiWindow_beforeShow = activity.isInMultiWindowMode();
        }

        final int layout_promotion_view_banner = Resource.getLayoutId(mContext, "promotion_view_banner");
        mRoot = (PromotionView) inflate(mContext, layout_promotion_view_banner, this);
        String request = PromotionNetwork.getInstance().generateRequestObject(param).toString();
        showWebView(PromotionView.FillType.BANNER, url, request);

        // style 별 배너(버튼) 세팅
        drawOutline(mWebviewInfo);

        setAutoTextSize();
    }

    /**
     * Ignores the web view passed in and returns the one inflated from the banner layout; it also
     * fills the inherited spinner field.
     */
    @Override
    protected WebView onCreateWebView(WebView webview) {
        WebView customWebview = findViewById(Resource.getViewId(Configuration.getContext(),"promotion_view_custom_webview"));

        // 세로 스크롤 bar 삭제
        customWebview.setVerticalScrollBarEnabled(false);

        // 가로 스크롤 bar 삭제
        customWebview.setHorizontalScrollBarEnabled(false);

        // 스크롤 방지
        customWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE blocks drag scrolling, while DOWN and UP still reach
                // the page so taps keep working.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        promotion_view_spinner = findViewById(Resource.getViewId(Configuration.getContext(),"promotion_view_spinner"));

       return  customWebview;
    }

    /**
     * Sizes the overlay text from the force button's height once layout has measured it. While the
     * height is still 0 the listener returns true and stays registered. On the first measured pass
     * it removes itself and returns false, cancelling that one draw so the new text size is laid
     * out before anything appears.
     */
    private void setAutoTextSize(){
        if(getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    if(forceBtn.getMeasuredHeight() == 0) {
                        return true;
                    }

                    if(getViewTreeObserver().isAlive()) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }

                    // The tablet flag comes from a boolean resource looked up by name in the app's
                    // own package.
                    boolean isTablet = getResources().getBoolean(mContext.getResources().getIdentifier("com_galvivo_sdk_is_tablet", "bool", mContext.getPackageName()));

                    float percent;

                    if (isTablet) {
                        percent =  0.45f;
                    } else {
                        percent = 0.46f;
                    }

                    // setTextSize(float) takes sp, so the pixel height is divided by
                    // scaledDensity; e.g. a 120 px phone button with scaledDensity 3 gives 120 ×
                    // 0.46 / 3 ≈ 18.4 sp, about 55 px of text.
                    float size = (forceBtn.getMeasuredHeight() * percent) / getResources().getDisplayMetrics().scaledDensity;

                    forceTextView.setTextSize(size);

                    return false;
                }
            });
        }
    }

    /**
     * Looks up the overlay, force button, text and close button by resource name and installs the
     * two touch handlers. It must run after inflation, and it sets forceBtn, which the pre-draw
     * listener in setAutoTextSize reads.
     */
    private void drawOutline(final PromotionNetwork.ResponseInit.WebviewInfo webviewInfo){
        final int promotion_view_banner_force_layout = Resource.getViewId(Configuration.getContext(),"promotion_view_banner_force_layout");
        final int promotion_view_banner_force_btn = Resource.getViewId(Configuration.getContext(),"promotion_view_banner_force_btn");
        final int promotion_view_banner_force_textview = Resource.getViewId(Configuration.getContext(),"promotion_view_banner_force_textview");
        final int promotion_view_banner_close_btn = Resource.getViewId(Configuration.getContext(),"promotion_view_banner_close_btn");

        final ConstraintLayout overlay = findViewById(promotion_view_banner_force_layout);
        forceBtn = findViewById(promotion_view_banner_force_btn);
        forceTextView = findViewById(promotion_view_banner_force_textview);

        // style 별로 버튼 커버 텍스트 변경하기.
        if(forceTextView != null) {
            forceTextView.setText(Resource.getString(mContext,"hive_promotion_style_banner"));
        }

        // The overlay, not forceBtn, receives the touches, so its whole area acts as the button.
        // Returning true on DOWN is what keeps MOVE and UP coming for the rest of the gesture.
        // Other actions, such as CANCEL, fall through to false and leave isOnForce unchanged.
        overlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        if (!isOnForce) {
                            isOnForce = true;
                            startForceOnAnimation();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE :
                        // Dragging across the border toggles the pressed look, so the user can
                        // back out of a press by sliding off before lifting.
                        if (isViewInside(v, event)) {
                            if (!isOnForce) {
                                isOnForce = true;
                                startForceOnAnimation();
                            }
                        } else {
                            if(isOnForce) {
                                isOnForce = false;
                                startForceOffAnimation();
                            }
                        }
                        return true;

                    case MotionEvent.ACTION_UP :
                        if(isOnForce) {
                            isOnForce = false;
                            startForceOffAnimation();

                            // Only a release inside the view counts as a tap; the 300 ms delay
                            // lets the off animation play before the view is closed.
                            if (isViewInside(v, event)) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checking and then nulling the listener makes the close
                                        // request fire at most once, even if both buttons are
                                        // released within the delay.
                                        if (mRequirementListener != null) {
                                            // 자동 닫기 정보 등록.
                                            PromotionDialog.memorizeOffAutoParams(webviewInfo.type_webview, webviewInfo.pid);
                                            mRequirementListener.shouldViewClosed(mRoot);
                                            mRequirementListener = null;
                                        }
                                    }
                                }, 300);
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        closeBtn = findViewById(promotion_view_banner_close_btn);
        // Same press-tracking scheme as the overlay, using isOnClose. Here the close button itself
        // is the touch target, and no auto-close parameters are stored before closing.
        closeBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        if (!isOnClose) {
                            isOnClose = true;
                            startCloseOnAnimation();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE :

                        if (isViewInside(v, event)) {
                            if (!isOnClose) {
                                isOnClose = true;
                                startCloseOnAnimation();
                            }
                        } else {

                            if (isOnClose) {
                                isOnClose = false;
                                startCloseOffAnimation();
                            }
                        }
                        return true;

                    case MotionEvent.ACTION_UP :
                        if(isOnClose) {
                            isOnClose = false;
                            startCloseOffAnimation();

                            if (isViewInside(v, event)) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if( mRequirementListener != null) {
                                            mRequirementListener.shouldViewClosed(mRoot);
                                            mRequirementListener = null;
                                        }
                                    }
                                }, 300);
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Event coordinates are relative to the view that received the touch, so inside means 0 ≤ x ≤
     * measured width and 0 ≤ y ≤ measured height, edges included. For example, on a 100×40 view,
     * (100, 40) is inside and (101, 20) is not.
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
     * Each call builds a fresh drawable from the named animated vector resource and starts it from
     * its first frame. If creation returns null, the image is left as it was, but the text colour
     * still changes.
     */
    private void startForceOnAnimation() {

        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_banner_force_from_off_to_on");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if (drawable != null) {
            forceBtn.setImageDrawable(drawable);
            drawable.start();
        }

        forceTextView.setTextColor(Resource.getColor(Configuration.getContext(), "com_galvivo_sdk_promotion_banner_force_text_on_color"));
    }

    private void startForceOffAnimation() {

        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_banner_force_from_on_to_off");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if( drawable != null) {
            forceBtn.setImageDrawable(drawable);
            drawable.start();
        }

        forceTextView.setTextColor(Resource.getColor(Configuration.getContext(), "com_galvivo_sdk_promotion_banner_force_text_off_color"));
    }


    /**
     * Unlike the force button, the close animations change only the image; there is no text to
     * recolour.
     */
    private void startCloseOnAnimation() {

        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_banner_close_from_down_to_up");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if( drawable != null) {
            closeBtn.setImageDrawable(drawable);
            drawable.start();
        }

    }

    private void startCloseOffAnimation() {

        int animation = Resource.getDrawableId(Configuration.getContext(),"promotion_banner_close_from_up_to_down");

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(Configuration.getContext(), animation);

        if( drawable != null) {
            closeBtn.setImageDrawable(drawable);
            drawable.start();
        }

    }
}
