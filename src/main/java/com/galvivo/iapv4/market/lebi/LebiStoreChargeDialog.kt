/*
 * Shows a popup with the user's Lebi balance asking whether to charge, and reports the choice
 * through LebiChargeListener when the popup closes. The buttons only set a flag that the dismiss
 * listener reads. The popup is rebuilt on configuration change.
 */
package com.galvivo.iapv4.market.lebi

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.galvivo.core.Configuration
import com.galvivo.core.configuration.HiveTheme
import com.galvivo.ui.Resource
import com.galvivo.ui.dialog.HiveDefaultPopupDialog

class LebiStoreChargeDialog(
    activity: Activity,
    private val balance: Int,
    private val listener: LebiChargeListener?
) {


    private var lebiChargeDialog: HiveDefaultPopupDialog

    /**
     * These strings must stay declared above the init block, because createDialog reads them
     * during construction and properties initialize in declaration order.
     */
    private var textTitle = Resource.getString("hive_lebistore_charge_dialog_title") ?: ""
    private var textMessage = Resource.getString("hive_lebistore_charge_dialog_message") ?: ""
    private var textBtnLeft = Resource.getString("hive_lebistore_charge_dialog_btn_left") ?: ""
    private var textBtnRight = Resource.getString("hive_lebistore_charge_dialog_btn_right") ?: ""

    init {
        lebiChargeDialog = createDialog(activity)
    }

    private var isCharge = false
    private var isShowing = false

    private fun createDialog(activity: Activity): HiveDefaultPopupDialog {
        val builder: HiveDefaultPopupDialog.Builder = HiveDefaultPopupDialog.Builder(activity)

        val messageColor: String
        val balanceColor: String
        if (Configuration.getHiveTheme() == HiveTheme.HiveLight) {
            messageColor = "#627793"
            balanceColor = "#E21212"
        } else {
            messageColor = "#828FAB"
            balanceColor = "#F25A5A"
        }

        val message = "<font color=\"${messageColor}\">${textMessage}</font><font color=\"${balanceColor}\">${balance}<font>"

        builder.setTitle(textTitle)
        builder.setHtmlMessage(message)
        builder.setSubButton(
            textBtnLeft
        ) { view ->
            this.isCharge = false
        }
        builder.setMainButton(
            textBtnRight
        ) { view ->
            this.isCharge = true
        }
        // Any dismissal not preceded by the main button, whether through the sub button or by
        // closing the popup some other way, reports onCancel.
        builder.setDismissListener { dialog ->
            if (isCharge) {
                listener?.onCharge()
            } else {
                listener?.onCancel()
            }
        }

        return builder.create()
    }

    fun isShowing(): Boolean {
        return lebiChargeDialog.isShowing
    }

    fun show() {
        // Posting to the main looper lets callers show the popup from any thread. The dialog
        // appears later, though, so isShowing() called right after show() can still return false.
        Handler(Looper.getMainLooper()).post {
            lebiChargeDialog.show()
        }
    }

    fun onConfigurationChanged(activity: Activity, newConfig: android.content.res.Configuration) {
        // The old dialog's dismiss listener is cleared first so that tearing it down does not
        // report onCancel. isCharge carries over to the rebuilt dialog.
        lebiChargeDialog.setOnDismissListener(null)
        lebiChargeDialog.dismiss()
        lebiChargeDialog = createDialog(activity)
        show()
    }

    fun dismiss() {
        lebiChargeDialog.dismiss()
    }

    interface LebiChargeListener {
        fun onCharge() // 유저가 '충전하기' 버튼을 클릭한 경우,
        fun onCancel() // 유저가 '충전하기' 이외의 방법으로 팝업을 닫은 경우
    }
}
