/*
 * Forwards debug and warning messages to LoggerImpl.
 */
package com.galvivo.core

import com.galvivo.logger.LoggerImpl

object Logger {
    fun d(msg: String) = LoggerImpl.d(msg)

    fun w(msg: String) = LoggerImpl.w(msg)
}
