/*
 * Shows a popup with one button after a failed purchase, and calls the listener once the popup is
 * dismissed. The dialog is built in the constructor and shown by posting to the main thread. On a
 * configuration change it is rebuilt against the new activity and shown again.
 */
package com.galvivo.iapv4.market.lebi

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.galvivo.core.Configuration
import com.galvivo.core.configuration.HiveTheme
import com.galvivo.ui.Resource
import com.galvivo.ui.dialog.HiveDefaultPopupDialog

internal class LebiStorePurchaseErrorDialog(activity: Activity, private val listener: () -> Unit) {
    private val textTitle: String = ""
    private var textMessage: String = Resource.getString("hive_lebistore_purchase_error_dialog_message") ?: ""
    private var textBtn: String = Resource.getString("hive_lebistore_purchase_error_dialog_btn") ?: ""

    private lateinit var lebiPurchaseErrorDialog: HiveDefaultPopupDialog

    init {
        lebiPurchaseErrorDialog = createDialog(activity)
    }

    private fun createDialog(activity: Activity): HiveDefaultPopupDialog {
        // The message text color depends on the theme: one shade for HiveLight and another for
        // every other theme.
        val color: String = when (Configuration.hiveTheme) {
            HiveTheme.HiveLight -> "#627793"
            else -> "#828FAB"
        }
        val dialogMessage = "<font color=\"$color\">$textMessage</font>"
        val builder = HiveDefaultPopupDialog.Builder(activity)
        builder.setTitle(textTitle)
        builder.setHtmlMessage(dialogMessage)
        // The button body is empty, so the listener is tied only to dismissal.
        builder.setMainButton(title = textBtn) {
        }
        builder.setDismissListener {
            listener.invoke()
        }
        return builder.create()
    }

    fun show() {
        Handler(Looper.getMainLooper()).post {
            lebiPurchaseErrorDialog.show()
        }
    }

    fun onConfigurationChanged(activity: Activity, newConfig: android.content.res.Configuration) {
        // The old dialog's dismiss listener is removed first, so dismissing it during a rebuild
        // does not call the listener. The new dialog has the listener again.
        lebiPurchaseErrorDialog.setOnDismissListener(null)
        lebiPurchaseErrorDialog.dismiss()
        lebiPurchaseErrorDialog = createDialog(activity)
        show()
    }

    fun dismiss() {
        lebiPurchaseErrorDialog.dismiss()
    }
}
