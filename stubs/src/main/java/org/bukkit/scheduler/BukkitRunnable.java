// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandinServer;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /** Runs after delay ticks, then every period ticks, until cancelled. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        StandinServer server = (StandinServer) ((JavaPlugin) plugin).getServer();
        this.task = server.getScheduler().runTaskTimer(this, delay, period);
        return task;
    }

    public void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }
}
