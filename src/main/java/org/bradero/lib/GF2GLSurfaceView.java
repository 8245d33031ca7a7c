/*
 * GLSurfaceView that asks for an OpenGL ES 2 context for a GF2Renderer. For each touch it sends
 * the engine the action, the pointer id and the position of the pointer that changed.
 */
package org.bradero.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view: OpenGL ES 2, with touches handed to the engine.
 */
public class GF2GLSurfaceView extends GLSurfaceView
{
	private GF2EditText m_TextField = null;
	
	public GF2GLSurfaceView(Context context)
	{
		super(context);
	}
	
	public void setGF2Renderer(GF2Renderer renderer)
	{
		// Must come before setRenderer, because GLSurfaceView rejects a client version change once
		// a renderer is set.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}
	
	public void setTextField(GF2EditText textField)
	{
		m_TextField = textField;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the pointer at the action index is sent. When a second finger goes down, that is
		// index 1, not 0.
		int index = event.getActionIndex();
		nativeTouch(event.getActionMasked(), event.getPointerId(index), event.getX(index), event.getY(index));
		// Always true, so every later event of a gesture keeps coming to this view.
		return true;
	}
	
	private static native void nativeTouch(int action, int pointerId, float x, float y);
}
