// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    EntityType getType();
    World getWorld();
    Location getLocation();
    UUID getUniqueId();
    void remove();
}
