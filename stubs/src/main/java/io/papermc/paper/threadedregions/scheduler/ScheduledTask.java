// Stand-in for Folia's scheduled task: a task queued on an entity for a tick.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

public final class ScheduledTask {
    final Consumer<ScheduledTask> task;
    final Runnable retired;
    final long due;

    ScheduledTask(Consumer<ScheduledTask> task, Runnable retired, long due) {
        this.task = task;
        this.retired = retired;
        this.due = due;
    }
}
