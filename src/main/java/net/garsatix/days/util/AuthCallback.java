/*
 * Hooks a token fetch uses to check for a cached token and report its outcomes.
 */
package net.garsatix.days.util;

public interface AuthCallback {
	boolean hasToken();
	void onError(String message);
	void onComplete();
	void onPlayServicesError(int statusCode);
}
