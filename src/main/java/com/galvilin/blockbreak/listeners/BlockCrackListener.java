/*
 * Reacts to a player damaging a block by scanning a cube around it for blocks of the same type. It
 * keeps the nearest ones, up to a per-player cap, and starts a repeating task that shows crack
 * progress on each of them to every player in that world. Each player has at most one animation,
 * tracked by UUID. A damage event at the same position is ignored, while a new position cancels
 * and resets the old animation first. The task's own stop check, the abort event and
 * cancelAnimation all clear the cracks by sending zero progress with the source ids that created
 * them.
 */
package com.galvilin.blockbreak.listeners;

import com.galvilin.blockbreak.GalvilinBlockBreak;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageAbortEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * When a player damages a block, the nearest blocks of the same type in a
 * surrounding box also show the cracking texture to all players in the world.
 * The scan radius and the number of animated blocks can be set per player.
 */
public class BlockCrackListener implements Listener {

    private final GalvilinBlockBreak plugin;
    /**
     * One entry per player; it is removed when the animation is cancelled or when the task stops
     * itself.
     */
    private final Map<UUID, AnimationData> activeAnimations = new ConcurrentHashMap<>();
    /**
     * Static, so ids stay distinct across every animated block and every player. Each id gets its
     * own crack overlay, and resetting it later needs the same id.
     */
    private static final AtomicInteger SOURCE_ID_COUNTER =
            new AtomicInteger(Integer.MIN_VALUE / 2);

    private static final int DEFAULT_SCAN_RADIUS = 10;
    private static final int DEFAULT_MAX_ANIMATED_BLOCKS = 200;
    /**
     * Overrides set through the setters and stored as given; a player without an entry uses the
     * class defaults.
     */
    private final Map<UUID, Integer> playerMaxBlocks = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> playerScanRadius = new ConcurrentHashMap<>();

    /**
     * blockX/Y/Z record the damaged block so a repeated damage event on the same position can be
     * recognized and skipped.
     */
    private record AnimationData(BukkitRunnable task, List<Location> locations, int[] sourceIds,
                                   int blockX, int blockY, int blockZ) {}
    
