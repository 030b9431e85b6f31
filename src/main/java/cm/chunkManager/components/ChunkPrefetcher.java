package cm.chunkManager.components;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Requests the chunks around a location without waiting for them, so the caller is never blocked.
 */
public class ChunkPrefetcher {

    public void prefetchArea(World world, Location center, int radius) {
        int centerX = center.getBlockX() >> 4;
        int centerZ = center.getBlockZ() >> 4;
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                world.getChunkAtAsync(x, z);
            }
        }
    }
}
