/*
 * The SDK's log. The L forms carry the full text for this device's log; the R forms carry the
 * short text that leaves out user data, for a log that is sent out.
 */
package com.galvivo.logger

import android.util.Log

object LoggerImpl {
    private const val TAG = "Hive"
    private const val TAG_REMOTE = "HiveR"

    fun d(msg: String) = d(null, msg)
    fun d(tag: String?, msg: String) { Log.d(tag ?: TAG, msg) }
    fun i(msg: String) = i(null, msg)
    fun i(tag: String?, msg: String) { Log.i(tag ?: TAG, msg) }
    fun w(msg: String) = w(null, msg)
    fun w(tag: String?, msg: String) { Log.w(tag ?: TAG, msg) }
    fun e(msg: String) = e(null, msg)
    fun e(tag: String?, msg: String) { Log.e(tag ?: TAG, msg) }

    fun dL(msg: String) = d(msg)
    fun iL(msg: String) = i(msg)
    fun wL(msg: String) = w(msg)
    fun dR(msg: String) = d(TAG_REMOTE, msg)
    fun iR(msg: String) = i(TAG_REMOTE, msg)
    fun wR(msg: String) = w(TAG_REMOTE, msg)
}
