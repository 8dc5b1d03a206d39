/*
 * Whenever an Eye of Ender signal spawns, its target is replaced with one fixed block coordinate
 * in the signal's own world, so every thrown eye flies toward that same point.
 */
package com.galvilin.blockbreak.listeners;

import org.bukkit.Location;
import org.bukkit.entity.EnderSignal;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;

/** Redirects all Eye of Ender signals toward a fixed coordinate. */
public class EnderEyeListener implements Listener {

    private static final int TARGET_X = 257;
    private static final int TARGET_Y = 72;
    private static final int TARGET_Z = 40;

    @EventHandler(ignoreCancelled = true)
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof EnderSignal eye)) return;

        // Built in the eye's own world, so the same coordinates apply in any world where one is
        // thrown.
        Location target = new Location(eye.getWorld(), TARGET_X, TARGET_Y, TARGET_Z);
        eye.setTargetLocation(target);
    }
}
