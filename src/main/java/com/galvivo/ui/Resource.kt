/*
 * Finds an app string resource by name at run time, and gives null when the package has no such
 * resource.
 */
package com.galvivo.ui

import com.galvivo.Configuration

/** The app's resources by name. */
object Resource {
    fun getString(name: String): String? {
        val context = Configuration.context
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }
}
