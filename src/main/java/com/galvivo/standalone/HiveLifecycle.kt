/*
 * Holds the signed-in account that requests to the game servers carry. The sign-in layer fills it.
 */
package com.galvivo.standalone

object HiveLifecycle {
    private val account = Account()

    fun getAccount(): Account = account

    data class Account(
        var uid: String? = null,
        var uidSession: String? = null,
        var vid: String? = null,
        var vidSession: String? = null,
        var vidType: String = "v4",
        var did: String? = null
    )
}
