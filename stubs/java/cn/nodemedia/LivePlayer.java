// Stand-in for the NodeMedia player (cn.nodemedia.LivePlayer, 1.x static API). No stream is decoded
// here; the player keeps its state and reports the events the real one would to the delegate, on
// the main looper: startPlay gives 1000 (connecting) then 1001 (playing) for a well-formed stream
// address or 1002 (connect failed) otherwise; stopPlay gives 1004 (stopped).
package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class LivePlayer {

    public static final int EVENT_CONNECTING = 1000;
    public static final int EVENT_PLAYING = 1001;
    public static final int EVENT_CONNECT_FAILED = 1002;
    public static final int EVENT_STOPPED = 1004;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static LivePlayerDelegate delegate;
    private static SurfaceView surfaceView;
    private static int bufferTime;
    private static int maxBufferTime;
    private static String playingUrl;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setDelegate(LivePlayerDelegate d) {
        delegate = d;
    }

    /** The view the video is drawn on. */
    public static void setUIVIew(SurfaceView view) {
        surfaceView = view;
    }

    /** Buffer kept before playing starts (ms). */
    public static void setBufferTime(int ms) {
        bufferTime = ms;
    }

    /** Most buffer kept while playing (ms). */
    public static void setMaxBufferTime(int ms) {
        maxBufferTime = ms;
    }

    public static int startPlay(String url) {
        if (context == null) {
            return -1;
        }
        report(EVENT_CONNECTING, "连接中");
        if (StreamUrl.isValid(url)) {
            playingUrl = url;
            report(EVENT_PLAYING, "开始播放");
        } else {
            playingUrl = null;
            report(EVENT_CONNECT_FAILED, "连接失败");
        }
        return 0;
    }

    public static int stopPlay() {
        if (playingUrl == null) {
            return -1;
        }
        playingUrl = null;
        report(EVENT_STOPPED, "停止播放");
        return 0;
    }

    private static void report(final int event, final String msg) {
        final LivePlayerDelegate d = delegate;
        if (d == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                d.onEventCallback(event, msg);
            }
        });
    }
}
