package com.galvilin.blockbreak.queue;

import com.galvilin.blockbreak.GalvilinBlockBreak;
import com.galvilin.blockbreak.config.PluginConfig;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

// Processes chunk destruction over multiple ticks for smooth performance.
// Manages boss bar display, progress tracking, and completion handling.
public class ChunkDestructionTask {

    /**
     * One instance runs one removal. It is started once via start() and ends through complete() or
     * cancel(), and both hide the boss bar.
     */
    private final GalvilinBlockBreak plugin;
    private final World world;
    private final Player initiator;
    private final Runnable onComplete;
    private final PluginConfig config;
    private final Set<Material> targetMaterials;

    // Drop radius settings
    private final Location center;
    /**
     * dropRadius is compared per axis, so the drop zone is a square of side 2*dropRadius+1 around
     * center.
     */
    private final int dropRadius;

    // Removal radius around the center
    private final int radius;

    // Drop limiting
    private final int maxDrops;
    /**
     * This counter is shared by every chunk of the task, so maxDrops caps the whole run. A
     * negative maxDrops means no cap, and 0 means nothing ever drops.
     */
    private final AtomicLong totalDrops;

    // Pre-computed chunk list
    private final List<ChunkPosition> chunkList;
    /**
     * This is the next index to hand out. It can end one past chunkList.size() because
     * processChunks increments it before checking the bound.
     */
    private final AtomicInteger chunkIndex;
    private final AtomicInteger processedChunks;
    private final AtomicLong blocksDestroyed;
    private final AtomicInteger skippedChunks;
    private final AtomicInteger emptyChunks;

    // Calculated total (known after chunk pre-computation)
    private int totalChunks;

    // Timing
    private long startTime;
    private BukkitTask task;

    // Boss bar (for multiple players)
    private BossBar bossBar;
    private final List<Player> bossBarViewers = new ArrayList<>();

    // Cancellation flag
    private boolean cancelled;

    // Track last logged milestone
    private int lastLoggedChunk;

    /**
     * Radius, drop radius and drop cap all come from the config.
     */
    public ChunkDestructionTask(GalvilinBlockBreak plugin, World world, Player initiator,
            Set<Material> targetMaterials, Location center, Runnable onComplete) {
        this(plugin, world, initiator, targetMaterials, center,
                plugin.getPluginConfig().getRadius(),
                plugin.getPluginConfig().getDefaultDropRadius(),
                plugin.getPluginConfig().getDefaultMaxDrops(),
                onComplete);
    }

    /**
     * A single int is the removal radius. Drop radius and drop cap come from the config.
     */
    public ChunkDestructionTask(GalvilinBlockBreak plugin, World world, Player initiator,
            Set<Material> targetMaterials, Location center,
            int radius, Runnable onComplete) {
        this(plugin, world, initiator, targetMaterials, center,
                radius, plugin.getPluginConfig().getDefaultDropRadius(),
                plugin.getPluginConfig().getDefaultMaxDrops(), onComplete);
    }

    /**
     * Two ints are dropRadius and maxDrops, not radius. The removal radius comes from the config.
     */
    public ChunkDestructionTask(GalvilinBlockBreak plugin, World world, Player initiator,
            Set<Material> targetMaterials, Location center,
            int dropRadius, int maxDrops, Runnable onComplete) {
        this(plugin, world, initiator, targetMaterials, center,
                plugin.getPluginConfig().getRadius(),
                dropRadius, maxDrops, onComplete);
    }

    /**
     * A null or empty targetMaterials means every non-air block is removed. center serves both as
     * the removal center and as the drop-radius center.
     */
    public ChunkDestructionTask(GalvilinBlockBreak plugin, World world, Player initiator,
            Set<Material> targetMaterials, Location center,
            int radius, int dropRadius, int maxDrops, Runnable onComplete) {
        this.plugin = plugin;
        this.world = world;
        this.initiator = initiator;
        this.targetMaterials = targetMaterials;
        this.center = center;
        this.onComplete = onComplete;
        this.config = plugin.getPluginConfig();
        this.radius = radius;
        this.dropRadius = dropRadius;
        this.maxDrops = maxDrops;
        this.totalDrops = new AtomicLong(0);
        this.chunkList = new ArrayList<>();
        this.chunkIndex = new AtomicInteger(0);
        this.processedChunks = new AtomicInteger(0);
        this.blocksDestroyed = new AtomicLong(0);
        this.skippedChunks = new AtomicInteger(0);
        this.emptyChunks = new AtomicInteger(0);
        this.cancelled = false;
        this.lastLoggedChunk = 0;
    }

