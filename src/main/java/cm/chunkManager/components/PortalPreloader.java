/*
 * Predicts where a player will arrive when they use a portal and passes that location to the
 * ChunkPrefetcher, together with the configured radius. A per-player cooldown map keyed by UUID
 * allows at most one prediction every three seconds, and entries leave it only through
 * onPlayerQuit. Nether portals map coordinates between the overworld and the nether at the 1:8
 * scale. End portals target the other world's spawn, and other causes are ignored. The enabled
 * flag and the radius can be changed at runtime through the setters.
 */
package cm.chunkManager.components;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PortalPreloader implements Listener {

    /**
     * Minimum gap, in milliseconds, between two predictions for the same player.
     */
    private static final long COOLDOWN_MS = 3000L;

    private final JavaPlugin plugin;
    private final ChunkPrefetcher prefetcher;
    private boolean enabled;
    private int radius;
    /**
     * Time of the last accepted prediction for each player UUID, in System.currentTimeMillis
     * units.
     */
    private final Map<UUID, Long> cooldowns;

    public PortalPreloader(JavaPlugin plugin, ChunkPrefetcher prefetcher, int radius) {
        this.plugin = plugin;
        this.prefetcher = prefetcher;
        this.enabled = true;
        this.radius = radius;
        this.cooldowns = new ConcurrentHashMap<>();
    }

    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        if (!enabled) return;

        UUID uuid = event.getPlayer().getUniqueId();
        long now = System.currentTimeMillis();
        Long lastUse = cooldowns.get(uuid);
        // Example: a use at 10000 ms after one at 8000 ms is 2000 ms apart, under 3000, so it is
        // skipped and the stored time stays 8000. A use at 11000 ms then goes through.
        if (lastUse != null && (now - lastUse) < COOLDOWN_MS) {
            return;
        }
        cooldowns.put(uuid, now);

        Location from = event.getFrom();
        Location destination = null;

        switch (event.getCause()) {
            case NETHER_PORTAL:
                destination = computeNetherDestination(from);
                break;
            case END_PORTAL:
                // The arrival point is the spawn of "world_the_end", or of "world" from the End. If
                // that world is not loaded, nothing is prefetched.
                World targetWorld = plugin.getServer().getWorld(
                        from.getWorld().getEnvironment() == World.Environment.THE_END ? "world" : "world_the_end");
                if (targetWorld != null) {
                    destination = targetWorld.getSpawnLocation();
                }
                break;
            default:
                break;
        }

        // Nothing is prefetched when the cause is neither portal type handled above or when the
        // target world could not be found.
        if (destination != null && destination.getWorld() != null) {
            prefetcher.prefetchArea(destination.getWorld(), destination, radius);
        }
    }

    /**
     * Returns null when from or its world is missing, when the target world is not loaded, or when
     * the source is neither overworld nor nether. Y is kept unchanged. Example: overworld (800,
     * 64, -160) maps to nether (100, 64, -20), and the reverse direction multiplies by 8.
     */
    public Location computeNetherDestination(Location from) {
        if (from == null || from.getWorld() == null) return null;
        World.Environment env = from.getWorld().getEnvironment();

        // Nether coordinates are scaled 1:8 relative to the overworld
        if (env == World.Environment.NORMAL) {
            World nether = plugin.getServer().getWorld("world_nether");
            if (nether == null) return null;
            return new Location(nether, from.getX() / 8.0, from.getY(), from.getZ() / 8.0);
        } else if (env == World.Environment.NETHER) {
            World overworld = plugin.getServer().getWorld("world");
            if (overworld == null) return null;
            return new Location(overworld, from.getX() * 8.0, from.getY(), from.getZ() * 8.0);
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Nothing else in this class removes cooldown entries, so without this call the map keeps one
     * entry per player who ever used a portal.
     */
    public void onPlayerQuit(UUID uuid) {
        cooldowns.remove(uuid);
    }
}
