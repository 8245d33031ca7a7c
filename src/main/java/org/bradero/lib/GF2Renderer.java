/*
 * Passes the GL surface's creation, size and each frame to the engine. onDrawFrame checks the
 * activity's downloadingDone each frame until it turns true. It then starts the engine exactly
 * once, with the expansion file's path and the package name, and afterwards posts
 * ndkGameInitialized to the UI thread.
 */
package org.bradero.lib;

import android.opengl.GLSurfaceView;

import com.google.android.vending.expansion.downloader.Helpers;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL surface and each frame to the engine. The engine starts, once, on the first frame
 * after the activity's data file is ready.
 */
public class GF2Renderer implements GLSurfaceView.Renderer
{
	private final GF2Activity m_Activity;
	
	/**
	 * Read and written only in onDrawFrame, so it stays on the GL thread.
	 */
	private boolean m_GameStarted = false;
	
	public GF2Renderer(GF2Activity activity)
	{
		m_Activity = activity;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		nativeSurfaceCreated();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		nativeSurfaceChanged(width, height);
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Once m_GameStarted is true, the short-circuit skips reading the volatile flag on every
		// later frame.
		if(!m_GameStarted && m_Activity.downloadingDone)
		{
			m_GameStarted = true;
			nativeStartGame(Helpers.generateSaveFileName(m_Activity, m_Activity.m_DataFileName), m_Activity.m_PackageName);
			// Posted so the hook runs on the UI thread rather than the GL thread, after
			// nativeStartGame has returned.
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_Activity.ndkGameInitialized();
				}
			});
		}
		
		// Drawn on every frame, including those before the engine has been started.
		nativeDrawFrame();
	}
	
	private static native void nativeSurfaceCreated();
	
	private static native void nativeSurfaceChanged(int width, int height);
	
	private static native void nativeStartGame(String dataFilePath, String packageName);
	
	private static native void nativeDrawFrame();
}
