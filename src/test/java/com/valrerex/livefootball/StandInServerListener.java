/*
 * Launches the local test server once, when the JUnit run starts, so that it is already up before
 * any test class loads.
 */
package com.valrerex.livefootball;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server before the first test class loads, so that the app's address
 * constants, read once when their classes load, point at it (surefire's listener).
 */
public class StandInServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		AppHost.startServer();
	}
}
