// Stand-in for the server API.
package org.bukkit.event.world;

import org.bukkit.*;
import org.bukkit.event.Event;

public record ChunkLoadEvent(Chunk getChunk, boolean isNewChunk) implements Event {
    public World getWorld() { return getChunk.getWorld(); }
}
