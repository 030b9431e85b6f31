// Stand-in for Folia's API.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    void cancel();
    boolean isCancelled();
}
