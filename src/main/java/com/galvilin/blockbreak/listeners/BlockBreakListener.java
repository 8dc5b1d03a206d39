package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;
import com.galvilin.blockbreak.config.PluginConfig;
import com.galvilin.blockbreak.queue.DestructionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Listens for block break events and starts a destruction of the
 * broken block's type (or all blocks) around the broken block.
 */
public class BlockBreakListener implements Listener {
    
    private final GalvilinBlockBreak plugin;
    /**
     * Maps a player UUID to the time in milliseconds of their first, unconfirmed break. An entry
     * is removed only when it is confirmed or found expired.
     */
    private final Map<UUID, Long> pendingConfirmations;
    
    public BlockBreakListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
        this.pendingConfirmations = new HashMap<>();
    }
    
    /**
     * ignoreCancelled means breaks already cancelled by lower-priority handlers never start a
     * destruction.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        PluginConfig config = plugin.getPluginConfig();
        DestructionManager destructionManager = plugin.getDestructionManager();
        
        // Only authorized players trigger the destruction process
        if (!isPlayerAuthorized(player, config)) {
            return;
        }
        
        // Authorization is checked first, so unauthorized players see no messages. None of the
        // early returns below cancel the event, so the broken block itself still breaks normally.
        World world = player.getWorld();
        
        // Check if world is blacklisted
        if (config.isWorldBlacklisted(world.getName())) {
            String msg = config.getMessageWorldBlacklisted();
            // An empty configured message suppresses the chat line, but the destruction is still
            // refused.
            if (!msg.isEmpty()) {
                player.sendMessage(Component.text(msg).color(NamedTextColor.RED));
            }
            return;
        }
        
        // Check if destruction is already in progress
        if (destructionManager.isDestructionInProgress(world) && !config.isAllowDuringDestruction()) {
            String msg = config.getMessageAlreadyInProgress();
            if (!msg.isEmpty()) {
                // The progress value is multiplied by 100 for {percent}. For example, 0.425 shows
                // as "42.5".
                double progress = destructionManager.getProgress(world) * 100;
                msg = msg.replace("{percent}", String.format("%.1f", progress));
                player.sendMessage(Component.text(msg).color(NamedTextColor.YELLOW));
            }
            return;
        }
        
        // Handle confirmation requirement
        if (config.isRequireConfirmation()) {
            // The first break only records the time and prompts, and that block still breaks. A
            // second break within 5000 ms falls through and starts the destruction.
            if (!hasPendingConfirmation(player)) {
                setPendingConfirmation(player);
                String warning = config.getMessageConfirmWarning();
                if (!warning.isEmpty()) {
                    player.sendMessage(Component.text(warning).color(NamedTextColor.RED));
                }
                String prompt = config.getMessageConfirmPrompt();
                if (!prompt.isEmpty()) {
                    player.sendMessage(Component.text(prompt).color(NamedTextColor.YELLOW));
                }
                return;
            }
            // The entry is cleared before starting, so every later trigger needs its own
            // confirmation.
            clearPendingConfirmation(player);
        }
        
        // Get the block type that was broken (for logging and type matching)
        Material brokenBlockType = event.getBlock().getType();
        Location blockLocation = event.getBlock().getLocation();

        // Determine which block type to target:
        // Match specific type by default, or null for all blocks.
        Material targetMaterial = config.isMatchBlockType() ? brokenBlockType : null;
        String targetName = targetMaterial != null ? targetMaterial.name() : "ALL BLOCKS";

        // Send start message
        String startMessage = config.getMessageStart();
        if (!startMessage.isEmpty()) {
            player.sendMessage(Component.text(startMessage.replace("{block}", targetName))
                    .color(NamedTextColor.DARK_RED));
        }

        plugin.getLogger().info("Player " + player.getName() + " triggered removal of " +
                targetName + " in " + world.getName() + " (radius: " + config.getRadius() + ")");

        // Start the destruction at the location of the broken block,
        // with the matching target type.
        destructionManager.startDestruction(world, player, targetMaterial, blockLocation);
    }
    
    /**
     * Check if a player is authorized to trigger the destruction process.
     */
    private boolean isPlayerAuthorized(Player player, PluginConfig config) {
        // If permission-based and player has permission, allow
        if (config.isUsePermission() && player.hasPermission("galvilin.blockbreak")) {
            // With use-permission off, only the allowed-players list counts. With it on, either
            // the permission or the list is enough.
            return true;
        }
        
        // If player is in the allowed list, allow
        if (config.isPlayerAllowed(player.getName())) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Check if player has a pending confirmation (within timeout).
     */
    private boolean hasPendingConfirmation(Player player) {
        Long confirmTime = pendingConfirmations.get(player.getUniqueId());
        if (confirmTime == null) {
            return false;
        }
        
        // Confirmation expires after 5 seconds
        long elapsed = System.currentTimeMillis() - confirmTime;
        // Expiry is checked lazily on the next break. Exactly 5000 ms still counts as confirmed.
        if (elapsed > 5000) {
            pendingConfirmations.remove(player.getUniqueId());
            return false;
        }
        
        return true;
    }
    
    /**
     * Set a pending confirmation for a player.
     */
    private void setPendingConfirmation(Player player) {
        pendingConfirmations.put(player.getUniqueId(), System.currentTimeMillis());
    }
    
    /**
     * Clear a pending confirmation for a player.
     */
    private void clearPendingConfirmation(Player player) {
        pendingConfirmations.remove(player.getUniqueId());
    }
}
