// Stand-in for the server API: only the members that the plug-in and the host call.
package org.bukkit.entity;

public interface EnderDragon extends LivingEntity {
}
