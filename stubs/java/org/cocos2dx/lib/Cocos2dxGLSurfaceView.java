// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLSurfaceView: instead of queueing
// touches to the renderer it prints and keeps them.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends a plain View rather than GLSurfaceView, so there is no rendering surface or GL thread.
 */
public class Cocos2dxGLSurfaceView extends View {
    public static final List<String> touches = new CopyOnWriteArrayList<String>();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    private static void touch(String what) {
        System.out.println("Touch: " + what);
        touches.add(what);
    }

    public void sendTouchDownEvent(int id, float x, float y) {
        touch("down " + id + " " + x + "," + y);
    }

    public void sendTouchUpEvent(int id, float x, float y) {
        touch("up " + id + " " + x + "," + y);
    }

    public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
        for (int i = 0; i < ids.length; i++) {
            touch("cancel " + ids[i] + " " + xs[i] + "," + ys[i]);
        }
    }
}
