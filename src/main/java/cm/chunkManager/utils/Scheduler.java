/*
 * Chooses between Folia's region schedulers and the Bukkit scheduler by whether Folia's
 * RegionizedServer class is present, deciding once when the class loads. Each scheduled task comes
 * back wrapped in a Handle, so callers can cancel or poll it without knowing which backend made
 * it.
 */
package cm.chunkManager.utils;

import java.util.function.BooleanSupplier;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs timers on the Bukkit scheduler, or on the global region scheduler on Folia, and player
 * tasks on the player's own scheduler.
 */
public final class Scheduler {

    private static final boolean FOLIA = detectFolia();

    private static boolean detectFolia() {
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isFolia() {
        return FOLIA;
    }

    public static Handle runGlobalTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        if (FOLIA) {
            ScheduledTask scheduled = plugin.getServer().getGlobalRegionScheduler()
                    .runAtFixedRate(plugin, t -> task.run(), delay, period);
            return new Handle(scheduled::cancel, scheduled::isCancelled);
        }
        BukkitTask scheduled = plugin.getServer().getScheduler().runTaskTimer(plugin, task, delay, period);
        return new Handle(scheduled::cancel, scheduled::isCancelled);
    }

    public static void runEntity(JavaPlugin plugin, Player player, Runnable task) {
        // Null is passed as the retired callback, so if the player is removed before the task
        // runs, the task is dropped with no fallback.
        player.getScheduler().run(plugin, t -> task.run(), null);
    }

    /**
     * Holds method references to the scheduled task, so cancel and isCancelled act on that live
     * task.
     */
    public record Handle(Runnable canceller, BooleanSupplier cancelled) {

        public void cancel() {
            canceller.run();
        }

        public boolean isCancelled() {
            return cancelled.getAsBoolean();
        }
    }
}
