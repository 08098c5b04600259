/*
 * Separates SDK callbacks that keep a login going from final outcomes.
 */
package com.quarorex.duckduck.shanka

sealed interface AliyunOneTapEvent {
    data object Intermediate : AliyunOneTapEvent

    data class Terminal(val response: NativeOneTapResponse) : AliyunOneTapEvent
}
