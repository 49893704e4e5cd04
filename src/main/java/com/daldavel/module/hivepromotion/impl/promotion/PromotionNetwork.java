/*
 * Builds the JSON body of a promotion page request. The singleton puts the app and device fields
 * first, then copies in the page's own parameters, which WebviewInfo.toParam makes from its type
 * and pid; PromotionView's constructor hands that output on to its subclass.
 */
package com.daldavel.module.hivepromotion.impl.promotion;

import android.content.Context;
import android.os.Build;

import com.galvivo.v1.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * The promotion server's request and answer forms that the views use.
 */
public final class PromotionNetwork {
    /**
     * Created eagerly when the class loads and shared by every caller; it keeps no state of its
     * own.
     */
    private static final PromotionNetwork INSTANCE = new PromotionNetwork();

    private PromotionNetwork() {}

    public static PromotionNetwork getInstance() {
        return INSTANCE;
    }

    /** The page request: the app and device fields, then the given parameters. */
    public JSONObject generateRequestObject(JSONObject param) {
        // Keys are put in order, so a param key named "os" or "language" overwrites the device
        // value. For example, param {"pid":"p1"} gives appid, os, os_version, language and pid.
        JSONObject request = new JSONObject();
        try {
            Context context = Configuration.getContext();
            // With no context the request simply has no appid field.
            if (context != null) {
                request.put("appid", context.getPackageName());
            }
            request.put("os", "Android");
            request.put("os_version", Build.VERSION.RELEASE);
            request.put("language", Locale.getDefault().getLanguage());
            if (param != null) {
                for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    request.put(key, param.get(key));
                }
            }
        } catch (JSONException e) {
            // On a JSONException the request comes back with only the fields put before the
            // failure.
            e.printStackTrace();
        }
        return request;
    }

    public static final class ResponseInit {
        private ResponseInit() {}

        /** One promotion page as the promotion server describes it. */
        public static final class WebviewInfo {
            public String type_webview;
            public String pid;

            public WebviewInfo(String type_webview, String pid) {
                this.type_webview = type_webview;
                this.pid = pid;
            }

            /**
             * A null field is left out, since JSONObject.put with a null value removes the key.
             */
            JSONObject toParam() {
                JSONObject param = new JSONObject();
                try {
                    param.put("type_webview", type_webview);
                    param.put("pid", pid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return param;
            }
        }
    }
}
