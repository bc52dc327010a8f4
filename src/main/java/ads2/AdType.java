package ads2;

/**
 * Ad formats.
 */
public enum AdType {
    Banner, // 横幅类
    FullScreen, // 插屏
    Video, // 视频类广告
    FullScreenVideo   // 全屏视频
}
