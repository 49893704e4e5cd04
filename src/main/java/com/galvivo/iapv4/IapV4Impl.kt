/*
 * Where every market reports the end of its purchase, restore and transaction-finish calls; the
 * result is handed to the game's listener.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4.IAPV4PurchaseListener
import com.galvivo.IAPV4.IAPV4Receipt
import com.galvivo.IAPV4.IAPV4RestoreListener
import com.galvivo.IAPV4.IAPV4TransactionFinishListener
import com.galvivo.ResultAPI
import com.galvivo.logger.LoggerImpl

/**
 * Each method logs the result at debug level and then calls the listener once, on the same thread
 * the market called from.
 */
object IapV4Impl {
    fun onPurchaseFinish(result: ResultAPI, receipt: IAPV4Receipt?, listener: IAPV4PurchaseListener) {
        LoggerImpl.d("[HiveIAP] onPurchaseFinish: $result")
        listener.onIAPV4Purchase(result, receipt)
    }

    /**
     * receipts may be null, as on a failed restore; the log then shows null for the count and the
     * listener gets the null as it is.
     */
    fun onRestoreFinish(result: ResultAPI, receipts: ArrayList<IAPV4Receipt>?, listener: IAPV4RestoreListener) {
        LoggerImpl.d("[HiveIAP] onRestoreFinish: $result, ${receipts?.size}")
        listener.onIAPV4Restore(result, receipts)
    }

    fun onTransactionFinish(
        result: ResultAPI,
        marketPid: String,
        receipt: IAPV4Receipt?,
        listener: IAPV4TransactionFinishListener
    ) {
        // The receipt shows up only in the log, by its unique id; the listener gets only the
        // result and the market pid.
        LoggerImpl.d("[HiveIAP] onTransactionFinish: $result, $marketPid, ${receipt?.uniqueId}")
        listener.onIAPV4TransactionFinish(result, marketPid)
    }
}