    // Starts the destruction task
    public void start() {
        // startTime is set before queueing, so the reported duration includes the region-file
        // scan.
        this.startTime = System.currentTimeMillis();

        // Pre-compute all chunks to process
        queueAllWorldChunks();

        // With nothing queued, onComplete runs right away. No boss bar or task exists in that
        // case.
        if (chunkList.isEmpty()) {
            plugin.getLogger().warning("No chunks to process in world: " + world.getName());
            onComplete.run();
            return;
        }

        // Play start sound to initiator
        if (config.isStartSoundEnabled() && initiator != null && initiator.isOnline()) {
            initiator.playSound(initiator.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1.0f, 0.5f);
        }

        // Create boss bar if enabled
        if (config.isBossBarEnabled()) {
            createBossBar();
        }

        String targetName = (targetMaterials != null && !targetMaterials.isEmpty())
                ? targetMaterials.stream().map(Material::name).reduce((a, b) -> a + ", " + b)
                        .orElse("ALL BLOCKS")
                : "ALL BLOCKS";

        plugin.getLogger().info("Starting removal of " + targetName +
                " in " + totalChunks + " chunks within " + radius + " block radius in " + world.getName());

        // Start the repeating task
        task = new BukkitRunnable() {
            @Override
            public void run() {
                // This covers a run that was already scheduled when the flag was set. cleanup() is
                // harmless to repeat.
                if (cancelled) {
                    cleanup();
                    cancel();
                    return;
                }

                processChunks();

                // Pre-load upcoming chunks asynchronously for better I/O
                preloadChunks();

                // Check if complete
                if (chunkIndex.get() >= chunkList.size()) {
                    // The >= test is needed because the index can overshoot size by one.
                    // Completion happens in the same tick as the last chunk.
                    complete();
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, config.getTickDelay());
    }

    // Queues every chunk within the radius, chunks that already exist on disk first.
    // Region file headers are read to tell which chunks exist,
    // without loading any chunk data into memory.
    private void queueAllWorldChunks() {
        // These are block coordinates. >> 4 floors toward negative infinity, so block -1 lands in
        // chunk -1, where /16 would give 0.
        int cx = center.getBlockX();
        int cz = center.getBlockZ();
        int centerChunkX = cx >> 4;
        int centerChunkZ = cz >> 4;

        // Calculate chunk bounds that cover the radius
        int minChunkX = (cx - radius) >> 4;
        // Example: cx = 100 and radius = 40 give chunks 60>>4 = 3 through 140>>4 = 8, which is six
        // columns. The bounds form a square.
        int maxChunkX = (cx + radius) >> 4;
        int minChunkZ = (cz - radius) >> 4;
        int maxChunkZ = (cz + radius) >> 4;

        // Read region files to find chunks that actually exist on disk
        Set<Long> existingChunks = new HashSet<>();
        // Only the "region" folder is read. If it is missing, existingChunks stays empty and every
        // chunk goes to the to-generate list.
        File regionDir = new File(world.getWorldFolder(), "region");

        if (regionDir.isDirectory()) {
            File[] regionFiles = regionDir.listFiles((dir, name) -> name.endsWith(".mca"));
            if (regionFiles != null) {
                for (File regionFile : regionFiles) {
                    // Parse region coordinates from filename (r.X.Z.mca)
                    String name = regionFile.getName();
                    // Files not shaped r.X.Z.mca, or with non-numeric X or Z, are skipped.
                    String[] parts = name.split("\\.");
                    if (parts.length < 4)
                        continue; // r.X.Z.mca

                    int regionX, regionZ;
                    try {
                        regionX = Integer.parseInt(parts[1]);
                        regionZ = Integer.parseInt(parts[2]);
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    // Read the region file header (first 4KB contains chunk offsets)
                    try (RandomAccessFile raf = new RandomAccessFile(regionFile, "r")) {
                        // Skip files too short to hold the 4KB location table
                        if (raf.length() < 4096)
                            continue;

                        // The header holds 1024 entries of 4 bytes, one per chunk of the 32x32
                        // region.
                        byte[] header = new byte[4096];
                        raf.readFully(header);

                        // Each chunk has a 4-byte entry: 3 bytes offset (sector number) + 1 byte
                        // sector count
                        // The chunk counts as existing only if both are non-zero
                        for (int localX = 0; localX < 32; localX++) {
                            for (int localZ = 0; localZ < 32; localZ++) {
                                // Entries run along x within each z row. For example, localX = 3
                                // and localZ = 2 give (3 + 64) * 4 = 268.
                                int headerIndex = (localX + localZ * 32) * 4;
                                // The sector offset is a big-endian 3-byte value.
                                int offset = ((header[headerIndex] & 0xFF) << 16) |
                                        ((header[headerIndex + 1] & 0xFF) << 8) |
                                        (header[headerIndex + 2] & 0xFF);
                                int sectorCount = header[headerIndex + 3] & 0xFF;

                                if (offset != 0 && sectorCount != 0) {
                                    // Example: region r.-1.0 with localX = 5 gives chunkX = -32 +
                                    // 5 = -27.
                                    int chunkX = regionX * 32 + localX;
                                    int chunkZ = regionZ * 32 + localZ;
                                    existingChunks.add(chunkKey(chunkX, chunkZ));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // If reading fails (e.g., corrupt file), treat every chunk in this
                        // region as existing
                        for (int localX = 0; localX < 32; localX++) {
                            for (int localZ = 0; localZ < 32; localZ++) {
                                // This fallback only changes queue order. No chunk inside the
                                // bounds is dropped either way.
                                int chunkX = regionX * 32 + localX;
                                int chunkZ = regionZ * 32 + localZ;
                                existingChunks.add(chunkKey(chunkX, chunkZ));
                            }
                        }
                    }
                }
            }
        }

        // Split chunks within bounds into existing and to-generate lists
        List<ChunkPosition> existingList = new ArrayList<>();
        List<ChunkPosition> newList = new ArrayList<>();

        // Every chunk inside the bounds is queued. The disk check only decides which list it
        // joins.
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (existingChunks.contains(chunkKey(chunkX, chunkZ))) {
                    existingList.add(new ChunkPosition(chunkX, chunkZ));
                } else {
                    newList.add(new ChunkPosition(chunkX, chunkZ));
                }
            }
        }

        // Sort both lists by distance from center (closest first)
        Comparator<ChunkPosition> distComparator = (a, b) -> {
            // Squared distance skips the square root without changing the order.
            int distA = (a.x() - centerChunkX) * (a.x() - centerChunkX) + (a.z() - centerChunkZ) * (a.z() - centerChunkZ);
            int distB = (b.x() - centerChunkX) * (b.x() - centerChunkX) + (b.z() - centerChunkZ) * (b.z() - centerChunkZ);
            return Integer.compare(distA, distB);
        };
        existingList.sort(distComparator);
        newList.sort(distComparator);

        // Existing chunks first, new chunks after
        chunkList.addAll(existingList);
        chunkList.addAll(newList);
        totalChunks = chunkList.size();

        plugin.getLogger().info("Queued " + totalChunks + " chunks (" + existingList.size() + " existing + "
                + newList.size() + " to generate) in world " + world.getName());
    }

    private static long chunkKey(int x, int z) {
        // z is masked so a negative z does not sign-extend over x. For example, chunkKey(1, -1) is
        // 0x00000001FFFFFFFF, not -1.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // Pre-load chunks asynchronously for upcoming batches
    private void preloadChunks() {
        // Load up to 50 chunks ahead
        int startIndex = chunkIndex.get();
        // This runs after processChunks, so it requests the next 50 positions. Once the index
        // passes the end, the range is empty.
        int endIndex = Math.min(startIndex + 50, chunkList.size());

        for (int i = startIndex; i < endIndex; i++) {
            ChunkPosition pos = chunkList.get(i);
            // The request is fire-and-forget. processChunks still checks isChunkLoaded itself.
            if (!world.isChunkLoaded(pos.x(), pos.z())) {
                // getChunkAtAsync loads or generates the chunk asynchronously
                world.getChunkAtAsync(pos.x(), pos.z());
            }
        }
    }

    // Processes a batch of chunks with strict time budget enforcement
    private void processChunks() {
        long tickStartNanos = System.nanoTime();
        // Example: 5 ms per tick gives 5,000,000 ns.
        long maxNanos = config.getMaxMsPerTick() * 1_000_000L;
        int maxChunks = config.getChunksPerTick();

        int chunksProcessed = 0;

        while (chunksProcessed < maxChunks) {
            int idx = chunkIndex.getAndIncrement();
            if (idx >= chunkList.size()) {
                break;
            }

            ChunkPosition pos = chunkList.get(idx);

            // Skip unloaded chunks if config says so
            if (!world.isChunkLoaded(pos.x(), pos.z())) {
                // Skipped chunks count toward the per-tick cap and toward progress, but they never
                // reach the time check.
                if (config.isLoadedChunksOnly()) {
                    skippedChunks.incrementAndGet();
                    processedChunks.incrementAndGet();
                    chunksProcessed++;
                    continue;
                } else {
                    // Force load the chunk
                    world.loadChunk(pos.x(), pos.z(), true);
                }
            }

            // When loadChunk above is called with generate = true, chunks absent from disk are
            // created before being read here.
            Chunk chunk = world.getChunkAt(pos.x(), pos.z());

            // Destroy the target blocks in the chunk
            long destroyed = destroyChunkBlocks(chunk);

            if (destroyed == 0) {
                emptyChunks.incrementAndGet();
            }

            blocksDestroyed.addAndGet(destroyed);
            processedChunks.incrementAndGet();
            chunksProcessed++;

            // Check time budget after each chunk
            if (System.nanoTime() - tickStartNanos > maxNanos) {
                // The budget is checked only after a chunk finishes, so one large chunk can
                // overrun it. At least one chunk runs per tick when chunksPerTick >= 1.
                break;
            }
        }

        // Update feedback
        updateFeedback();
    }

    // Destroys blocks in a chunk that match the target materials, from the surface downward.
    // Blocks within dropRadius drop items (up to maxDrops limit); blocks outside get removed silently
    private long destroyChunkBlocks(Chunk chunk) {
        long destroyed = 0;
        int minY = world.getMinHeight();
        int centerX = center.getBlockX();
        int centerZ = center.getBlockZ();

        // Types are read from a snapshot taken once, while writes go to live blocks. Each position
        // is visited once, so a block's own change is never read back.
        ChunkSnapshot snapshot = chunk.getChunkSnapshot();
        boolean isSpecificTarget = targetMaterials != null && !targetMaterials.isEmpty();
        // Waterlogged stripping only applies when WATER is an explicit target. With no targets,
        // every non-air block is removed outright.
        boolean removeWaterlogged = !isSpecificTarget || targetMaterials.contains(Material.WATER);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = (chunk.getX() << 4) + x;
                int worldZ = (chunk.getZ() << 4) + z;

                // Check if this column is within the drop radius
                int distX = Math.abs(worldX - centerX);
                int distZ = Math.abs(worldZ - centerZ);
                // Example: with dropRadius 10, a column 10 blocks off on both axes is inside,
                // about 14 blocks away diagonally.
                boolean inDropRadius = distX <= dropRadius && distZ <= dropRadius;

                // Start from the surface, not from max world height,
                // and go down to min
                int startY = world.getHighestBlockYAt(worldX, worldZ, HeightMap.WORLD_SURFACE);

                for (int y = startY; y >= minY; y--) {
                    Material mat = snapshot.getBlockType(x, y, z);
                    if (mat == Material.AIR || mat == Material.CAVE_AIR || mat == Material.VOID_AIR) {
                        continue;
                    }

                    // If we have specific targets, only remove those
                    if (isSpecificTarget && !targetMaterials.contains(mat)) {
                        // Non-target blocks holding water lose only the water and stay in place.
                        // They are not added to destroyed.
                        if (removeWaterlogged) {
                            Block block = chunk.getBlock(x, y, z);
                            BlockData blockData = block.getBlockData();
                            if (blockData instanceof Waterlogged waterlogged) {
                                if (waterlogged.isWaterlogged()) {
                                    waterlogged.setWaterlogged(false);
                                    // Use applyPhysics = false to prevent water flowing while replacing
                                    block.setBlockData(waterlogged, false);
                                }
                            }
                        }
                        continue;
                    }

                    Block block = chunk.getBlock(x, y, z);

                    // Fluid blocks: don't drop items, just remove silently
                    boolean isFluid = (mat == Material.WATER || mat == Material.LAVA || mat == Material.BUBBLE_COLUMN);

                    // Decide whether to drop items:
                    // - within dropRadius (horizontal distance from center)
                    // - not a fluid block
                    // - either maxDrops < 0 (infinite) or under the limit
                    if (!isFluid && inDropRadius && (maxDrops < 0 || totalDrops.get() < maxDrops)) {
                        // breakNaturally drops items and counts toward maxDrops. The get and the
                        // increment are separate steps, which is fine because the task timer runs
                        // on the main thread.
                        block.breakNaturally();
                        totalDrops.incrementAndGet();
                    } else {
                        // Outside drop radius or past drop limit - remove silently (no items)
                        // Using setType with applyPhysics=false prevents physics updates and dropping items
                        block.setType(Material.AIR, false);
                    }

                    // Every removed block counts, whether it dropped items or was removed
                    // silently.
                    destroyed++;
                }
            }
        }

        return destroyed;
    }

    // Updates boss bar and action bar for all relevant players, throttles console
    // logging
    private void updateFeedback() {
        double progress = getProgress();
        int processed = processedChunks.get();
        String targetName = getTargetName();

        // Update boss bar
        if (bossBar != null) {
            // Clamped because Adventure boss bars accept progress only between 0 and 1.
            bossBar.progress((float) Math.min(1.0, progress));

            String bossBarText = config.formatProgress(
                    config.getBossBarFormat(),
                    targetName,
                    blocksDestroyed.get(),
                    progress * 100,
                    processed,
                    totalChunks);
            bossBar.name(Component.text(bossBarText).color(NamedTextColor.RED));
        }

        // Update action bar for initiating player
        if (config.isActionBarEnabled() && initiator != null && initiator.isOnline()) {
            String actionBarText = config.formatProgress(
                    config.getActionBarFormat(),
                    targetName,
                    blocksDestroyed.get(),
                    progress * 100,
                    processed,
                    totalChunks);
            initiator.sendActionBar(Component.text(actionBarText).color(NamedTextColor.RED));
        }

        // Console logging (throttled)
        if (config.isConsoleLogEnabled()) {
            int interval = config.getConsoleLogInterval();

            // A line is logged once the count since the last log reaches interval. Because whole
            // batches are added, logs can land at 103, then at 203 or later.
            if (processed - lastLoggedChunk >= interval) {
                int skipped = skippedChunks.get();
                int empty = emptyChunks.get();

                String extra = "";
                if (skipped > 0) {
                    extra += ", " + skipped + " skipped";
                }
                if (empty > 0) {
                    extra += ", " + empty + " empty";
                }

                plugin.getLogger().info(String.format("[%s] Progress: %.1f%% (%d/%d chunks, %,d %s removed%s)",
                        world.getName(), progress * 100, processed, totalChunks, blocksDestroyed.get(), targetName, extra));

                lastLoggedChunk = processed;
            }
        }
    }

    // Creates and shows the boss bar to all players in the world
    private void createBossBar() {
        // Any color other than the six listed, RED included, maps to RED.
        BossBar.Color color = switch (config.getBossBarColor()) {
            case PINK -> BossBar.Color.PINK;
            case BLUE -> BossBar.Color.BLUE;
            case GREEN -> BossBar.Color.GREEN;
            case YELLOW -> BossBar.Color.YELLOW;
            case PURPLE -> BossBar.Color.PURPLE;
            case WHITE -> BossBar.Color.WHITE;
            default -> BossBar.Color.RED;
        };

        String targetName = getTargetName();
        String initText = config.getBossBarInitFormat().replace("{block}", targetName);

        bossBar = BossBar.bossBar(
                Component.text(initText).color(NamedTextColor.RED),
                0.0f,
                color,
                BossBar.Overlay.PROGRESS);

        // Show to all players in the world
        for (Player player : world.getPlayers()) {
            // The bar is shown only to players who are in the world when the task starts.
            player.showBossBar(bossBar);
            bossBarViewers.add(player);
        }
    }

    // Called when destruction completes
    private void complete() {
        long duration = System.currentTimeMillis() - startTime;
        double seconds = duration / 1000.0;
        String targetName = getTargetName();

        // Skipped chunks were never read, so they are left out of the scanned count. Empty chunks
        // were scanned and stay in.
        int scannedChunks = totalChunks - skippedChunks.get();

        plugin.getLogger().info(String.format(
                "Removal complete for %s! Removed %,d %s in %d/%d chunks (%.2f seconds, %d skipped, %d empty)",
                world.getName(), blocksDestroyed.get(), targetName, scannedChunks, totalChunks, seconds, skippedChunks.get(), emptyChunks.get()));

        // Play completion sound
        if (config.isEndSoundEnabled() && initiator != null && initiator.isOnline()) {
            initiator.playSound(initiator.getLocation(), Sound.ENTITY_ENDER_DRAGON_DEATH, 1.0f, 1.0f);
        }

        // Send completion messages to initiator
        if (initiator != null && initiator.isOnline()) {
            String completeMsg = config.getMessageComplete();
            if (!completeMsg.isEmpty()) {
                initiator.sendMessage(Component.text(completeMsg).color(NamedTextColor.GREEN));
            }

            String detailsFormat = config.getMessageCompleteDetails();
            if (!detailsFormat.isEmpty()) {
                String details = config.formatMessage(
                        detailsFormat,
                        targetName,
                        blocksDestroyed.get(),
                        100.0,
                        seconds);
                initiator.sendMessage(Component.text(details).color(NamedTextColor.GRAY));
            }
        }

        // cleanup runs before onComplete, so the bar is already hidden when the caller reacts.
        cleanup();
        onComplete.run();
    }

    // Cancels the task
    public void cancel() {
        // The flag is set first, so cancel() also takes effect if it is called before start()
        // creates the task.
        cancelled = true;
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
        cleanup();
    }

    // Cleans up resources (boss bar, etc.)
    private void cleanup() {
        if (bossBar != null) {
            for (Player player : bossBarViewers) {
                player.hideBossBar(bossBar);
            }
            // Setting bossBar to null makes repeat calls a no-op, since cancel() and the cancelled
            // branch may both call cleanup().
            bossBar = null;
        }
    }

    // Gets the current progress as a fraction (0.0 to 1.0)
    public double getProgress() {
        // This also prevents division by zero before start() fills the list.
        if (totalChunks == 0)
            return 1.0;
        return (double) processedChunks.get() / totalChunks;
    }

    // Gets the destruction stats
    public DestructionManager.DestructionStats getStats() {
        // A new object is built on each call, holding the values read at that moment.
        return new DestructionManager.DestructionStats(
                totalChunks,
                processedChunks.get(),
                blocksDestroyed.get(),
                startTime,
                getProgress());
    }

    public Set<Material> getTargetMaterials() {
        return targetMaterials;
    }

    /**
     * This joins names the same way as start(), but falls back to "blocks" instead of "ALL
     * BLOCKS".
     */
    private String getTargetName() {
        if (targetMaterials != null && !targetMaterials.isEmpty()) {
            return targetMaterials.stream().map(Material::name).reduce((a, b) -> a + ", " + b)
                    .orElse("blocks");
        }
        return "blocks";
    }

    // Simple record to hold chunk coordinates
    private record ChunkPosition(int x, int z) {
    }
}
