// Stand-in for Umeng share (served by no registry): web page to share with title, description, thumbnail.
package com.umeng.socialize.media

class UMWeb(val url: String) {
    // Private fields with read-only views, so setTitle etc. do not clash with property setters.
    private var t: String? = null
    private var d: String? = null
    private var th: UMImage? = null
    val title get() = t
    val description get() = d
    val thumb get() = th

    fun setTitle(title: String) { t = title }
    fun setDescription(description: String) { d = description }
    fun setThumb(thumb: UMImage) { th = thumb }
}
