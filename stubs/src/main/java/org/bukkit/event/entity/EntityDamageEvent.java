// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired before damage is taken from an entity's health. */
public class EntityDamageEvent extends Event implements Cancellable {

    private final Entity entity;
    private double damage;

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public EntityDamageEvent(Entity entity, double damage) {
        this.entity = entity;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    /** No armour or effects here, so this is the damage as set. */
    public double getFinalDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
}
