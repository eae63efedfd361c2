package com.tools;

/**
 * App-wide constants: the WeChat app id and the zoom factors GameLoadingView scales its dimens by.
 */
public class ConstVar {
	// Placeholder id of the usual form; the real one comes from the WeChat open platform.
	public static final String APP_ID = "wx0000000000000000";

	/**
	 * At 1.0 the loading screen's dimens are used unscaled.
	 */
	public static float xZoom = 1.0f;
	public static float yZoom = 1.0f;
}
