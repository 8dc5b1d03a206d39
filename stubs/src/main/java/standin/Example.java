// Stand-in for the server API: the example, which does the server's part for one block break.
package standin;

import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;

import com.galvilin.blockbreak.GalvilinBlockBreak;

import org.bukkit.Material;

public class Example {

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(Files.createTempDirectory("server").toFile());
        StandinWorld world = server.createWorld("world");
        // A 9 x 9 patch: stone on top of dirt, with sand at the corners.
        for (int x = 0; x < 9; x++) {
            for (int z = 0; z < 9; z++) {
                boolean corner = (x == 0 || x == 8) && (z == 0 || z == 8);
                world.getBlockAt(x, 64, z).setType(corner ? Material.SAND : Material.STONE, false);
                world.getBlockAt(x, 63, z).setType(Material.DIRT, false);
            }
        }
        StandinPlayer player = world.addPlayer("Steve", 4, 65, 4, "galvilin.blockbreak");
        GalvilinBlockBreak plugin = (GalvilinBlockBreak) server.loadPlugin();

        player.breakBlock(world.getBlockAt(4, 64, 4));
        // Tasks run only when tick() is called here, so the loop drives the scheduler by hand; a
        // real Bukkit server ticks its scheduler itself from the main loop.
        while (plugin.getDestructionManager().hasActiveTasks()) {
            server.getScheduler().tick();
        }

        player.getMessages().forEach(message -> System.out.println("Steve was sent: " + message));
        Map<Material, Integer> left = new EnumMap<>(Material.class);
        for (int x = 0; x < 9; x++) {
            for (int y = 63; y <= 64; y++) {
                for (int z = 0; z < 9; z++) {
                    left.merge(world.getBlockAt(x, y, z).getType(), 1, Integer::sum);
                }
            }
        }
        for (Material type : new Material[] {Material.STONE, Material.DIRT, Material.SAND}) {
            System.out.println(type + " left: " + left.getOrDefault(type, 0));
        }
        server.disablePlugin();
    }
}
