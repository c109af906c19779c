/*
 * Gives every screen a common frame. initContentView wraps the screen's layout in a title bar and
 * wires its back button, right text and two icons to hooks that subclasses override. Threads are
 * tracked and interrupted in onDestroy, and showLoading ties the modal loading dialog to one
 * XThread so Back can cancel it. Task failures go out as a broadcast limited to this app.
 * Permission results for codes 100, 103, 104 and 106 lead either to onLaunchReady or to a dialog
 * that offers the settings page. The title-bar setters do nothing until an initContentView variant
 * has run.
 */
package com.ky.keyiwang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.app.MyApplication;
import com.ky.keyiwang.dialog.LoadingDialog;
import com.ky.keyiwang.view.ContentView;
import com.ky.syntask.XThread;
import com.ky.syntask.exception.KyException;
import com.velmetia.middleplugin.toast.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the title bar with its back button, title, right text and two
 * icons; the loading dialog of a running task; the threads a screen runs; task errors; and
 * permission requests.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Every thread passed to addThread; onDestroy interrupts those still alive.
     */
    private final List<Thread> threads = new ArrayList<Thread>();
    /**
     * The task the loading dialog is currently shown for; Back on the dialog interrupts it.
     */
    private XThread workThread;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    private View titleBar;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView firstDrawableView;
    private ImageView secondDrawableView;
    /**
     * Copied from ContentView.isFinish: true makes the back button call finish directly, false
     * routes it through goBack.
     */
    private boolean finishOnBack = false;

    // ---------------------------------------------------------------- content and title bar

    /**
     * Puts the title bar above the layout the ContentView names and fills in the bar.
     */
    protected void initContentView(ContentView contentView) {
        // The wrapper is inflated without a parent, then the screen layout is attached inside its
        // base_content frame.
        View root = LayoutInflater.from(this).inflate(R.layout.base_title_activity, null);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(contentView.getLayout(), container, true);
        setContentView(root);

        titleBar = root.findViewById(R.id.base_title_bar);
        titleView = (TextView) root.findViewById(R.id.base_title);
        rightTextView = (TextView) root.findViewById(R.id.base_right_text);
        firstDrawableView = (ImageView) root.findViewById(R.id.base_first_drawable);
        secondDrawableView = (ImageView) root.findViewById(R.id.base_second_drawable);
        View backView = root.findViewById(R.id.base_back);

        // A String title wins over a resource id; with neither, the title keeps whatever the
        // layout gives it.
        if (contentView.getTitle() != null) {
            titleView.setText(contentView.getTitle());
        } else if (contentView.getTitleResId() != 0) {
            titleView.setText(contentView.getTitleResId());
        }
        backView.setVisibility(contentView.isHasBackBtn() ? View.VISIBLE : View.GONE);
        finishOnBack = contentView.isFinish();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishOnBack) {
                    finish();
                } else {
                    goBack();
                }
            }
        });

        if (contentView.getRightText() != null) {
            rightTextView.setText(contentView.getRightText());
        } else if (contentView.getRightTextResId() != 0) {
            rightTextView.setText(contentView.getRightTextResId());
        }
        // Decided after both sources are tried, so a right text that ends up empty takes no room
        // in the bar.
        rightTextView.setVisibility(TextUtils.isEmpty(rightTextView.getText()) ? View.GONE : View.VISIBLE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

        // A Drawable object wins over a resource id; with neither, the icon is hidden.
        showDrawable(firstDrawableView, contentView.getDrawable(), contentView.getDrawableRes());
        firstDrawableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstDrawableClick();
            }
        });
        showDrawable(secondDrawableView, contentView.getDrawable2(), contentView.getDrawableRes2());
        secondDrawableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondDrawableClick();
            }
        });

        // Touching the given view hides the soft keyboard.
        if (contentView.getTouchViewId() != 0) {
            View touchView = root.findViewById(contentView.getTouchViewId());
            if (touchView != null) {
                touchView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeyboard();
                        // Returning false lets the touch carry on to the view's normal handling
                        // after the keyboard is hidden.
                        return false;
                    }
                });
            }
        }
    }

    private void showDrawable(ImageView view, Drawable drawable, int res) {
        if (drawable != null) {
            view.setImageDrawable(drawable);
            view.setVisibility(View.VISIBLE);
        } else if (res != 0) {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * These overloads all show the back button and differ only in which title-bar fields they
     * fill.
     */
    protected void initContentView(String title, int layout, boolean isFinish, int touchViewId) {
        initContentView(new ContentView.ContentViewBuilder().setTitle(title).setlayout(layout).hasBackBtn(true)
                .isFinish(isFinish).setTouchViewId(touchViewId).build());
    }

    protected void initContentView(int titleResId, int layout, boolean isFinish, int touchViewId) {
        initContentView(new ContentView.ContentViewBuilder().setTitleId(titleResId).setlayout(layout).hasBackBtn(true)
                .isFinish(isFinish).setTouchViewId(touchViewId).build());
    }

    protected void initContentView(String title, int layout, String rightText, boolean isFinish, int touchViewId) {
        initContentView(new ContentView.ContentViewBuilder().setTitle(title).setlayout(layout).hasBackBtn(true)
                .setRightText(rightText).isFinish(isFinish).setTouchViewId(touchViewId).build());
    }

    protected void initContentView(int titleResId, int layout, int rightTextResId, boolean isFinish, int touchViewId) {
        // The resource is resolved here, so the right text goes through the String path of the
        // builder.
        initContentView(new ContentView.ContentViewBuilder().setTitleId(titleResId).setlayout(layout).hasBackBtn(true)
                .setRightText(getString(rightTextResId)).isFinish(isFinish).setTouchViewId(touchViewId).build());
    }

    protected void initContentView(String title, int layout, Drawable rightIcon, boolean isFinish, int touchViewId) {
        initContentView(new ContentView.ContentViewBuilder().setTitle(title).setlayout(layout).hasBackBtn(true)
                .setFirstDrawable(rightIcon).isFinish(isFinish).setTouchViewId(touchViewId).build());
    }

    public void setTitleText(String title) {
        // Ignored until initContentView has run, because the view is still null.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
            rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public String getRightText() {
        // Gives "" before initContentView has run.
        return rightTextView == null ? "" : rightTextView.getText().toString();
    }

    public void setRightButtonVisible(boolean visible) {
        if (rightTextView != null) {
            rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the given icon as the first (right) icon; 0 hides it.
     */
    public void setFirstDrawable(int drawableRes) {
        if (firstDrawableView != null) {
            // A null drawable is passed, so only the resource counts, and 0 hides the icon.
            showDrawable(firstDrawableView, null, drawableRes);
        }
    }

    /**
     * The view a drop-down menu hangs from: the first icon.
     */
    public View getMenuAnchorView() {
        return firstDrawableView;
    }

    public void setTitleBarVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarColor(int colorRes) {
        // The status bar colour can only be set from API 21; on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token, and the call is skipped.
        if (manager != null && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- hooks

    /**
     * The title bar's back button. Closes the screen unless a subclass does more.
     */
    protected void goBack() {
        finish();
    }

    /**
     * The title bar's right text was tapped.
     */
    protected void onRightClick() {
    }

    /**
     * The title bar's first (right) icon was tapped.
     */
    protected void onFirstDrawableClick() {
    }

    /**
     * The title bar's second icon was tapped.
     */
    protected void onSecondDrawableClick() {
    }

    /**
     * A permission that the screen asked for (camera 100, storage 104) was granted.
     */
    protected void onLaunchReady() {
    }

    // ---------------------------------------------------------------- tasks and loading

    /**
     * Shows the loading dialog without a task.
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows the loading dialog for a task. Back on the dialog closes it and cancels the task.
     */
    public synchronized void showLoading(XThread task) {
        // Each call replaces the stored task, even with null, so an earlier task can no longer be
        // cancelled from the dialog.
        workThread = task;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // Not cancelable, so Back does not just close the dialog: it goes to the key listener
            // below, which also stops the task.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The listener can run for both key down and key up; the second run finds the
                    // dialog hidden and the task cleared, so nothing more happens.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissLoading();
                        if (workThread != null) {
                            workThread.interrupt();
                            workThread = null;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // No dialog is shown for a screen that is already finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Remembers a thread the screen runs; it is interrupted when the screen is destroyed.
     */
    public void addThread(Thread thread) {
        threads.add(thread);
    }

    /**
     * Reports a failed task: MyApplication's receiver shows the message (or logs out on -99),
     * and -99 also shows the message here.
     */
    public void handleTaskError(int code, KyException e) {
        // A null exception gives an empty message.
        String message = e == null ? "" : e.getMessage();
        Intent intent = new Intent("com.velmetia.netexception");
        // Limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        sendBroadcast(intent);
        if (code == -99) {
            DialogHelper.showMessage(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the screen goes away, and only threads still alive are
        // interrupted.
        dismissLoading();
        for (Thread thread : threads) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        threads.clear();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- fragments and misc

    public void replaceFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the state has been saved, at the
        // cost that it may be missing when the screen is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Closes every screen of the app.
     */
    public void exitApp() {
        MyApplication.getInstance().finishAllActivities();
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Whether the permission is granted; if not, asks for it with the request code.
     */
    public boolean requestPermissionIfNeeded(Activity activity, String permission, int requestCode) {
        // The check and the request use the given activity, so the result goes to that activity's
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkRecorderPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the user a permission was refused and offers the app's settings page.
     */
    public void checkSetPermissions(int messageRes, String permission) {
        // When the system still shows its own explanation (refused, but not permanently), no
        // dialog appears here; the settings dialog is only for the other case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's page in the system settings, where the permission can
                        // be switched on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result array counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 100:
                if (granted) {
                    onLaunchReady();
                } else {
                    checkSetPermissions(R.string.camera_permission, Manifest.permission.CAMERA);
                }
                break;
            // Codes 103 and 104 share one branch.
            case 103:
            case 104:
                if (granted) {
                    onLaunchReady();
                } else {
                    // Uses the permission that was asked for when there is one, otherwise write
                    // storage.
                    checkSetPermissions(R.string.read_storage_permission, permissions.length > 0 ? permissions[0]
                            : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case 106:
                if (granted) {
                    onLaunchReady();
                } else {
                    checkSetPermissions(R.string.record_audio_permission, Manifest.permission.RECORD_AUDIO);
                }
                break;
            // Other request codes are ignored here.
            default:
                break;
        }
    }
}
