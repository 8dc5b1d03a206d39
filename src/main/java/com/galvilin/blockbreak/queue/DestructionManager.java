package com.galvilin.blockbreak.queue;

import com.galvilin.blockbreak.GalvilinBlockBreak;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Менеджер глобальной очереди уничтожения.
 * Управляет всеми активными задачами уничтожения в разных мирах.
 */
public class DestructionManager {

    private final GalvilinBlockBreak plugin;

    // Активные задачи по мирам
    private final Map<String, List<ChunkDestructionTask>> activeTasks;

    // Настройки дропов для игроков
    private final Map<UUID, Integer> playerDropRadius;
    private final Map<UUID, Integer> playerMaxDrops;

    public DestructionManager(GalvilinBlockBreak plugin) {
        this.plugin = plugin;
        this.activeTasks = new ConcurrentHashMap<>();
        this.playerDropRadius = new ConcurrentHashMap<>();
        this.playerMaxDrops = new ConcurrentHashMap<>();
    }

    /**
     * Получает радиус дропов для игрока.
     */
    public int getDropRadius(Player player) {
        // The config default is read on every call, so players without their own value follow
        // config changes.
        return playerDropRadius.getOrDefault(
                player.getUniqueId(),
                plugin.getPluginConfig().getDefaultDropRadius()
        );
    }

    /**
     * Устанавливает радиус дропов для игрока.
     */
    public void setDropRadius(Player player, int radius) {
        playerDropRadius.put(player.getUniqueId(), radius);
    }

    /**
     * Получает максимум дропов для игрока.
     */
    public int getMaxDrops(Player player) {
        return playerMaxDrops.getOrDefault(
                player.getUniqueId(),
                plugin.getPluginConfig().getDefaultMaxDrops()
        );
    }

    /**
     * Устанавливает максимум дропов для игрока.
     */
    public void setMaxDrops(Player player, int maxDrops) {
        playerMaxDrops.put(player.getUniqueId(), maxDrops);
    }

    /**
     * Запускает уничтожение в мире.
     *
     * @param world          мир для обработки
     * @param initiator      игрок, запустивший уничтожение (для настроек дропов)
     * @param targetMaterials типы блоков для удаления (null — без фильтра)
     * @param center         центр уничтожения
     * @return true после запуска задачи
     */
    public boolean startDestruction(World world, Player initiator, Set<Material> targetMaterials, Location center) {
        String worldName = world.getName();

        // Определяем настройки дропов
        int dropRadius = initiator != null ? getDropRadius(initiator) : plugin.getPluginConfig().getDefaultDropRadius();
        int maxDrops = initiator != null ? getMaxDrops(initiator) : plugin.getPluginConfig().getDefaultMaxDrops();

        // Ссылка на задачу для колбэка очистки
        final ChunkDestructionTask[] taskRef = new ChunkDestructionTask[1];

        // Создаём задачу уничтожения
        ChunkDestructionTask task = new ChunkDestructionTask(
                plugin, world, initiator, targetMaterials, center,
                dropRadius, maxDrops,
                () -> removeTask(worldName, taskRef[0])
        );
        // The lambda cannot capture `task` before it is assigned, so a one-slot array holds it and
        // is filled right after construction. A completion callback fired before this line would
        // pass null to removeTask.
        taskRef[0] = task;

        // Регистрируем задачу
        activeTasks.computeIfAbsent(worldName, k -> new CopyOnWriteArrayList<>()).add(task);

        // Запускаем
        task.start();

        return true;
    }

    /**
     * Запускает уничтожение конкретного типа блоков.
     */
    public boolean startDestruction(World world, Player initiator, Material targetMaterial, Location center) {
        // A null material becomes a null set, which means no block filter. Set.of rejects null, so
        // the branch is required.
        Set<Material> materials = targetMaterial != null ? Set.of(targetMaterial) : null;
        return startDestruction(world, initiator, materials, center);
    }

    /**
     * Запускает уничтожение в заданном радиусе от центра.
     */
    public boolean startDestruction(World world, Player initiator, Set<Material> targetMaterials, Location center, int radius) {
        String worldName = world.getName();

        int dropRadius = initiator != null ? getDropRadius(initiator) : plugin.getPluginConfig().getDefaultDropRadius();
        int maxDrops = initiator != null ? getMaxDrops(initiator) : plugin.getPluginConfig().getDefaultMaxDrops();

        // Same array-holder pattern as the unbounded overload, because the callback needs the task
        // it belongs to.
        final ChunkDestructionTask[] taskRef = new ChunkDestructionTask[1];

        ChunkDestructionTask task = new ChunkDestructionTask(
                plugin, world, initiator, targetMaterials, center, radius,
                dropRadius, maxDrops,
                () -> removeTask(worldName, taskRef[0])
        );
        taskRef[0] = task;

        activeTasks.computeIfAbsent(worldName, k -> new CopyOnWriteArrayList<>()).add(task);
        // The task is registered before start() so that its completion callback always finds it in
        // the world's list.
        task.start();

        return true;
    }

