/*
 * Drives MainActivity's content input host API as Dart would, and answers the system screens it
 * opens through Robolectric's activity shadow. A pick sends the call, pops the intent it started
 * for a result and hands that intent back with a result, after which the idled main looper
 * delivers the reply. Docs supplies the name and MIME type under the docs authority, while the
 * bytes come from a stream registered on the shadow content resolver for the same URI. Permission
 * requests are answered the same way.
 */
package com.quarorex.duckduck.shanka

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Content input (issue 7): the test plays the document picker and the permission dialog. */
@RunWith(RobolectricTestRunner::class)
class ContentInputTest : DartSide() {
    /** Names and types one PDF; its display name has no extension, so the extension comes from the MIME type. */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/pdf"
        /**
         * Whatever projection or selection is asked, the cursor has one column and one row, so the
         * name read is always this one.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("Q3 report")) }
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private companion object { val PDF = "%PDF-1.4".toByteArray() }
    private val doc = Uri.parse("content://docs/7")

    private fun pick() = call("ContentInputHostApi.pickContent", ContentInputHostApi.codec, NativeContentSource.DOCUMENT)
    /**
     * Pops the next intent started for a result, so each call uses one up; call it only after the
     * request that starts the intent.
     */
    private fun picker() = shadowOf(activity).nextStartedActivityForResult.intent
    private fun result(request: Intent, code: Int, data: Intent?) {
        shadowOf(activity).receiveResult(request, code, data)
        idle()
    }
    /** The system dialog answers through the activity result the framework turns into onRequestPermissionsResult. */
    private fun dialogAnswers(permission: String, grant: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(permission), request.requestedPermissions)
        // The permission request went out as an intent started for a result, so that intent is
        // popped and answered with one grant result for the one requested name.
        result(picker(), Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(grant)))
    }

    @Test
    fun pickedDocumentArrivesWithBytesNameMimeExtensionAndKind() {
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        launch()
        // Registered after launch because it goes on the activity's resolver; reading doc then
        // yields PDF.
        shadowOf(activity.contentResolver).registerInputStream(doc, PDF.inputStream())
        val answer = pick()
        val intent = picker()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.action)
        result(intent, Activity.RESULT_OK, Intent().setData(doc))
        assertEquals(NativePreparedContent(PDF, "Q3 report", "application/pdf", "pdf", NativeContentKind.DOCUMENT), answer.value)
    }

    @Test
    fun cancelledPickAnswersNullAndAnotherRequestsResultPassesBy() {
        launch()
        val answer = pick()
        val intent = picker()
        val other = Intent("other")
        activity.startActivityForResult(other, 7)
        // A result for request code 7 must not be taken for the picker's, so the pick stays
        // pending.
        result(other, Activity.RESULT_OK, Intent().setData(doc))
        assertFalse(answer.done)
        result(intent, Activity.RESULT_CANCELED, null)
        // listOf(null) is a success reply carrying null, unlike a null reply, which would mean no
        // handler answered.
        assertEquals(listOf(null), answer.reply)
    }

    @Test
    fun cameraDeniedAndMicrophoneGrantedInTheDialog() {
        launch()
        val camera = call("ContentInputHostApi.requestContentPermission", ContentInputHostApi.codec, NativeContentSource.CAMERA)
        dialogAnswers(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED)
        assertEquals(NativeContentPermissionStatus.DENIED, camera.value)
        val mic = call("ContentInputHostApi.requestMicrophonePermission", ContentInputHostApi.codec)
        dialogAnswers(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED)
        assertEquals(NativeMicrophonePermissionStatus.GRANTED, mic.value)
    }
}
