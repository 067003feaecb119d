/*
 * Stand-in for the AIR runtime's FREBitmapData (com.adobe.fre): it holds the width, height and
 * pixel bytes (4 bytes a pixel) that the host gives it.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {

	private final int width;
	private final int height;
	private final byte[] bits;

	public FREBitmapData(int width, int height, byte[] bits) {
		super(null);
		this.width = width;
		this.height = height;
		this.bits = bits;
	}

	public void acquire() {
	}

	public void release() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ByteBuffer getBits() {
		return ByteBuffer.wrap(bits);
	}
}
