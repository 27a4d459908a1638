package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's Text: a string of at most its capacity in characters; its size is
 * measured from its Font (widest line by measureText, line height times lines) on every setText.
 */
public class Text extends Shape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
		this.setScaleCenter(this.mWidth / 2, this.mHeight / 2);
		this.setRotationCenter(this.mWidth / 2, this.mHeight / 2);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/** Fails, as the engine does, when the text is longer than the capacity. */
	public void setText(final CharSequence pText) {
		// AndEngine throws its own OutOfCharactersException here, so code that catches that type
		// will not catch this IllegalArgumentException.
		if(pText.length() > this.mCharactersMaximum) {
			throw new IllegalArgumentException("Text '" + pText + "' exceeds the capacity of " + this.mCharactersMaximum + " characters.");
		}
		this.mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for(final String line : lines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		this.setSize(width, lines.length * this.mFont.getLineHeight());
	}
}