    /**
     * Запускает уничтожение в мире от позиции игрока без фильтра по блокам.
     */
    public boolean startDestruction(World world, Player initiator) {
        // The initiator must be non-null here. Its current location becomes the centre.
        return startDestruction(world, initiator, (Set<Material>) null, initiator.getLocation());
    }

    /**
     * Быстрый kill всех entity заданного типа.
     *
     * @param world                мир
     * @param entityType           тип entity для удаления
     * @param excludeEntity        entity, которую нужно пропустить
     * @param maxEntitiesWithDrops макс. мобов с дропами (отрицательное = все)
     * @return количество убитых и удалённых
     */
    public int killAllEntitiesOfType(World world, EntityType entityType, Entity excludeEntity, int maxEntitiesWithDrops) {
        int killed = 0;
        int withDrops = 0;

        for (Entity entity : world.getEntities()) {
            if (entity.getType() == entityType) {
                if (!entity.equals(excludeEntity) && !(entity instanceof Player)) {
                    // A negative limit means every matching mob dies with drops. Once the limit is
                    // reached, the rest are removed without drops.
                    if (maxEntitiesWithDrops < 0 || withDrops < maxEntitiesWithDrops) {
                        // Only living entities count toward the drop limit. Non-living ones are
                        // removed either way but still add to the returned total.
                        if (entity instanceof LivingEntity living) {
                            living.setHealth(0);
                            withDrops++;
                        } else {
                            entity.remove();
                        }
                    } else {
                        entity.remove();
                    }
                    killed++;
                }
            }
        }

        return killed;
    }

    /**
     * Останавливает уничтожение в мире.
     *
     * @return true если было запущено уничтожение
     */
    public boolean stopDestruction(World world) {
        // The list is removed before cancelling, so completion callbacks triggered by cancel()
        // find no list and do nothing.
        List<ChunkDestructionTask> tasks = activeTasks.remove(world.getName());
        if (tasks != null && !tasks.isEmpty()) {
            for (ChunkDestructionTask task : tasks) {
                task.cancel();
            }
            return true;
        }
        return false;
    }

    /**
     * Останавливает уничтожение во всех мирах.
     */
    public void cancelAll() {
        for (List<ChunkDestructionTask> tasks : activeTasks.values()) {
            for (ChunkDestructionTask task : tasks) {
                task.cancel();
            }
        }
        // The map is cleared only after every task has been told to cancel.
        activeTasks.clear();
    }

    /**
     * Проверяет идёт ли уничтожение в мире.
     */
    public boolean isDestructionInProgress(World world) {
        List<ChunkDestructionTask> tasks = activeTasks.get(world.getName());
        return tasks != null && !tasks.isEmpty();
    }

    /**
     * Получает средний прогресс задач уничтожения в мире.
     */
    public double getProgress(World world) {
        List<ChunkDestructionTask> tasks = activeTasks.get(world.getName());
        if (tasks == null || tasks.isEmpty()) {
            return 0.0;
        }

        // This is an unweighted mean: tasks at 0.2 and 0.8 give 0.5, whatever their sizes.
        return tasks.stream()
                .mapToDouble(ChunkDestructionTask::getProgress)
                .average()
                .orElse(0.0);
    }

    /**
     * Получает список активных задач для мира.
     */
    public List<ChunkDestructionTask> getTasksForWorld(String worldName) {
        // Returns the live list for the world, or an immutable empty list when none is registered.
        return activeTasks.getOrDefault(worldName, List.of());
    }

    /**
     * Получает все активные миры.
     */
    public Set<String> getActiveWorlds() {
        // This is the live key view of the map, so it changes as tasks finish.
        return activeTasks.keySet();
    }

    /**
     * Проверяет есть ли хоть одна активная задача.
     */
    public boolean hasActiveTasks() {
        // removeTask drops a world's entry once its list empties, so a non-empty map normally
        // means some task is still registered.
        return !activeTasks.isEmpty();
    }

    /**
     * Удаляет завершённую задачу из списка.
     */
    private void removeTask(String worldName, ChunkDestructionTask task) {
        List<ChunkDestructionTask> tasks = activeTasks.get(worldName);
        if (tasks != null) {
            tasks.remove(task);
            if (tasks.isEmpty()) {
                activeTasks.remove(worldName);
            }
        }
    }

    /**
     * Record с информацией о статусе уничтожения.
     */
    public record DestructionStats(
            int totalChunks,
            int processedChunks,
            long blocksDestroyed,
            long startTime,
            double progress
    ) {
        public long getElapsedMillis() {
            return System.currentTimeMillis() - startTime;
        }

        public double getChunksPerSecond() {
            long elapsed = getElapsedMillis();
            // Double division by zero would give Infinity, so a zero elapsed time reports 0
            // instead.
            if (elapsed == 0) return 0;
            // For example, 50 chunks in 2500 ms gives 50 * 1000.0 / 2500 = 20.0 chunks per second.
            return (processedChunks * 1000.0) / elapsed;
        }
    }
}
