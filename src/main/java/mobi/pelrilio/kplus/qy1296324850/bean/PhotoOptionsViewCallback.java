package mobi.pelrilio.kplus.qy1296324850.bean;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * 图片选择相机相册界面回调
 * File: PhotoOptionsViewCallback.java
 */
public interface PhotoOptionsViewCallback {
    /**
     * Call method <code>onActivityResult</code> from class <code>Activity</code>
     *
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Call method <code>onKeyDown</code> from class <code>Activity</code>
     *
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
