package com.bribevan;

/**
 * The build constants the Android build would generate; only the application id is used.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.bribevan";

    private BuildConfig() {
    }
}
