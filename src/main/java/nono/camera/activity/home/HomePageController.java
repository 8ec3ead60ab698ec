/*
 * Manages the home screen's placeholder pager and routes the results of image-picking and
 * photo-capture activities into the editors. A capture path is stored through setCapturePath,
 * survives recreation under "capture_photo_path" through saveState and restoreState, and is
 * consumed and cleared when request code 3 returns. Request codes 0 and 1 open TGEditorActivity;
 * code 2 opens EditorActivity with an edit action. Each result passes an edit_session id: the
 * picked file's own id when BitmapScaleUtils treats its path as a session path, a new one
 * otherwise. addPager must run before removePager, which detaches and nulls the pager.
 */
package nono.camera.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import carbon.BitmapScaleUtils;

import java.io.File;

import nono.camera.R;
import nono.camera.adapter.PlaceholderPagerAdapter;
import nono.camera.activity.EditorActivity;
import nono.camera.activity.HomeActivity;
import nono.camera.activity.TGEditorActivity;

/**
 * 主页页面逻辑控制类
 * 
 */
public final class HomePageController {

    private HomeActivity activity;

    /**
     * 拍摄照片的保存路径
     */
    private String capturePath;

    /**
     * Set in addPager and nulled in removePager.
     */
    private ViewPager pager;

    public HomePageController(HomeActivity activity) {
        this.activity = activity;
        // Stays null until setCapturePath or restoreState supplies a non-empty path.
        capturePath = null;
    }

    /**
     * 恢复实例状态
     * 
     * @param savedInstanceState 实例状态
     */
    public void restoreState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key yields "", so both a missing and an empty saved path leave the current
            // value unchanged.
            final String path = savedInstanceState.getString("capture_photo_path", "");
            if (!TextUtils.isEmpty(path)) {
                capturePath = path;
            }
        }
    }

    /**
     * 保存实例状态
     * 
     * @param savedInstanceState 输出的实例状态
     */
    public void saveState(final Bundle savedInstanceState) {
        // A null or empty path is not written, so a later restore keeps whatever value the field
        // then has.
        if (!TextUtils.isEmpty(capturePath) && savedInstanceState != null) {
            savedInstanceState.putString("capture_photo_path", capturePath);
        }
    }

    /**
     * 添加ViewPager
     */
    public void addPager() {
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.home_main_layout);
        if (layout != null) {
            // The main layout is passed only to size the inflated pager; it is not attached here,
            // but added explicitly on the next line.
            pager = (ViewPager) LayoutInflater.from(activity).inflate(R.layout.pager_placeholder, layout, false);

            layout.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            final PlaceholderPagerAdapter adapter =
                    new PlaceholderPagerAdapter(activity.getSupportFragmentManager());
            pager.setAdapter(adapter);
        }
    }

    /**
     * 移除ViewPager
     */
    public void removePager() {
        try {
            // Any exception from detaching the adapter is printed and removal continues.
            pager.setAdapter(null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Clearing the path here means a code-3 result arriving afterwards takes the cancel
        // branch.
        capturePath = null;
        final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.home_main_layout);
        if (layout != null) {
            layout.removeView(pager);
        }
        pager = null;
    }

    /**
     * 处理活动返回的结果
     * 
     * @param requestCode 请求活动码
     * @param resultCode 结果活动码
     * @param data 返回的意图
     * @return 是否已经处理请求码
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result is true for codes 0 to 3 whatever the result code, and false for any other
        // code. Example: code 2 with RESULT_CANCELED launches nothing but still returns true.
        boolean handled = false;
        switch (requestCode) {
            case 0:
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        final Intent intent = new Intent(activity, TGEditorActivity.class);
                        intent.setData(uri);

                        // The picked URI is resolved to a file path, and only that path is checked
                        // against BitmapScaleUtils sessions.
                        final String path = BitmapScaleUtils.getPath(activity, uri);
                        // edit_session is always attached; BitmapScaleUtils.isSessionPath on the
                        // resolved path decides which of the two values is used.
                        if (BitmapScaleUtils.isSessionPath(activity, path)) {
                            intent.putExtra("edit_session", BitmapScaleUtils.getSessionId(activity, path));
                        } else {
                            intent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
                        }
                        activity.startActivity(intent);
                    }
                }
                handled = true;
                break;
            }

            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        final Intent intent = new Intent(activity, EditorActivity.class);
                        // The same action string is set for both EditorActivity launches, codes 2
                        // and 3.
                        intent.setAction("com.calnodor.on.photoeditor.editor.EditPhoto");
                        intent.setData(uri);

                        final String path = BitmapScaleUtils.getPath(activity, uri);
                        if (BitmapScaleUtils.isSessionPath(activity, path)) {
                            intent.putExtra("edit_session", BitmapScaleUtils.getSessionId(activity, path));
                        } else {
                            intent.putExtra("edit_session", BitmapScaleUtils.newSessionId());
                        }
                        activity.startActivity(intent);
                    }
                }
                handled = true;
                break;
            }

            case 3: {
                // Both RESULT_OK and a non-empty stored path are required. The editor gets a file
                // URI for the path and that path's session id, with no isSessionPath check in this
                // branch.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(capturePath)) {
                    final Intent intent = new Intent(activity, EditorActivity.class);
                    intent.setAction("com.calnodor.on.photoeditor.editor.EditPhoto");
                    intent.setData(Uri.fromFile(new File(capturePath)));
                    intent.putExtra("edit_session", BitmapScaleUtils.getSessionId(activity, capturePath));
                    activity.startActivity(intent);
                } else {
                    // On cancel or failure, BitmapScaleUtils.clearSession is applied to
                    // BitmapScaleUtils.getSessionId's value for the path, but only when
                    // BitmapScaleUtils.isSessionPath holds for it.
                    if (BitmapScaleUtils.isSessionPath(activity, capturePath)) {
                        BitmapScaleUtils.clearSession(activity, BitmapScaleUtils.getSessionId(activity, capturePath));
                    }
                }
                // The path is cleared on both branches, so a repeated or later code-3 result
                // cannot reuse the same file.
                capturePath = null;

                handled = true;

                break;
            }

            default:
                break;
        }

        return handled;
    }

    /**
     * 设置拍摄的照片路径
     * 
     * @param filePath 文件路径
     */
    public void setCapturePath(final String filePath) {
        // Must be set before the code-3 capture returns, since onActivityResult reads the file
        // from this field rather than from the returned intent.
        capturePath = filePath;
    }
}
