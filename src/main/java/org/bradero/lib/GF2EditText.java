/*
 * Text field that hands its whole current text to the engine through nativeTextChanged after every
 * change, not just the part that changed.
 */
package org.bradero.lib;

import android.content.Context;
import android.widget.EditText;

/**
 * The game's text field: what is typed goes to the engine.
 */
public class GF2EditText extends EditText
{
	public GF2EditText(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also runs for setText, so text set in code reaches the engine too.
		nativeTextChanged(text.toString());
	}
	
	private static native void nativeTextChanged(String text);
}
