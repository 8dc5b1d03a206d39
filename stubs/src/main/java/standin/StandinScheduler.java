// Stand-in for the server API: the scheduler, which runs its tasks only when tick() is called.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.scheduler.BukkitTask;

public class StandinScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** A delay of 0 runs on the next tick, like a delay of 1. */
    public BukkitTask runTaskTimer(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    /** One server tick: every task that is due runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private static final class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        public void cancel() { this.cancelled = true; }
        public boolean isCancelled() { return cancelled; }
    }
}
