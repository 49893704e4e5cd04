package com.daldavel.module.hivepromotion.impl.promotion;

import android.content.Context;

import com.galvivo.v1.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Promotion state kept on the device.
 */
public final class PromotionDialog {
    static final String PREFERENCES = "hive_promotion";

    private PromotionDialog() {}

    /** Keeps today's date as the auto-off of this promotion type and pid. */
    public static void memorizeOffAutoParams(String type, String pid) {
        Context context = Configuration.getContext();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("offauto_" + type + "_" + pid, today)
                .apply();
    }
}
