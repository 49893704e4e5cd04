/*
 * The game server access token that the sign-in layer (not part of this module set) keeps current.
 * Requests to the game servers carry it while it is valid.
 */
package com.galvivo.core

open class OauthToken(accessToken: String?, private val expireTimeMillis: Long) {
    var accessToken: String? = accessToken
        protected set

    fun isExpire(marginSeconds: Int): Boolean =
        System.currentTimeMillis() + marginSeconds * 1000L >= expireTimeMillis

    /** Renewed by the sign-in layer that issued the token; a plain token has nothing to renew. */
    open fun refresh() {}

    companion object {
        @Volatile
        var current: OauthToken? = null

        fun getCurrentOauthToken(): OauthToken? = current
    }
}
