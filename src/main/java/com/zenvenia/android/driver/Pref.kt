/*
 * Keeps one UserInfo in the private "MyPrefs" preferences, stored as Gson JSON under "user_info".
 * Call init before saveUserInfo or getUserInfo, because both use the lateinit field and throw
 * until it is set.
 */
package com.zenvenia.android.driver

import android.content.Context
import android.content.SharedPreferences
import com.fenmemex.im.model.UserInfo
import com.google.gson.Gson

object Pref{
    private lateinit var sharedPreferences: SharedPreferences
    private val gson = Gson()
    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
    }

    fun saveUserInfo(userInfo: UserInfo) {
        val editor = sharedPreferences.edit()
        val userInfoJson = gson.toJson(userInfo)
        editor.putString("user_info", userInfoJson)
        editor.apply()
    }

    fun getUserInfo(): UserInfo? {
        // A missing key yields null, so getUserInfo returns null until a user has been saved.
        val userInfoJson = sharedPreferences.getString("user_info", null)
        return if (userInfoJson != null) {
            gson.fromJson(userInfoJson, UserInfo::class.java)
        } else {
            null
        }
    }
}
