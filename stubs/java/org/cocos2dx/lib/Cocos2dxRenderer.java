/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxRenderer (org.cocos2dx.lib), with no GL: a frame
 * that the engine draws is handed once to the snapshot callback that is waiting for it.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class Cocos2dxRenderer {

    public interface SnapshotCallback {
        void onComplete(Bitmap bitmap);
    }

    public static SnapshotCallback snapshot = null;

    /** The engine has drawn this frame. */
    public static void onDrawFrame(Bitmap frame) {
        SnapshotCallback callback = snapshot;
        snapshot = null;
        if (callback != null) {
            callback.onComplete(frame);
        }
    }
}
