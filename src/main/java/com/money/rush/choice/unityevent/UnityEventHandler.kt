/*
 * Forwards method calls with one string argument to the Unity object AndroidBridge; all callers
 * share the instance from getInstance. Each call checks UnityBridgeImpl.gameEntered to send at
 * once or queue. Both methods lock the instance, so a flush and a new message never interleave.
 */
package com.money.rush.choice.unityevent

import app.bridge.UnityBridgeImpl
import app.prefs.LazyValue
import com.unity3d.player.UnityPlayer

/**
 * Sends messages to the Unity side. Messages made before the game is entered wait, in order,
 * until sendAllPendingMessage().
 */
class UnityEventHandler {
  private val pendingMessages = ArrayList<Pair<String, String>>()

  companion object HandlerLazy : LazyValue<UnityEventHandler>({ UnityEventHandler() }) {
    // Unity 侧接收消息的对象
    const val GAME_OBJECT = "AndroidBridge"

    fun getInstance(): UnityEventHandler = getValue()
  }

  @Synchronized
  fun sendMessage(method: String, message: String) {
    if (UnityBridgeImpl.gameEntered) {
      UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message)
    } else {
      pendingMessages.add(method to message)
    }
  }

  @Synchronized
  fun sendAllPendingMessage() {
    for ((method, message) in pendingMessages) {
      UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message)
    }
    // Clearing after the loop means each queued message is sent once, even if the queue is flushed
    // again.
    pendingMessages.clear()
  }

  fun openUnityLog(open: Boolean) = sendMessage("OpenUnityLog", open.toString())

  fun setUseNetTime(use: Boolean) = sendMessage("SetUseNetTime", use.toString())

  // 广告配置已更新
  fun notifyBaseDataUpdate() = sendMessage("BaseDataUpdate", "")
}
