// Stand-in for the StartApp splash settings: the ad service is not rebuilt here.
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme {
		BLAZE
	}

	/**
	 * Ignores the theme; the real setter stores it for the splash.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}
}
