/*
 * Each JUnit launcher session, as it opens and before tests are discovered, makes
 * HostMixinService's game loader the current thread's context class loader.
 */
package host.mixin;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Tests find and run their classes in the game's loader, so the game they start has the mods' mixins applied. */
public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(HostMixinService.gameLoader());
    }
}
