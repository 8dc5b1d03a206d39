// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

import org.bukkit.Location;

public interface EnderSignal extends Entity {
    void setTargetLocation(Location location);
}
