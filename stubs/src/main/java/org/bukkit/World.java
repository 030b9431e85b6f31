// Stand-in for the server API.
package org.bukkit;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Set<Chunk> loaded = new LinkedHashSet<>(), forceLoaded = new HashSet<>();
    private final Map<Chunk, Set<Plugin>> tickets = new HashMap<>();

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public int getViewDistance() { return 10; }
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
    public boolean isChunkLoaded(int x, int z) { return loaded.contains(new Chunk(this, x, z)); }
    public Chunk[] getLoadedChunks() { return loaded.toArray(new Chunk[0]); }
    public boolean isChunkForceLoaded(int x, int z) { return forceLoaded.contains(new Chunk(this, x, z)); }
    /**
     * Passing false does nothing here, whereas Bukkit would clear the force-load.
     */
    public void setChunkForceLoaded(int x, int z, boolean forced) { if (forced) forceLoaded.add(new Chunk(this, x, z)); }
    public Collection<Plugin> getPluginChunkTickets(int x, int z) { return tickets.getOrDefault(new Chunk(this, x, z), Set.of()); }

    public void addPluginChunkTicket(int x, int z, Plugin plugin) {
        tickets.computeIfAbsent(new Chunk(this, x, z), k -> new HashSet<>()).add(plugin);
    }

    /**
     * Loads at once and returns nothing, unlike Paper's, which returns a future.
     */
    public void getChunkAtAsync(int x, int z) { loaded.add(new Chunk(this, x, z)); }
}
