/*
 * Contract for launcher-specific badge writers. Each one reports which launchers it handles and
 * sets the badge count on a component's icon, reporting failure with ShortcutBadgeException.
 */
package com.mivolix.dafumobilefile.utils.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {

    List<String> getSupportLaunchers();

    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

}
