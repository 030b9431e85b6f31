// Stand-in for the server API.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import java.util.UUID;
import org.bukkit.Location;

public record Player(UUID getUniqueId, Location getLocation, EntityScheduler getScheduler) {}
