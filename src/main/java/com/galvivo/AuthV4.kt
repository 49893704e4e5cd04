/*
 * Names of the AuthV4 sign-in layer that its providers use.
 */
package com.galvivo

object AuthV4 {
    enum class ProviderType { WECHAT }

    fun getTAG(): String = "AuthV4"
}
