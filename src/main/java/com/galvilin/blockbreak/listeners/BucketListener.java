/*
 * Handles a bucket fill by an authorized player in a non-blacklisted world. It maps the resulting
 * bucket to water or lava and hands that fluid, with the clicked block as origin, to the
 * destruction manager. A blacklisted world returns without a message. There is no confirmation
 * step and no in-progress check here before startDestruction is called.
 */
package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;
import com.galvilin.blockbreak.config.PluginConfig;
import com.galvilin.blockbreak.queue.DestructionManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketFillEvent;

/**
 * Listens for player bucket fill events and triggers fluid removal
 * when a player fills a bucket with water or lava in a non-blacklisted world.
 */
public class BucketListener implements Listener {

    private final GalvilinBlockBreak plugin;

    public BucketListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBucketFill(PlayerBucketFillEvent event) {
        Player player = event.getPlayer();
        PluginConfig config = plugin.getPluginConfig();
        DestructionManager destructionManager = plugin.getDestructionManager();

        // Unauthorized fills continue as normal bucket use with no further action.
        if (!isPlayerAuthorized(player, config)) {
            return;
        }

        World world = player.getWorld();

        if (config.isWorldBlacklisted(world.getName())) {
            return;
        }

        // Determine which fluid was filled from the resulting bucket item
        Material resultBucket = event.getItemStack().getType();
        Material fluidMaterial;
        if (resultBucket == Material.WATER_BUCKET) {
            fluidMaterial = Material.WATER;
        } else if (resultBucket == Material.LAVA_BUCKET) {
            fluidMaterial = Material.LAVA;
        } else {
            // Any other result type is ignored and leaves the fill untouched.
            return;
        }

        String targetName = fluidMaterial.name();

        String startMessage = config.getMessageStart();
        if (!startMessage.isEmpty()) {
            player.sendMessage(Component.text(startMessage.replace("{block}", targetName))
                    .color(NamedTextColor.DARK_RED));
        }

        plugin.getLogger().info("Player " + player.getName() + " triggered removal of " +
                targetName + " in " + world.getName() + " via bucket collection");

        // The clicked block's location is the starting point passed to the destruction manager.
        destructionManager.startDestruction(world, player, fluidMaterial, event.getBlockClicked().getLocation());
    }

    /**
     * Check if a player is authorized to trigger the destruction process.
     */
    private boolean isPlayerAuthorized(Player player, PluginConfig config) {
        // Permission counts only when permission mode is on; otherwise, or without the permission,
        // the lowercased allowed-player list decides.
        if (config.isUsePermission() && player.hasPermission("galvilin.blockbreak")) {
            return true;
        }
        return config.isPlayerAllowed(player.getName());
    }
}
