// Stand-in for Play Core in-app update (not served by any registry here): an app-store stand-in that
// always answers that no update is available.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
