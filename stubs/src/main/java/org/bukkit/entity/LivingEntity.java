// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    double getHealth();
    /** 0 kills the entity. */
    void setHealth(double health);
    /** The player that dealt the kill, or null. */
    Player getKiller();
}
