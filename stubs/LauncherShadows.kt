// STAND-IN, not Android's own services: Robolectric's LauncherApps cannot start a shortcut and its
// StatusBarManager cannot open the notification shade. These two shadows note the shortcut asked for
// and each opening of the shade instead, for tests and tries (@Config(shadows = [...])).
package fr.alsatec.lifeos.stubs

import android.app.StatusBarManager
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.graphics.Rect
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.shadows.ShadowStatusBarManager

@Implements(LauncherApps::class)
class StartingLauncherApps : ShadowLauncherApps() {
    /**
     * Only records the id; Android would launch the shortcut.
     */
    @Implementation
    override fun startShortcut(shortcut: ShortcutInfo, sourceBounds: Rect?, startActivityOptions: Bundle?) { started += shortcut.id }

    companion object { val started = mutableListOf<String>() }
}

@Implements(StatusBarManager::class)
class ExpandingStatusBar : ShadowStatusBarManager() {
    @Implementation
    fun expandNotificationsPanel() { expanded++ }

    companion object { var expanded = 0 }
}
