// Stand-in for the server API: an entity of a StandinWorld.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EnderSignal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class StandinEntity implements Entity {

    protected StandinWorld world;
    protected Location location;
    private final EntityType type;
    private final UUID uniqueId = UUID.randomUUID();
    private boolean removed;

    StandinEntity(StandinWorld world, Location location, EntityType type) {
        this.world = world;
        this.location = location;
        this.type = type;
    }

    public EntityType getType() { return type; }
    public World getWorld() { return world; }
    public Location getLocation() { return location; }
    public UUID getUniqueId() { return uniqueId; }
    public boolean isValid() { return !removed; }

    public void remove() {
        this.removed = true;
        world.removeEntity(this);
    }

    /** A thrown Eye of Ender. */
    public static final class EyeOfEnder extends StandinEntity implements EnderSignal {

        private Location targetLocation;

        EyeOfEnder(StandinWorld world, Location location) {
            super(world, location, EntityType.ENDER_SIGNAL);
        }

        public Location getTargetLocation() { return targetLocation; }
        /**
         * Only stores the target; Bukkit also steers the eye towards it.
         */
        public void setTargetLocation(Location location) { this.targetLocation = location; }
    }
}
