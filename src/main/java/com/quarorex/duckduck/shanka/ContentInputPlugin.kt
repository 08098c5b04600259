/*
 * Serves ContentInputHostApi on Android by requesting runtime permissions and launching camera,
 * gallery and document pickers. A single pending slot holds the answer for the one request in
 * flight: claim fills it, and onActivityResult or onRequestPermissionsResult empties it and calls
 * it with the raw result. The hosting activity must forward both of those callbacks. prepare and
 * read then turn a pick's Intent into NativePreparedContent, loading the whole file into memory.
 * Requests that need no system UI, such as an already granted permission, answer at once and leave
 * the slot free.
 */
package com.quarorex.duckduck.shanka

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.ByteArrayOutputStream

/**
 * Permission requests and content picking for Dart. One request runs at a time; the activity hands
 * back the permission and picker results, and only this plugin's request codes are consumed.
 */
internal class ContentInputPlugin(private val activity: Activity) : ContentInputHostApi {
    /** The waiting request's answer: a Boolean grant for permissions, an Intent? result for picks. */
    private var pending: ((Any?) -> Unit)? = null

    override fun requestContentPermission(
        source: NativeContentSource,
        callback: (Result<NativeContentPermissionStatus>) -> Unit,
    ) {
        // Only the camera needs a permission; the other sources go through the system pickers.
        if (source != NativeContentSource.CAMERA) {
            // Answering without claiming the slot means a gallery or document check never collides
            // with a pick that is waiting.
            callback(Result.success(NativeContentPermissionStatus.GRANTED))
            return
        }
        requestPermission(Manifest.permission.CAMERA, callback) { granted ->
            if (granted) NativeContentPermissionStatus.GRANTED else NativeContentPermissionStatus.DENIED
        }
    }

    override fun requestMicrophonePermission(callback: (Result<NativeMicrophonePermissionStatus>) -> Unit) {
        requestPermission(Manifest.permission.RECORD_AUDIO, callback) { granted ->
            if (granted) NativeMicrophonePermissionStatus.GRANTED else NativeMicrophonePermissionStatus.DENIED
        }
    }

    /**
     * The status mapper turns the later Boolean into the caller's enum, for example false into
     * DENIED.
     */
    private fun <T> requestPermission(permission: String, callback: (Result<T>) -> Unit, status: (Boolean) -> T) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback(Result.success(status(true)))
            return
        }
        // If the slot is taken, the caller has already received the "busy" failure, so no dialog
        // is shown.
        if (!claim(callback) { callback(Result.success(status(it as Boolean))) }) return
        activity.requestPermissions(arrayOf(permission), PERMISSION_REQUEST_CODE)
    }

    override fun pickContent(
        source: NativeContentSource,
        callback: (Result<NativePreparedContent?>) -> Unit,
    ) {
        // The intent is built before the slot is claimed, and the when must cover every
        // NativeContentSource because its value is assigned.
        val intent = when (source) {
            NativeContentSource.CAMERA -> Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            NativeContentSource.PHOTO_LIBRARY -> Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            NativeContentSource.DOCUMENT ->
                Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
            NativeContentSource.FEEDBACK_ATTACHMENT ->
                Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
        // prepare runs inside runCatching, so a URI that cannot be read becomes a failed Result
        // instead of an exception in the activity callback.
        if (!claim(callback) { callback(runCatching { prepare(source, it as Intent?) }) }) return
        try {
            activity.startActivityForResult(intent, PICK_REQUEST_CODE)
        } catch (error: Exception) {
            // startActivityForResult throws when no app handles the intent. Releasing the slot
            // first keeps later requests from failing as busy.
            pending = null
            callback(Result.failure(error))
        }
    }

    /** Claims the single request slot; a second request while one waits fails at once. */
    private fun <T> claim(callback: (Result<T>) -> Unit, answer: (Any?) -> Unit): Boolean {
        if (pending != null) {
            callback(Result.failure(MembershipPaymentPigeonError("busy", "Another content request is pending", null)))
            return false
        }
        pending = answer
        return true
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false lets the activity pass other request codes on. A result with this code
        // but no pending answer is still consumed.
        if (requestCode != PICK_REQUEST_CODE) return false
        val answer = pending ?: return true
        pending = null
        // A cancelled pick answers null.
        answer(if (resultCode == Activity.RESULT_OK) data else null)
        return true
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != PERMISSION_REQUEST_CODE) return false
        val answer = pending ?: return true
        pending = null
        // An empty grant array, which Android delivers when the dialog is interrupted, counts as
        // denied.
        answer(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        return true
    }

    private fun prepare(source: NativeContentSource, data: Intent?): NativePreparedContent? {
        // A cancelled pick reaches this point as a null intent and yields null content.
        if (data == null) return null
        val uri = data.data
        if (source == NativeContentSource.CAMERA && uri == null) {
            // Without an output URI the camera returns a small picture in the "data" extra.
            @Suppress("DEPRECATION")
            val bitmap = data.extras?.get("data") as? Bitmap ?: return null
            // The thumbnail is re-encoded as JPEG at quality 90 and named from the clock, for
            // example "camera-1234.jpg" at millisecond 1234.
            val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return NativePreparedContent(bytes.toByteArray(), "camera-${System.currentTimeMillis()}.jpg", "image/jpeg", "jpg", NativeContentKind.IMAGE)
        }
        return uri?.let(::read)
    }

    /** Reads a picked content: URI into bytes with its display name, MIME type, extension and kind. */
    private fun read(uri: Uri): NativePreparedContent {
        val resolver = activity.contentResolver
        // The whole stream is read into one array.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IllegalStateException("Cannot open $uri")
        // The name falls back from the provider's display name to the URI's last path segment, and
        // finally to "content".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "content"
        val mime = resolver.getType(uri) ?: "application/octet-stream"
        // A MIME type the map knows wins, for example "image/png" gives "png". Otherwise the text
        // after the name's last dot is used, and a name without a dot gives an empty extension.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            ?: name.substringAfterLast('.', "")
        // Only the MIME prefix decides the kind: "audio/mpeg" is AUDIO, while "application/pdf"
        // and the octet-stream fallback are DOCUMENT.
        val kind = when {
            mime.startsWith("image/") -> NativeContentKind.IMAGE
            mime.startsWith("video/") -> NativeContentKind.VIDEO
            mime.startsWith("audio/") -> NativeContentKind.AUDIO
            else -> NativeContentKind.DOCUMENT
        }
        return NativePreparedContent(bytes, name, mime, extension, kind)
    }

    private companion object {
        /**
         * The two codes differ so each callback can tell its results apart. Matching results are
         * consumed here, so no other request by the hosting activity may reuse these codes.
         */
        const val PERMISSION_REQUEST_CODE = 0x5301
        const val PICK_REQUEST_CODE = 0x5302
    }
}
