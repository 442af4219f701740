/*
 * Thin wrappers over the app's default SharedPreferences; set stores one boolean through apply,
 * which writes to disk in the background.
 */
package com.raldera.jcbfunnymemes.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {

    fun defaultPrefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun set(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
