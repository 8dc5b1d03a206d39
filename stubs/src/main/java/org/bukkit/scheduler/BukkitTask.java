// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
    boolean isCancelled();
}
