/*
 * A Kotlin property delegate for one SharedPreferences entry. On read it picks the typed getter
 * from the runtime type of the default, and on write it picks the putter from the type of the
 * value. All instances share the single prefs handle that the companion's init sets.
 */
package com.chaos.rpc.utils

import android.content.Context
import android.content.SharedPreferences
import com.chaos.rpc.constant.Constans
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the SharedPreferences file Constans.SP.SP_FILE_NAME under the given key;
 * init(context) must run first.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private lateinit var prefs: SharedPreferences

        fun init(context: Context) {
            prefs = context.applicationContext.getSharedPreferences(Constans.SP.SP_FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    /**
     * Every default that is not a Long, Int or Boolean goes through getString, so only String or
     * null defaults fit the else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Long -> prefs.getLong(name, default)
        is Int -> prefs.getInt(name, default)
        is Boolean -> prefs.getBoolean(name, default)
        else -> prefs.getString(name, default as String?)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Long -> editor.putLong(name, value)
            is Int -> editor.putInt(name, value)
            is Boolean -> editor.putBoolean(name, value)
            else -> editor.putString(name, value as String?)
        }
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply()
    }
}