    public BlockCrackListener(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockDamage(BlockDamageEvent event) {
        Player player = event.getPlayer();
        Block damagedBlock = event.getBlock();
        Material targetMaterial = damagedBlock.getType();
        World world = damagedBlock.getWorld();

        // Insta-break events are skipped because the block breaks at once and no cracking phase
        // follows.
        if (targetMaterial.isAir() || event.getInstaBreak()) return;

        int bx = damagedBlock.getX();
        int by = damagedBlock.getY();
        int bz = damagedBlock.getZ();

        // Repeated damage events on the same block keep the running animation instead of
        // restarting the scan and resetting progress.
        AnimationData existing = activeAnimations.get(player.getUniqueId());
        if (existing != null && existing.blockX() == bx && existing.blockY() == by
                && existing.blockZ() == bz) {
            return;
        }

        // Damage at a different position first cancels and clears the old animation, so at most
        // one task per player sends cracks.
        if (existing != null) {
            cancelAnimation(player, world);
        }

        // Fixed radius scan
        // The box side is 2r+1. The default of 10 gives 21 per axis, so up to 9261 getBlockAt
        // calls run on the server thread for each newly damaged block. Y is clamped to the world
        // height, but X and Z are not.
        int scanRadius = playerScanRadius.getOrDefault(player.getUniqueId(), DEFAULT_SCAN_RADIUS);
        int minX = bx - scanRadius;
        int maxX = bx + scanRadius;
        int minZ = bz - scanRadius;
        int maxZ = bz + scanRadius;
        // getMaxHeight is exclusive, hence the -1. Example: by = -60 with radius 10 and a minimum
        // height of -64 gives minY = -64, not -70.
        int minY = Math.max(world.getMinHeight(), by - scanRadius);
        int maxY = Math.min(world.getMaxHeight() - 1, by + scanRadius);

        List<Location> allMatches = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    // The damaged block itself is left out, since the breaking player's own
                    // cracking already shows on it.
                    if (x == bx && y == by && z == bz) continue;
                    Block b = world.getBlockAt(x, y, z);
                    if (b.getType() == targetMaterial) {
                        allMatches.add(new Location(world, x, y, z));
                    }
                }
            }
        }

        // No task is created and nothing is stored when no other block of the type lies in range.
        if (allMatches.isEmpty()) return;

        // Orders the matches by squared distance from the damaged block, so the cap keeps the
        // closest ones. A block one step away (distance 1) comes before one two steps away
        // (distance 4).
        allMatches.sort((a, b) -> {
            double distA = (a.getBlockX() - bx) * (a.getBlockX() - bx)
                    + (a.getBlockY() - by) * (a.getBlockY() - by)
                    + (a.getBlockZ() - bz) * (a.getBlockZ() - bz);
            double distB = (b.getBlockX() - bx) * (b.getBlockX() - bx)
                    + (b.getBlockY() - by) * (b.getBlockY() - by)
                    + (b.getBlockZ() - bz) * (b.getBlockZ() - bz);
            return Double.compare(distA, distB);
        });

        int maxBlocks = playerMaxBlocks.getOrDefault(player.getUniqueId(), DEFAULT_MAX_ANIMATED_BLOCKS);
        // subList is a view of the sorted list; with 350 matches and the default cap of 200, the
        // 200 nearest are animated.
        List<Location> matchingLocations = allMatches.size() > maxBlocks
                ? allMatches.subList(0, maxBlocks)
                : allMatches;

        // One fresh id per animated block, in the same order as matchingLocations, so index i
        // pairs a location with its id.
        int[] sourceIds = new int[matchingLocations.size()];
        for (int i = 0; i < sourceIds.length; i++) {
            sourceIds[i] = SOURCE_ID_COUNTER.getAndIncrement();
        }

        BukkitRunnable task = new BukkitRunnable() {
            // Lives in this task instance, so each animation counts its own progress from zero.
            float progress = 0.0f;

            @Override
            public void run() {
                // Stops once the player leaves or the damaged block is no longer the target type,
                // for example after it was broken. It clears the cracks, drops the map entry and
                // cancels itself.
                if (!player.isOnline()
                        || world.getBlockAt(bx, by, bz).getType() != targetMaterial) {
                    resetAll(world, matchingLocations, sourceIds);
                    activeAnimations.remove(player.getUniqueId());
                    cancel();
                    return;
                }

                // Rises by 0.05 every run and is capped at 0.9, so after about 18 runs (36 ticks)
                // the cracks hold just short of full.
                progress += 0.05f;
                if (progress > 0.9f) progress = 0.9f;
                // Fetched on every run, so players who enter the world mid-animation also receive
                // the cracks.
                Collection<Player> viewers = world.getPlayers();
                for (int i = 0; i < matchingLocations.size(); i++) {
                    for (Player viewer : viewers) {
                        viewer.sendBlockDamage(matchingLocations.get(i), progress, sourceIds[i]);
                    }
                }
            }
        };

        // Stored before scheduling so a later event or cancelAnimation can find and stop this
        // task.
        activeAnimations.put(player.getUniqueId(),
                new AnimationData(task, matchingLocations, sourceIds, bx, by, bz));
        // First runs after 2 ticks, then every 2 ticks.
        task.runTaskTimer(plugin, 2L, 2L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockDamageAbort(BlockDamageAbortEvent event) {
        // Releasing the block stops and clears the player's animation; it does nothing if there is
        // none.
        cancelAnimation(event.getPlayer(), event.getBlock().getWorld());
    }

    private void cancelAnimation(Player player, World world) {
        AnimationData data = activeAnimations.remove(player.getUniqueId());
        if (data != null) {
            // BukkitRunnable.cancel throws IllegalStateException if the task was never scheduled,
            // and that case is ignored so the reset still runs.
            try { data.task().cancel(); } catch (IllegalStateException ignored) {}
            resetAll(world, data.locations(), data.sourceIds());
        }
    }

    public int getMaxBlocks(Player player) {
        return playerMaxBlocks.getOrDefault(player.getUniqueId(), DEFAULT_MAX_ANIMATED_BLOCKS);
    }

    public void setMaxBlocks(Player player, int max) {
        playerMaxBlocks.put(player.getUniqueId(), max);
    }

    public int getScanRadius(Player player) {
        return playerScanRadius.getOrDefault(player.getUniqueId(), DEFAULT_SCAN_RADIUS);
    }

    public void setScanRadius(Player player, int radius) {
        playerScanRadius.put(player.getUniqueId(), radius);
    }

    /**
     * Sends progress 0 with the original source id for each location, which removes that overlay
     * for each current viewer in the world.
     */
    private void resetAll(World world, List<Location> locations, int[] sourceIds) {
        Collection<Player> viewers = world.getPlayers();
        for (int i = 0; i < locations.size(); i++) {
            for (Player viewer : viewers) {
                viewer.sendBlockDamage(locations.get(i), 0.0f, sourceIds[i]);
            }
        }
    }
}
