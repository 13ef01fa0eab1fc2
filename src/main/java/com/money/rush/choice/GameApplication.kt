/*
 * Stores the application context at onCreate for global use; calling getAppContext before that
 * throws, because the lateinit field is still unset.
 */
package com.money.rush.choice

import android.app.Application
import android.content.Context

class GameApplication : Application() {

  override fun onCreate() {
    super.onCreate()
    appContext = applicationContext
  }

  companion object {
    private lateinit var appContext: Context

    // 全局 Context
    fun getAppContext(): Context = appContext
  }
}
