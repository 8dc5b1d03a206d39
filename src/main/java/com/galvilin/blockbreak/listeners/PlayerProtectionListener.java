package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

// Prevents player death: when damage would drop health below 1 HP,
// the damage is reduced so the player stays at 1 HP.
// If the player is already at 1 HP or below, the damage is cancelled entirely.
public class PlayerProtectionListener implements Listener {

    private final GalvilinBlockBreak plugin;

    public PlayerProtectionListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after most other listeners, so getFinalDamage() already reflects their changes.
     * Cancelled events are skipped.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        double healthAfter = player.getHealth() - event.getFinalDamage();

        // Example: a player at 5 HP taking 8 final damage would reach -3, so damage is set to 4
        // and the player ends at 1 HP.
        if (healthAfter < 1.0) {
            // Reduce incoming damage so health stays at 1 HP.
            double allowedDamage = player.getHealth() - 1.0;
            // At exactly 1 HP allowedDamage is 0, so the hit is cancelled instead of being set to
            // zero.
            if (allowedDamage <= 0) {
                // Player is already at 1 HP (or below), cancel entirely
                event.setCancelled(true);
            } else {
                event.setDamage(allowedDamage);
            }
        }
    }
}
