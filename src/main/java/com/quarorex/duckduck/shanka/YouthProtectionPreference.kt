/*
 * Keeps in private SharedPreferences whether the youth-protection gate was resolved, tied to a
 * revision string; both accept paths write the same two values.
 */
package com.quarorex.duckduck.shanka

import android.content.Context
import android.content.SharedPreferences

internal class YouthProtectionPreference(context: Context) {

    private val preferences = context.getSharedPreferences(
        "shanka_youth_protection", Context.MODE_PRIVATE)

    /**
     * True only when the stored revision equals REVISION and the flag is set; missing keys or an
     * older revision read as unresolved, so changing REVISION asks everyone again.
     */
    val isResolved: Boolean
        get() = preferences.getString(REVISION_KEY, null) == REVISION &&
            preferences.getBoolean(RESOLVED_KEY, false)

    fun acceptAge14OrOlder() = saveResolved()

    fun acceptWithGuardian() = saveResolved()

    private fun saveResolved() {
        preferences.edit()
            .putString(REVISION_KEY, REVISION)
            .putBoolean(RESOLVED_KEY, true)
            .apply()
    }

    private companion object {
        const val REVISION = "2026-08-04"
        const val REVISION_KEY = "minor-protection.revision"
        const val RESOLVED_KEY = "minor-protection.resolved"
    }
}
