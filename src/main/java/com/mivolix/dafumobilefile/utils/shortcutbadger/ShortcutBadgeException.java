/*
 * Checked exception for badge failures. It can carry an underlying exception as its chained cause.
 */
package com.mivolix.dafumobilefile.utils.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(String message, Exception e) {
        super(message,e);
    }

}
