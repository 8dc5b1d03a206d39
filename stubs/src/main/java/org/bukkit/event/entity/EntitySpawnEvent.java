// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired before an entity joins its world; cancelling it keeps the entity out. */
public class EntitySpawnEvent extends Event implements Cancellable {

    private final Entity entity;

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    public EntitySpawnEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
