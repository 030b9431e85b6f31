// Stand-in for the server API.
package org.bukkit;

public record Chunk(World getWorld, int getX, int getZ) {}
