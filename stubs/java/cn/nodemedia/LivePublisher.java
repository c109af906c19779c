// Stand-in for the NodeMedia publisher (cn.nodemedia.LivePublisher, 1.x static API). No camera or
// encoder runs here; the publisher keeps its state (preview, camera, flash, mic) and reports the
// events the real one would to the delegate, on the main looper: startPublish gives 2000
// (connecting) then 2001 (publishing) for a well-formed address or 2002 (connect failed);
// stopPublish gives 2004 (stopped).
package cn.nodemedia;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class LivePublisher {

    public static final int EVENT_CONNECTING = 2000;
    public static final int EVENT_PUBLISHING = 2001;
    public static final int EVENT_CONNECT_FAILED = 2002;
    public static final int EVENT_STOPPED = 2004;

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Activity activity;
    private static LivePublisherDelegate delegate;
    private static GLSurfaceView previewView;
    private static int cameraId = -1;
    private static boolean flashOn;
    private static boolean micEnabled = true;
    private static boolean camEnabled = true;
    private static boolean denoise;
    private static int smoothSkinLevel;
    private static int publishType;
    private static int videoOrientation;
    private static int cameraOrientation;
    private static int[] audioParam = new int[2];
    private static int[] videoParam = new int[5];
    private static String publishingUrl;

    public static void init(Activity a) {
        activity = a;
    }

    public static void setDelegate(LivePublisherDelegate d) {
        delegate = d;
    }

    public static void setAudioParam(int bitrate, int profile) {
        audioParam = new int[]{bitrate, profile};
    }

    public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
        videoParam = new int[]{width, height, fps, bitrate, profile};
    }

    public static void setDenoiseEnable(boolean enable) {
        denoise = enable;
    }

    /** Skin smoothing 0 (off) to 5. */
    public static void setSmoothSkinLevel(int level) {
        smoothSkinLevel = Math.max(0, Math.min(5, level));
    }

    /** Shows the camera camId (CAMERA_BACK or CAMERA_FRONT) in view. */
    public static int startPreview(GLSurfaceView view, int camId, boolean frontMirror) {
        if (activity == null) {
            return -1;
        }
        previewView = view;
        cameraId = camId == CAMERA_FRONT ? CAMERA_FRONT : CAMERA_BACK;
        flashOn = false;
        return 0;
    }

    public static int stopPreview() {
        previewView = null;
        cameraId = -1;
        flashOn = false;
        return 0;
    }

    public static int switchCamera() {
        if (cameraId < 0) {
            return -1;
        }
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
        flashOn = false;
        return cameraId;
    }

    /**
     * Turns the flash on or off: -1 when it cannot be used (no preview, or the front camera,
     * which has no flash), else 1 when on and 0 when off.
     */
    public static int setFlashEnable(boolean enable) {
        if (cameraId != CAMERA_BACK) {
            return -1;
        }
        flashOn = enable;
        return flashOn ? 1 : 0;
    }

    public static void setPublishType(int type) {
        publishType = type;
    }

    public static void setVideoOrientation(int orientation) {
        videoOrientation = orientation;
    }

    public static void setCameraOrientation(int orientation) {
        cameraOrientation = orientation;
    }

    public static int setMicEnable(boolean enable) {
        micEnabled = enable;
        return 0;
    }

    public static int setCamEnable(boolean enable) {
        camEnabled = enable;
        return 0;
    }

    public static int startPublish(String url) {
        if (activity == null) {
            return -1;
        }
        report(EVENT_CONNECTING, "连接中");
        if (StreamUrl.isValid(url)) {
            publishingUrl = url;
            report(EVENT_PUBLISHING, "发布中");
        } else {
            publishingUrl = null;
            report(EVENT_CONNECT_FAILED, "连接失败");
        }
        return 0;
    }

    public static int stopPublish() {
        if (publishingUrl == null) {
            return -1;
        }
        publishingUrl = null;
        report(EVENT_STOPPED, "发布结束");
        return 0;
    }

    private static void report(final int event, final String msg) {
        final LivePublisherDelegate d = delegate;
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
