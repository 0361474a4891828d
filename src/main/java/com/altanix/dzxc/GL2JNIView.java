package com.altanix.dzxc;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The engine's OpenGL ES 2 surface: the renderer and the touches go to libmylib's static natives. */
class GL2JNIView extends GLSurfaceView {

	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		// alpha, for the Activity's translucent surface
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(new Renderer());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GL2JNIActivity.FA(event.getAction(), event.getX(), event.getY());
		return true;
	}

	static class Renderer implements GLSurfaceView.Renderer {

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GL2JNIActivity.F6();
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNIActivity.F3(width, height);
		}

		public void onDrawFrame(GL10 gl) {
			GL2JNIActivity.F9();
		}
	}
}
