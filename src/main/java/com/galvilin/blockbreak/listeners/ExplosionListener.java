package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;
import com.galvilin.blockbreak.config.PluginConfig;
import com.galvilin.blockbreak.queue.DestructionManager;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

// Watches for Creeper / Ender Dragon explosions and triggers BlockBreak removal of
// whatever block types were destroyed by the explosion.
//   - Creeper explosion: starts one removal per exploded block type around the explosion
//   - Ender Dragon explosion: removes ALL blocks of the exploded types world-wide
public class ExplosionListener implements Listener {

    private final GalvilinBlockBreak plugin;

    public ExplosionListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled explosions are skipped, so a removal only starts for explosions that go ahead.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // Guard before the instanceof checks and the getType() call below, which all read the
        // exploding entity.
        if (event.getEntity() == null) return;

        boolean isCreeper = event.getEntity() instanceof Creeper;
        boolean isDragon = event.getEntity() instanceof EnderDragon;

        // Explosions from any other entity type are ignored.
        if (!isCreeper && !isDragon) return;

        PluginConfig config = plugin.getPluginConfig();
        World world = event.getLocation().getWorld();
        if (config.isWorldBlacklisted(world.getName())) return;

        // Collect unique exploded block types
        Set<Material> explodedTypes = new HashSet<>();
        // blockList() holds the blocks this explosion breaks. The HashSet drops duplicates, so ten
        // broken stone blocks give one STONE entry.
        for (Block block : event.blockList()) {
            Material type = block.getType();
            if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) {
                explodedTypes.add(type);
            }
        }

        // An explosion that broke only air starts no removal and sends no message.
        if (explodedTypes.isEmpty()) return;

        DestructionManager destructionManager = plugin.getDestructionManager();
        Location center = event.getLocation();
        String entityName = event.getEntity().getType().name();
        // Names follow HashSet iteration order, which is unspecified. The joined text is only used
        // for the log and chat.
        String targetNames = explodedTypes.stream().map(Material::name).reduce((a, b) -> a + ", " + b).orElse("UNKNOWN");

        plugin.getLogger().info("Explosion by " + entityName + " triggered removal of ["
                + targetNames + "] in " + world.getName()
                + (isDragon ? " (WORLD-WIDE)" : ""));

        // The dragon starts one removal covering every exploded type. A creeper starts a separate
        // removal per type, so three types mean three tasks.
        if (isDragon) {
            // Radius large enough to cover the whole world
            destructionManager.startDestruction(world, null, explodedTypes, center, 29999984);
        } else {
            // Creeper - one removal per exploded type, using the default radius
            for (Material type : explodedTypes) {
                destructionManager.startDestruction(world, null, type, center);
            }
        }

        // Notify nearby players
        for (Player player : world.getPlayers()) {
            // world.getPlayers() only returns players in the explosion's world, so distance()
            // never compares locations across worlds. The cutoff is a straight-line 200 blocks.
            if (player.getLocation().distance(center) < 200) {
                player.sendMessage(Component.text(
                        "☠ Explosion destroyed all [" + targetNames + "]!")
                        .color(NamedTextColor.DARK_RED));
            }
        }
    }
}
