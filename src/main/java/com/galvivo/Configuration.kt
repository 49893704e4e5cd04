/*
 * What the game hands the SDK at start: the application context and whether debug output is on.
 */
package com.galvivo

import android.content.Context

object Configuration {
    lateinit var context: Context
    var useLog: Boolean = false
}
