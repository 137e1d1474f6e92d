package org.cocos2dx.lib;

/**
 * Position, size and url of a web view that the game shows over its frame layout.
 */
public class PoSi {
	public float x;
	public float y;
	public float width;
	public float height;
	public String url;

	public PoSi(float x, float y, float width, float height, String url) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.url = url;
	}
}
