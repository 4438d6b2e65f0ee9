/* Stand-in for CSnackbar (com.chootdev.csnackbar), not served here: the bar types the app uses. */
package com.chootdev.csnackbar;

public enum Type {
    /** The colour is the one given beside it. */
    CUSTOM
}
