// Stand-in for the server API; main() is the example.
package org.bukkit;

import static org.bukkit.World.Environment.*;
import static org.bukkit.event.player.PlayerPortalEvent.TeleportCause.*;

import io.papermc.paper.threadedregions.scheduler.*;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.*;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);

    public static final class Task implements BukkitTask, ScheduledTask {
        private Consumer<? super Task> action;
        private long wait, period;
        private boolean cancelled;

        public void cancel() { cancelled = true; }
        public boolean isCancelled() { return cancelled; }
    }

    public World addWorld(String name, World.Environment environment) {
        return worlds.computeIfAbsent(name, key -> new World(name, environment));
    }

    public Player addPlayer(Location location) {
        players.add(new Player(UUID.randomUUID(), location, new EntityScheduler(this)));
        return players.get(players.size() - 1);
    }

    public World getWorld(String name) { return worlds.get(name); }
    /**
     * Returns the live list, which the tests clear; Bukkit's getOnlinePlayers gives a view that
     * cannot be modified.
     */
    public Collection<? extends Player> getOnlinePlayers() { return players; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return new BukkitScheduler(this); }
    public GlobalRegionScheduler getGlobalRegionScheduler() { return new GlobalRegionScheduler(this); }

    public Task schedule(Consumer<? super Task> action, long delay, long period) {
        Task task = new Task();
        task.action = action;
        task.wait = delay;
        task.period = period;
        tasks.add(task);
        return task;
    }

    /**
     * Scheduled tasks run only when this is called, unlike a real server, which ticks on its own.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || --task.wait > 0) continue;
                task.action.accept(task);
                task.wait = task.period > 0 ? task.period : Long.MAX_VALUE;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Location from = new Location(server.addWorld("world", NORMAL), 800, 64, -160);
        List<World> targets = List.of(server.addWorld("world_nether", NETHER), server.addWorld("world_the_end", THE_END));
        server.getPluginManager().loadPlugin();
        for (var cause : List.of(NETHER_PORTAL, END_PORTAL)) {
            server.getPluginManager().callEvent(new PlayerPortalEvent(server.addPlayer(from), from, cause));
        }
        for (World target : targets) {
            Chunk[] chunks = target.getLoadedChunks();
            Chunk middle = chunks[chunks.length / 2];
            System.out.printf("%s: %d chunks around %d, %d%n", target.getName(), chunks.length, middle.getX(), middle.getZ());
        }
    }
}
