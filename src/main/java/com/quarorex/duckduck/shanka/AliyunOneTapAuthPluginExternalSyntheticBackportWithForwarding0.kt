/*
 * Declares a public final class with no members beyond its default constructor.
 */
package com.quarorex.duckduck.shanka

class AliyunOneTapAuthPluginExternalSyntheticBackportWithForwarding0
