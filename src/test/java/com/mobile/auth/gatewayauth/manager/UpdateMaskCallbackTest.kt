/*
 * Checks how UpdateMaskCallback reports outcomes by reading the log output that Robolectric's
 * ShadowLog captures. A success and an ErrorResult are logged under the "TokenMaskManager" tag. A
 * result of another type must not throw; it instead leaves a ClassCastException logged under
 * "ExceptionProcessor".
 */
package com.mobile.auth.gatewayauth.manager

import com.mobile.auth.gatewayauth.manager.base.ErrorResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UpdateMaskCallbackTest {
    private val callback = UpdateMaskCallback(TokenMaskManager())

    /**
     * Only message texts under this tag are compared, so log level and throwable are not checked
     * here.
     */
    private fun logged() = ShadowLog.getLogsForTag("TokenMaskManager").map { it.msg }

    @Test
    fun successIsLogged() {
        callback.onSuccess("masked-token")
        assertEquals(listOf("Update LoginToken success when update mask!"), logged())
    }

    @Test
    fun failureIsLoggedWithTheResult() {
        val result = ErrorResult("600011", "token mask expired")
        callback.onError(result)
        // The expected text embeds the result's own string form, so the test follows whatever
        // ErrorResult prints.
        assertEquals(listOf("Update LoginToken failed when update mask! $result"), logged())
    }

    @Test
    fun aResultOfAnotherTypeReachesTheExceptionProcessorWithoutThrowing() {
        // An Int is not an ErrorResult, and that is what drives the ClassCastException path.
        callback.onError(42)
        assertEquals(emptyList<String>(), logged())
        val log = ShadowLog.getLogsForTag("ExceptionProcessor").single()
        assertTrue(log.throwable is ClassCastException)
    }
}
