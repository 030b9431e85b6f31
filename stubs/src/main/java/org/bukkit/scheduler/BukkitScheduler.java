// Stand-in for the server API.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public record BukkitScheduler(Server server) {
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Ignores the plugin; Bukkit throws if it is disabled.
        return server.schedule(t -> task.run(), delay, period);
    }
}
