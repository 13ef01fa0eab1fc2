package app.bridge

/**
 * Entry points called from the C# game side.
 */
interface GameEventListener {

  // C# 调用 加载广告
  fun LoadAdsBridge()

  // C# 调用 播放广告
  fun PlayAdsBridge(type: Int, entrance: String)

  // C# 调用 播放视频
  fun WatchVideoBridge()

  // C# 调用 退出游戏
  fun QuitGameBridge()

  // C# 调用 进入游戏场景
  fun EnterGameBridge()

  // C# 调用 完成加载
  fun FinishLoadingBridge()

  // C# 调用 进入主场景
  fun EnterMainSceneBridge()
}
