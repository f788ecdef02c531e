// Stand-in for Folia's entity scheduler: tasks run by tick while the entity is valid; once it is gone,
// each task's retired callback runs instead.
package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public final class EntityScheduler {
    private final BooleanSupplier valid;
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private long tick;

    public EntityScheduler(BooleanSupplier valid) { this.valid = valid; }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    /** Null when the entity is already gone: nothing is queued and nothing runs. */
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delay) {
        if (!valid.getAsBoolean()) return null;
        // A delay below 1 still runs after one tick here; Folia throws for it.
        ScheduledTask scheduled = new ScheduledTask(task, retired, tick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    public boolean pending() { return !tasks.isEmpty(); }

    public void tick() {
        tick++;
        boolean alive = valid.getAsBoolean();
        for (ScheduledTask t : List.copyOf(tasks)) {
            if (alive && t.due > tick) continue;
            tasks.remove(t);
            if (alive) t.task.accept(t);
            else if (t.retired != null) t.retired.run();
        }
    }
}
