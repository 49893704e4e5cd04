/*
 * The SDK's plain popup: a title, an HTML message and one or two buttons. A button runs its action
 * and closes the popup; every close reaches the dismiss listener.
 */
package com.galvivo.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The constructor is private, so a popup can only be made through Builder.create, which also
 * builds its whole content view.
 */
class HiveDefaultPopupDialog private constructor(activity: Activity) : Dialog(activity) {

    class Builder(private val activity: Activity) {
        private var title = ""
        private var message: CharSequence = ""
        /**
         * Each button is held as a label and a click action; null means that button is left out of
         * the popup.
         */
        private var subButton: Pair<String, (View) -> Unit>? = null
        private var mainButton: Pair<String, (View) -> Unit>? = null
        private var dismissListener: ((DialogInterface) -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }

        /**
         * The HTML is parsed at once in legacy mode, so message holds styled text rather than the
         * markup.
         */
        fun setHtmlMessage(message: String) = apply { this.message = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) }

        fun setSubButton(title: String, listener: (View) -> Unit) = apply { subButton = Pair(title, listener) }

        fun setMainButton(title: String, listener: (View) -> Unit) = apply { mainButton = Pair(title, listener) }

        fun setDismissListener(listener: (DialogInterface) -> Unit) = apply { dismissListener = listener }

        fun create(): HiveDefaultPopupDialog {
            val dialog = HiveDefaultPopupDialog(activity)
            val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            // An empty title adds no title view, but the message view is always added, even when
            // it is empty.
            if (title.isNotEmpty()) content.addView(TextView(activity).apply { text = title })
            content.addView(TextView(activity).apply { text = message })
            val buttons = LinearLayout(activity)
            // listOfNotNull keeps the order sub then main, so the sub button comes first when both
            // are set; when neither is set, the button row is empty.
            listOfNotNull(subButton, mainButton).forEach { (text, action) ->
                buttons.addView(Button(activity).apply {
                    this.text = text
                    // The action runs before dismiss, so it still sees the popup open; the dismiss
                    // then reaches the dismiss listener.
                    setOnClickListener {
                        action(it)
                        dialog.dismiss()
                    }
                })
            }
            content.addView(buttons)
            dialog.setContentView(content)
            // The listener is set on the dialog itself, so it hears every dismiss, whether a
            // button caused it or not.
            dismissListener?.let { listener -> dialog.setOnDismissListener { listener(it) } }
            return dialog
        }
    }
}
