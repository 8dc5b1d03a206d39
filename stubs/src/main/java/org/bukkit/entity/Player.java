// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends LivingEntity, Audience {
    String getName();
    boolean hasPermission(String permission);
    boolean isOnline();
    void playSound(Location location, Sound sound, float volume, float pitch);
    void sendBlockDamage(Location location, float progress, int sourceId);
}
