// Stand-in for Umeng link SDK (served by no registry): reports a link URI's path and query to a listener.
package com.umeng.umlink

import android.content.Context
import android.net.Uri

object MobclickLink {
    // First decoded value per name; opaque URIs have no query parameters.
    @JvmStatic
    fun handleUMLinkURI(context: Context, uri: Uri, listener: UMLinkListener) {
        val query = if (uri.isHierarchical) {
            uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
        } else {
            emptyMap()
        }
        listener.onLink(uri.path ?: "", query)
    }
}
