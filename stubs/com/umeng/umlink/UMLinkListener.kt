// Stand-in for Umeng link SDK (served by no registry): receives a link's path and query parameters.
package com.umeng.umlink

fun interface UMLinkListener {
    fun onLink(path: String, query: Map<String, String>)
}
