/*
 * Holds an app id, key and secret as public fields, and prints them on three lines.
 */
package com.sollario.pushsuite.object;

public class PushSuiteConfig {

	public String mAppId, mKey, mSecret;

	@Override
	public String toString() {
		return "mAppId: " + mAppId + "\n\r" + "mKey: " + mKey + "\n\r" + "mSecret: "
				+ mSecret;
	}
}
