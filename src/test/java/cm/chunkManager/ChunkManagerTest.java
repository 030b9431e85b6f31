/*
 * Drives the plugin end to end on the stub server: each test builds a fresh server and loads the
 * plugin through plugin.yml, then fires events and advances ticks by hand. Stub handlers run
 * synchronously and chunk requests load at once, so assertions can check state right after the
 * triggering call.
 */
package cm.chunkManager;

import static org.bukkit.World.Environment.*;
import static org.bukkit.event.player.PlayerPortalEvent.TeleportCause.*;
import static org.junit.jupiter.api.Assertions.*;

import cm.chunkManager.components.PreloadGuard;
import java.util.List;
import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.*;
import org.bukkit.event.world.ChunkLoadEvent;
import org.junit.jupiter.api.Test;

class ChunkManagerTest {

    private final Server server = new Server();
    private final World world = server.addWorld("world", NORMAL), nether = server.addWorld("world_nether", NETHER);
    private final Player player = server.addPlayer(new Location(world, 0, 64, 0));
    private final ChunkManager plugin;
    private final PreloadGuard guard;

    ChunkManagerTest() throws Exception {
        plugin = (ChunkManager) server.getPluginManager().loadPlugin();
        guard = plugin.getPreloadGuard();
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /**
     * Each trip uses a new player at (x, 64, x), so no earlier trip's cooldown can block it.
     */
    private void portal(World from, int x, PlayerPortalEvent.TeleportCause cause) {
        Location location = new Location(from, x, 64, x);
        call(new PlayerPortalEvent(server.addPlayer(location), location, cause));
    }

    /**
     * Fires 12 loads at z 0 from chunk x onward, then reads the guard's verdict for that world.
     */
    private boolean pregenAfter(World in, int x, boolean isNew) { // 12: the default threshold
        for (int i = 0; i < 12; i++) call(new ChunkLoadEvent(new Chunk(in, x + i, 0), isNew));
        return guard.isPregenActive(in);
    }

    private void set(String path, Object value) {
        plugin.getConfig().set("preloaded-chunks." + path, value);
        guard.reloadConfig();
    }

    @Test
    void disableStopsTracker() {
        server.getPluginManager().disablePlugin(plugin);
        server.tick(40);
        assertTrue(pregenAfter(world, 0, true));
    }

    /**
     * 800 blocks scale to 100 in the nether, chunk 6, so radius 2 spans chunks 4 to 8; -10 becomes
     * -80, chunk -5, spanning -7 to -3; each asserted chunk is a corner of its square.
     */
    @Test
    void netherPortal() {
        portal(world, 800, NETHER_PORTAL);
        portal(nether, -10, NETHER_PORTAL);
        assertTrue(nether.isChunkLoaded(4, 8) && world.isChunkLoaded(-7, -3));
    }

    /**
     * The first trip comes before the end world exists and must not throw; both asserted chunks
     * are corners of radius-2 squares around chunk 0, 0, not around x 800.
     */
    @Test
    void endPortal() {
        portal(world, 800, END_PORTAL);
        World end = server.addWorld("world_the_end", THE_END);
        portal(world, 800, END_PORTAL);
        portal(end, 800, END_PORTAL);
        assertTrue(end.isChunkLoaded(-2, -2) && world.isChunkLoaded(2, 2));
    }

    /**
     * Only the second trip, at x 800, reaches nether chunk 6, and that chunk stays unloaded until
     * the quit clears the cooldown.
     */
    @Test
    void cooldownLastsUntilQuit() {
        call(new PlayerPortalEvent(player, player.getLocation(), NETHER_PORTAL));
        Event again = new PlayerPortalEvent(player, new Location(world, 800, 64, 0), NETHER_PORTAL);
        call(again);
        assertFalse(nether.isChunkLoaded(6, 0));
        call(new PlayerQuitEvent(player));
        call(again);
        assertTrue(nether.isChunkLoaded(6, 0));
    }

    /**
     * Radius 1 gives a 3 by 3 square, 9 chunks, around nether chunk 0, and the disabled trip adds
     * none.
     */
    @Test
    void portalSettings() {
        plugin.getPortalPreloader().setRadius(1);
        portal(world, 0, NETHER_PORTAL);
        plugin.getPortalPreloader().setEnabled(false);
        portal(world, 800, NETHER_PORTAL);
        assertEquals(9, nether.getLoadedChunks().length);
    }

    @Test
    void trackedPlayersMaskNearbyChunks() {
        server.tick(21);
        assertFalse(pregenAfter(world, 2, true));
        server.getOnlinePlayers().clear();
        server.tick(20);
        assertTrue(pregenAfter(world, 2, true));
    }

    @Test
    void pregenCountsNewFarChunksInWindow() throws Exception {
        server.tick(21);
        set("pregen-detect-seconds", 1);
        // No reload is needed here because the blacklist is read from the config on each check.
        plugin.getConfig().set("blacklisted-worlds", List.of("world_nether"));
        assertFalse(pregenAfter(world, 14, false) || pregenAfter(nether, 14, true));
        assertTrue(pregenAfter(world, 14, true));
        // 1.1 seconds outlast the 1-second window set above.
        Thread.sleep(1100);
        assertFalse(pregenAfter(world, 13, true)); // chunk 13 is near the player
        set("pause-unload-during-pregen", false);
        assertFalse(pregenAfter(world, 14, true));
    }

    @Test
    void protectedChunksAndReload() {
        world.setChunkForceLoaded(1, 1, true);
        world.addPluginChunkTicket(2, 2, plugin);
        assertTrue(guard.isProtected(world, 1, 1) && guard.isProtected(world, 2, 2) && !guard.isProtected(world, 3, 3));
        set("respect-force-loaded", false);
        set("respect-plugin-tickets", false);
        assertFalse(guard.isProtected(world, 1, 1) || guard.isProtected(world, 2, 2));
    }

    @Test
    void detectsPregenPlugins() {
        server.getPluginManager().addPlugin("Terra", plugin);
        assertEquals(List.of("Terra"), guard.getDetectedPregenPlugins());
    }
}
