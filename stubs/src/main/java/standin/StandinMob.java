// Stand-in for the server API: a living entity, which dies with a drop when its health reaches 0.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

public class StandinMob extends StandinEntity implements LivingEntity {

    private double health = 20;
    private Player killer;

    StandinMob(StandinWorld world, Location location, EntityType type) {
        super(world, location, type);
    }

    public double getHealth() { return health; }
    public Player getKiller() { return killer; }

    /** At 0 or below the mob dies: EntityDeathEvent, then its drop, then it leaves the world. */
    public void setHealth(double health) {
        this.health = health;
        if (health <= 0 && isValid()) {
            world.callEvent(new EntityDeathEvent(this));
            Location at = getLocation();
            world.spawn(EntityType.DROPPED_ITEM, at.getBlockX(), at.getBlockY(), at.getBlockZ());
            remove();
        }
    }

    /** Fires EntityDamageEvent; unless it is cancelled, its final damage comes off the health. */
    public void damage(double amount, Player source) {
        EntityDamageEvent event = new EntityDamageEvent(this, amount);
        world.callEvent(event);
        if (!event.isCancelled()) {
            if (source != null) {
                this.killer = source;
            }
            setHealth(Math.max(0, health - event.getFinalDamage()));
        }
    }

    static final class CreeperMob extends StandinMob implements Creeper {
        CreeperMob(StandinWorld world, Location location) {
            super(world, location, EntityType.CREEPER);
        }
    }

    static final class DragonMob extends StandinMob implements EnderDragon {
        DragonMob(StandinWorld world, Location location) {
            super(world, location, EntityType.ENDER_DRAGON);
        }
    }
}
