// Stand-in for Folia's API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public record GlobalRegionScheduler(Server server) {
    /**
     * Ignores the plugin; Folia throws if it is not enabled.
     */
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return server.schedule(task, initialDelayTicks, periodTicks);
    }
}
