// Stand-in for the server API: one position of a StandinWorld.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.EntityType;

public class StandinBlock implements Block {

    private final StandinWorld world;
    private final int x;
    private final int y;
    private final int z;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() {
        StandinWorld.Cell cell = world.get(x, y, z);
        return cell == null ? Material.AIR : cell.type();
    }

    /**
     * applyPhysics is ignored, so no neighbour updates follow, unlike Bukkit, which applies
     * physics when it is true.
     */
    public void setType(Material type, boolean applyPhysics) {
        world.set(x, y, z, new StandinWorld.Cell(type, false));
    }

    public BlockData getBlockData() {
        StandinWorld.Cell cell = world.get(x, y, z);
        Material type = getType();
        // OAK_SLAB is the one type here that can hold water.
        return type == Material.OAK_SLAB ? new WaterloggableData(type, cell.waterlogged()) : new Data(type);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        Data state = (Data) data;
        world.set(x, y, z, new StandinWorld.Cell(state.type,
                state instanceof WaterloggableData waterloggable && waterloggable.waterlogged));
    }

    /** The block drops as an item entity and becomes AIR. */
    public boolean breakNaturally() {
        // Always one dropped item whatever the type, where Bukkit drops what the block yields,
        // which may be none or several.
        if (getType().isAir()) {
            return false;
        }
        setType(Material.AIR, true);
        world.spawn(EntityType.DROPPED_ITEM, x, y, z);
        return true;
    }

    private static class Data implements BlockData {

        private final Material type;

        private Data(Material type) {
            this.type = type;
        }
    }

    private static final class WaterloggableData extends Data implements Waterlogged {

        private boolean waterlogged;

        private WaterloggableData(Material type, boolean waterlogged) {
            super(type);
            this.waterlogged = waterlogged;
        }

        public boolean isWaterlogged() { return waterlogged; }
        public void setWaterlogged(boolean waterlogged) { this.waterlogged = waterlogged; }
    }
}
