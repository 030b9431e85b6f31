/*
 * Reports whether a chunk should be kept loaded: isProtected checks force-loading and plugin
 * tickets, and isPregenActive reports whether a world appears to be under bulk pre-generation.
 * Pre-generation is inferred from new chunks generated far from every player. A repeating tracker
 * records each online player's chunk position, onChunkLoad compares newly generated chunks against
 * those positions, and chunks outside every player's range add a timestamp to that world's sliding
 * window. The window length and count threshold are read from config at construction and again by
 * reloadConfig. shutdown stops the tracker and clears both maps.
 */
package cm.chunkManager.components;

import cm.chunkManager.ChunkManager;
import cm.chunkManager.utils.Scheduler;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public class PreloadGuard implements Listener {

    private final ChunkManager plugin;
    /**
     * Last recorded chunk position per online player, written by recordPlayer and trimmed to
     * online players on each tracker run.
     */
    private final Map<UUID, PlayerPos> playerChunks;
    /**
     * Per world name, timestamps of new chunks generated away from all players, oldest first.
     */
    private final Map<String, Deque<Long>> pregenActivity;

    private boolean respectForceLoaded;
    private boolean respectPluginTickets;
    private boolean pauseDuringPregen;
    private long pregenWindowMs;
    private int pregenThreshold;
    private Scheduler.Handle trackerHandle;

    /**
     * Names looked up only by getDetectedPregenPlugins; detection itself does not use them.
     */
    private static final String[] KNOWN_PREGEN = {
            "Chunky", "WorldBorder", "FastAsyncWorldEdit", "Pl3xMap", "Terra"
    };

    private static class PlayerPos {
        final String world;
        final int cx;
        final int cz;

        PlayerPos(String world, int cx, int cz) {
            this.world = world;
            this.cx = cx;
            this.cz = cz;
        }
    }

    public PreloadGuard(ChunkManager plugin) {
        this.plugin = plugin;
        this.playerChunks = new ConcurrentHashMap<>();
        this.pregenActivity = new ConcurrentHashMap<>();
        loadConfig();
        startTracker();
    }

    private void loadConfig() {
        respectForceLoaded = plugin.getConfig().getBoolean("preloaded-chunks.respect-force-loaded", true);
        respectPluginTickets = plugin.getConfig().getBoolean("preloaded-chunks.respect-plugin-tickets", true);
        pauseDuringPregen = plugin.getConfig().getBoolean("preloaded-chunks.pause-unload-during-pregen", true);
        // Seconds become milliseconds with a floor of one second, so 5 gives 5000 and 0 or a
        // negative value gives 1000. The threshold is kept at least 1.
        pregenWindowMs = Math.max(1000L, plugin.getConfig().getInt("preloaded-chunks.pregen-detect-seconds", 5) * 1000L);
        pregenThreshold = Math.max(1, plugin.getConfig().getInt("preloaded-chunks.pregen-chunk-threshold", 12));
    }

    public void reloadConfig() {
        loadConfig();
    }

    private void startTracker() {
        // The handle is kept so that shutdown can cancel the repeating trackPlayers run.
        trackerHandle = Scheduler.runGlobalTimer(plugin, this::trackPlayers, 20L, 20L);
    }

    private void trackPlayers() {
        Set<UUID> online = new HashSet<>();
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            online.add(player.getUniqueId());
            // On Folia the player's location must be read on the player's own region thread
            if (Scheduler.isFolia()) {
                Scheduler.runEntity(plugin, player, () -> recordPlayer(player));
            } else {
                recordPlayer(player);
            }
        }
        // Drops positions of players who went offline, so they no longer keep nearby chunks from
        // being counted.
        playerChunks.keySet().retainAll(online);
    }

    private void recordPlayer(Player player) {
        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world == null) return;
        // Shifting block coordinates right by 4 gives chunk coordinates and floors negatives:
        // block 33 is chunk 2, and block -1 is chunk -1.
        playerChunks.put(player.getUniqueId(),
                new PlayerPos(world.getName(), loc.getBlockX() >> 4, loc.getBlockZ() >> 4));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkLoad(ChunkLoadEvent event) {
        if (!pauseDuringPregen) return;
        // Only freshly generated chunks count; loading chunks that already exist is not treated as
        // pre-generation.
        if (!event.isNewChunk()) return;
        World world = event.getWorld();
        if (plugin.isWorldBlacklisted(world)) return;
        int cx = event.getChunk().getX();
        int cz = event.getChunk().getZ();
        // Chunks within view distance plus three of a player are attributed to that player; with a
        // view distance of 10 the margin is 13 chunks.
        int near = world.getViewDistance() + 3;
        if (isNearAnyPlayer(world.getName(), cx, cz, near)) return;
        recordPregen(world.getName());
    }

    private boolean isNearAnyPlayer(String world, int cx, int cz, int radius) {
        for (PlayerPos pos : playerChunks.values()) {
            if (!pos.world.equals(world)) continue;
            // Chebyshev distance, so the area is a square: a player at chunk (0,0) and a chunk at
            // (13,-5) give 13, which is within radius 13.
            int dist = Math.max(Math.abs(pos.cx - cx), Math.abs(pos.cz - cz));
            if (dist <= radius) return true;
        }
        return false;
    }

    private void recordPregen(String world) {
        long now = System.currentTimeMillis();
        // Timestamps are appended as they occur, so the deque stays roughly ascending, and prune
        // relies on that to stop at the first timestamp inside the window.
        Deque<Long> recent = pregenActivity.computeIfAbsent(world, k -> new ConcurrentLinkedDeque<>());
        recent.addLast(now);
        prune(recent, now - pregenWindowMs);
    }

    private void prune(Deque<Long> recent, long cutoff) {
        Long head;
        // Removes from the front only while the oldest timestamp is before cutoff; a timestamp
        // equal to cutoff is kept.
        while ((head = recent.peekFirst()) != null && head < cutoff) {
            recent.pollFirst();
        }
    }

    public boolean isProtected(World world, int cx, int cz) {
        if (world == null) return false;
        if (respectForceLoaded && world.isChunkForceLoaded(cx, cz)) return true;
        // Each check applies only when enabled in config; with both disabled, no chunk is reported
        // as protected.
        return respectPluginTickets && !world.getPluginChunkTickets(cx, cz).isEmpty();
    }

    public boolean isPregenActive(World world) {
        if (world == null) return false;
        Deque<Long> recent = pregenActivity.get(world.getName());
        if (recent == null) return false;
        // Pruning on read lets an idle world age out. With a 5000 ms window and a threshold of 12,
        // active means at least 12 qualifying chunks in the last 5 seconds.
        prune(recent, System.currentTimeMillis() - pregenWindowMs);
        return recent.size() >= pregenThreshold;
    }

    public boolean isPauseDuringPregen() {
        return pauseDuringPregen;
    }

    /**
     * Returns those of the known names that are installed as plugins, in array order.
     */
    public List<String> getDetectedPregenPlugins() {
        List<String> found = new ArrayList<>();
        for (String name : KNOWN_PREGEN) {
            if (plugin.getServer().getPluginManager().getPlugin(name) != null) {
                found.add(name);
            }
        }
        return found;
    }

    public void shutdown() {
        // Nulling the handle makes a repeated call skip the cancel.
        if (trackerHandle != null && !trackerHandle.isCancelled()) {
            trackerHandle.cancel();
            trackerHandle = null;
        }
        playerChunks.clear();
        pregenActivity.clear();
    }
}
