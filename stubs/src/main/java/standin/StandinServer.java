// Stand-in for the server API: the server, which loads the plug-in named by plugin.yml and holds its worlds and console.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server {

    private final File folder;
    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final List<String> console = new ArrayList<>();
    private JavaPlugin plugin;

    /** Worlds and the plugins/ folder are kept in folder. */
    public StandinServer(File folder) {
        this.folder = folder;
    }

    public StandinPluginManager getPluginManager() { return pluginManager; }
    public StandinScheduler getScheduler() { return scheduler; }
    /** Every line that a plug-in logged, as "LEVEL [name] message". */
    public List<String> getConsole() { return console; }

    public StandinWorld createWorld(String name) {
        return new StandinWorld(this, name, new File(folder, name));
    }

    /** Reads plugin.yml from the classpath, builds its main class, and enables it. */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                console.add(record.getLevel() + " [" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Class<?> main = Class.forName((String) description.get("main"));
        this.plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), logger);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        plugin.onDisable();
    }
}
