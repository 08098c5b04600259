// Stand-in for Umeng share (served by no registry): image to share, held as bytes (bitmaps as PNG).
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class UMImage(context: Context, val bytes: ByteArray) {
    constructor(context: Context, bitmap: Bitmap) : this(
        context,
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            .toByteArray())
}
