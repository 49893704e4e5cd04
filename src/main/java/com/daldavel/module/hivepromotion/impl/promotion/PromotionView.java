package com.daldavel.module.hivepromotion.impl.promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvivo.v1.Configuration;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The base of the promotion views. A subclass inflates its layout in onCreateView, hands over its
 * web view in onCreateWebView, and calls showWebView, which loads the URL, or posts the request to
 * it when there is one. The spinner shows until the page has loaded; the loading bar follows the
 * progress. The listener hears when the view should close.
 */
public abstract class PromotionView extends RelativeLayout {
    public enum FillType { FULLSCREEN, BANNER }

    public interface PromotionViewRequirementListener {
        void shouldViewClosed(PromotionView view);
    }

    protected Context mContext;
    protected PromotionView mRoot;
    protected PromotionNetwork.ResponseInit.WebviewInfo mWebviewInfo;
    protected PromotionViewRequirementListener mRequirementListener;
    protected WebView mWebView;
    protected ProgressBar promotion_view_spinner;
    protected ProgressBar promotion_view_full_loadingbar;
    protected boolean isMultiWindow_beforeShow = false;

    public PromotionView(Context context, String url, PromotionViewRequirementListener listener) {
        this(context, null, url, listener);
    }

    public PromotionView(Context context, PromotionNetwork.ResponseInit.WebviewInfo webviewInfo, String url,
                         PromotionViewRequirementListener listener) {
        super(context);
        mContext = context;
        mWebviewInfo = webviewInfo;
        mRequirementListener = listener;
        onCreateView(url, webviewInfo == null ? null : webviewInfo.toParam());
    }

    protected abstract void onCreateView(String url, JSONObject param);

    protected abstract WebView onCreateWebView(WebView webview);

    @SuppressLint("SetJavaScriptEnabled")
    protected void showWebView(FillType fillType, String url, String request) {
        mWebView = onCreateWebView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                setVisible(promotion_view_spinner, true);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                setVisible(promotion_view_spinner, false);
                setVisible(promotion_view_full_loadingbar, false);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (promotion_view_full_loadingbar != null) {
                    promotion_view_full_loadingbar.setProgress(newProgress);
                }
            }
        });
        if (request != null) {
            mWebView.postUrl(url, request.getBytes(StandardCharsets.UTF_8));
        } else {
            mWebView.loadUrl(url);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Lets the view use the area beside a display cutout when the host asks for it. */
    protected void setDisplayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Configuration.getUseCutout()
                && mContext instanceof Activity) {
            ((Activity) mContext).getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
