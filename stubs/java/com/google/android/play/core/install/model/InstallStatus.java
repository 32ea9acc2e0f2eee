// Stand-in for Play Core in-app update (not served by any registry here): an app-store stand-in that
// always answers that no update is available.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 11;
}
