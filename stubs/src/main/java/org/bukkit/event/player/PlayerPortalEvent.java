// Stand-in for the server API.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public record PlayerPortalEvent(Player getPlayer, Location getFrom, TeleportCause getCause) implements Event {
    /**
     * Just two causes; Bukkit's TeleportCause has many more.
     */
    public enum TeleportCause { NETHER_PORTAL, END_PORTAL }
}
