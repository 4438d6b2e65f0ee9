/* Stand-in for CSnackbar (com.chootdev.csnackbar), not served here: how long the bar stays. */
package com.chootdev.csnackbar;

public enum Duration {
    LONG(3500);

    final long milliseconds;

    Duration(long milliseconds) {
        this.milliseconds = milliseconds;
    }
}
