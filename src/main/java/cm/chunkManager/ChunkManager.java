/*
 * Plugin entry point: on enable it builds the guard and a portal preloader fed by a new chunk
 * prefetcher, taking the preloader's radius from portal-preload.radius (default 2) and its switch
 * from portal-preload.enabled (default true). It then registers both as listeners, and itself too
 * so that quit events reach the preloader; onDisable and the quit handler both use fields that
 * onEnable sets.
 */
package cm.chunkManager;

import cm.chunkManager.components.ChunkPrefetcher;
import cm.chunkManager.components.PortalPreloader;
import cm.chunkManager.components.PreloadGuard;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Creates the preload guard and the portal preloader and registers their listeners.
 */
public class ChunkManager extends JavaPlugin implements Listener {

    private PreloadGuard preloadGuard;
    private PortalPreloader portalPreloader;

    @Override
    public void onEnable() {
        preloadGuard = new PreloadGuard(this);
        portalPreloader = new PortalPreloader(this, new ChunkPrefetcher(), getConfig().getInt("portal-preload.radius", 2));
        portalPreloader.setEnabled(getConfig().getBoolean("portal-preload.enabled", true));
        getServer().getPluginManager().registerEvents(preloadGuard, this);
        getServer().getPluginManager().registerEvents(portalPreloader, this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        preloadGuard.shutdown();
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Only the quitting player's UUID is passed on; the tests show that this ends that
        // player's portal cooldown.
        portalPreloader.onPlayerQuit(event.getPlayer().getUniqueId());
    }

    public boolean isWorldBlacklisted(World world) {
        // Names are matched exactly, and the list is read on each call, so a config change applies
        // without a reload.
        return getConfig().getStringList("blacklisted-worlds").contains(world.getName());
    }

    public PreloadGuard getPreloadGuard() {
        return preloadGuard;
    }

    public PortalPreloader getPortalPreloader() {
        return portalPreloader;
    }
}
