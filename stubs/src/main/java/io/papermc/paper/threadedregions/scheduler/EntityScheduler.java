// Stand-in for Folia's API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public record EntityScheduler(Server server) {
    /**
     * The retired callback is ignored; Folia calls it if the entity is removed first.
     */
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return server.schedule(task, 1, 0);
    }
}
