/*
 * When a player kills any non-player entity outside a blacklisted world, the DestructionManager is
 * asked to remove every other entity of that type in the same world. The killer's drop limit is
 * fetched first and passed into that removal. The returned count is then logged and sent to the
 * killer as a red chat line.
 */
package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;
import com.galvilin.blockbreak.config.PluginConfig;
import com.galvilin.blockbreak.queue.DestructionManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

// Kills all entities in the world of the same type as the one a player just killed.
public class MobKillListener implements Listener {

    private final GalvilinBlockBreak plugin;

    public MobKillListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Bukkit leaves the killer null when no player caused the death, so environmental and
        // mob-on-mob deaths stop here.
        Player killer = event.getEntity().getKiller();

        // Only trigger for player kills
        if (killer == null) return;

        PluginConfig config = plugin.getPluginConfig();
        World world = entity.getWorld();

        // This check runs before the manager is touched, so a blacklisted world sees no removal,
        // log or message.
        if (config.isWorldBlacklisted(world.getName())) return;

        EntityType entityType = entity.getType();

        // Never wipe player entities
        if (entityType == EntityType.PLAYER) return;

        DestructionManager destructionManager = plugin.getDestructionManager();
        int maxDrops = destructionManager.getMaxDrops(killer);
        // The killed entity is passed along with its type, and count is whatever the manager
        // reports.
        int count = destructionManager.killAllEntitiesOfType(world, entityType, entity, maxDrops);

        String entityName = entityType.name();
        plugin.getLogger().info("Player " + killer.getName() + " killed a " + entityName
                + " - removed " + count + " more " + entityName + " in " + world.getName());

        killer.sendMessage(Component.text(
                "☠ Removed all " + entityName + " (" + count + " killed)")
                .color(NamedTextColor.DARK_RED));
    }
}
