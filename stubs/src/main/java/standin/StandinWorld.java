// Stand-in for the server API: a world that keeps only its non-air blocks, its loaded chunks and its entities.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class StandinWorld implements World {

    /** What one position holds; air is never kept. */
    record Cell(Material type, boolean waterlogged) {}

    private final StandinServer server;
    private final String name;
    private final File folder;
    // chunk key -> column (local x * 16 + local z) -> y -> cell
    private final Map<Long, Map<Integer, NavigableMap<Integer, Cell>>> chunks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    StandinWorld(StandinServer server, String name, File folder) {
        this.server = server;
        this.name = name;
        this.folder = folder;
    }

    private static long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private NavigableMap<Integer, Cell> column(int x, int z) {
        Map<Integer, NavigableMap<Integer, Cell>> chunk = chunks.get(key(x >> 4, z >> 4));
        return chunk == null ? null : chunk.get((x & 15) * 16 + (z & 15));
    }

    Cell get(int x, int y, int z) {
        NavigableMap<Integer, Cell> column = column(x, z);
        return column == null ? null : column.get(y);
    }

    void set(int x, int y, int z, Cell cell) {
        long chunkKey = key(x >> 4, z >> 4);
        int columnKey = (x & 15) * 16 + (z & 15);
        if (cell.type().isAir()) {
            Map<Integer, NavigableMap<Integer, Cell>> chunk = chunks.get(chunkKey);
            NavigableMap<Integer, Cell> column = chunk == null ? null : chunk.get(columnKey);
            if (column != null && column.remove(y) != null && column.isEmpty()) {
                chunk.remove(columnKey);
                if (chunk.isEmpty()) {
                    chunks.remove(chunkKey);
                }
            }
        } else {
            chunks.computeIfAbsent(chunkKey, k -> new HashMap<>())
                    .computeIfAbsent(columnKey, k -> new TreeMap<>()).put(y, cell);
        }
    }

    void callEvent(Event event) {
        server.getPluginManager().callEvent(event);
    }

    public String getName() { return name; }
    public File getWorldFolder() { return folder; }
    /**
     * These heights are fixed at -64 and 320 for every world in this stub, while Bukkit takes them
     * from the world's dimension, which gives 0 and 256 in the nether.
     */
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    /**
     * The heightMap argument is ignored in this stub: the topmost kept non-air cell counts
     * whatever it is, while Bukkit uses the chosen heightmap to decide which blocks count, so
     * MOTION_BLOCKING_NO_LEAVES passes over leaves.
     */
    public int getHighestBlockYAt(int x, int z, HeightMap heightMap) {
        NavigableMap<Integer, Cell> column = column(x, z);
        return column == null ? getMinHeight() - 1 : column.lastKey();
    }

    public boolean isChunkLoaded(int x, int z) {
        return loadedChunks.contains(key(x, z));
    }

    /** Chunks that were never generated are generated empty, whatever generate says. */
    public boolean loadChunk(int x, int z, boolean generate) {
        loadedChunks.add(key(x, z));
        return true;
    }

    public Chunk getChunkAt(int x, int z) {
        loadChunk(x, z, true);
        return new ChunkView(this, x, z);
    }

    /** Loads the chunk at once, so the future is already complete. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    private record ChunkView(StandinWorld world, int x, int z) implements Chunk {

        public int getX() { return x; }
        public int getZ() { return z; }

        public Block getBlock(int localX, int y, int localZ) {
            return world.getBlockAt((x << 4) + localX, y, (z << 4) + localZ);
        }

        public ChunkSnapshot getChunkSnapshot() {
            Map<Integer, NavigableMap<Integer, Cell>> copy = new HashMap<>();
            world.chunks.getOrDefault(key(x, z), Map.of()).forEach((column, cells) -> copy.put(column, new TreeMap<>(cells)));
            return (localX, y, localZ) -> {
                NavigableMap<Integer, Cell> cells = copy.get(localX * 16 + localZ);
                Cell cell = cells == null ? null : cells.get(y);
                return cell == null ? Material.AIR : cell.type();
            };
        }
    }

    /** Puts a player with the given permissions into this world. */
    public StandinPlayer addPlayer(String name, double x, double y, double z, String... permissions) {
        StandinPlayer player = new StandinPlayer(this, new Location(this, x, y, z), name, Set.of(permissions));
        entities.add(player);
        return player;
    }

    /** Fires EntitySpawnEvent; unless it is cancelled, the entity joins the world. */
    public StandinEntity spawn(EntityType type, double x, double y, double z) {
        Location at = new Location(this, x, y, z);
        StandinEntity entity = switch (type) {
            case DROPPED_ITEM -> new StandinEntity(this, at, type);
            case ENDER_SIGNAL -> new StandinEntity.EyeOfEnder(this, at);
            case CREEPER -> new StandinMob.CreeperMob(this, at);
            case ENDER_DRAGON -> new StandinMob.DragonMob(this, at);
            default -> new StandinMob(this, at, type);
        };
        EntitySpawnEvent event = new EntitySpawnEvent(entity);
        callEvent(event);
        if (!event.isCancelled()) {
            entities.add(entity);
        }
        return entity;
    }

    /**
     * An explosion of the source: the non-air blocks within radius of it are listed in
     * EntityExplodeEvent and, unless it is cancelled, become AIR.
     */
    public void explode(Entity source, int radius) {
        Location at = source.getLocation();
        List<Block> blocks = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    Block block = getBlockAt(at.getBlockX() + dx, at.getBlockY() + dy, at.getBlockZ() + dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !block.getType().isAir()) {
                        blocks.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(source, at, blocks);
        callEvent(event);
        if (!event.isCancelled()) {
            for (Block block : event.blockList()) {
                block.setType(Material.AIR, true);
            }
        }
    }
}
