// Stand-in for Minecraft's client entry point: the stand-in game. It loads the mods as FML does,
// then runs one integrated server (overworld and nether) and client with one player, reading typed
// commands from standard input, one a line; each command is followed by one game tick.
package net.minecraft.client.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import io.github.manasmods.tensura.util.client.ScreenHelper;

public class Main {
    private static final long SEED = 20240601L;
    private static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Rimuru".getBytes(StandardCharsets.UTF_8));
    private static Minecraft minecraft;
    /** Tensura's own menu key, which opens its menu screen 4. */
    private static KeyMapping tensuraMenuKey;

    /** The saved world: saved data files by name, and the player's saved persistent data. */
    private final Map<String, CompoundTag> files = new HashMap<>();
    private CompoundTag savedPlayerData = new CompoundTag();
    private MinecraftServer server;
    private ServerPlayer player;
    private int tickCount;
    private int mouseX;
    private int mouseY;
    private final Commands commands = new Commands(this);

    public static void main(String[] args) throws IOException {
        Main game = new Main();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!game.execute(line)) break;
        }
    }

    /** Loads the mods on first use, then starts a new world and logs the player in. */
    public Main() {
        if (!load()) ModLoader.loadConfigs();
        startServer();
    }

    /** Loads the mods once; false when they were loaded before. */
    private static synchronized boolean load() {
        if (minecraft != null) return false;
        // The game logs at INFO even where Maven's -q asked its own log for errors only.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("java.awt.headless", "true");
        minecraft = new Minecraft();
        tensuraMenuKey = new KeyMapping("tensura.keybinding.main_gui", KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, 'R', "tensura.category.keybinding");
        minecraft.options.keyMappings = new KeyMapping[] {tensuraMenuKey};
        ModLoader.load(minecraft.options);
        // Tensura reads its key after the mods' own client tick listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientTickEvent.Post.class, event -> {
            while (tensuraMenuKey.consumeClick()) {
                if (minecraft.screen == null) ScreenHelper.openScreen(4);
            }
        });
        return true;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ServerPlayer player() {
        return player;
    }

    public ServerQuestFile quests() {
        return commands.quests;
    }

    /** Runs one typed command and the game tick after it; false once the game should quit. */
    public boolean execute(String line) {
        System.out.println("> " + line);
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return true;
        String[] words = trimmed.split("\\s+");
        if (words[0].equals("quit")) return false;
        try {
            if (!commands.run(words, trimmed)) System.out.println("Unknown command: " + words[0]);
        } catch (IllegalArgumentException exception) {
            System.out.println(exception.getMessage());
        }
        if (!words[0].equals("tick")) tick();
        return true;
    }

    void tick() {
        tickCount++;
        commands.quests.tick(player, tickCount);
        if (minecraft.screen != null) minecraft.screen.tick();
        // Only ClientTickEvent.Post is posted; NeoForge also posts ClientTickEvent.Pre at the
        // start of each client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void startServer() {
        server = new MinecraftServer(files, SEED);
        logIn();
    }

    private void logIn() {
        minecraft.setScreen(null);
        player = new ServerPlayer(server.overworld(), PLAYER_ID);
        player.setPersistentData(savedPlayerData.copy());
        player.setPos(0, 64, 0);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        commands.quests.logIn(player);
        // No ClientPlayerNetworkEvent.LoggingIn is posted for the client, unlike NeoForge, which
        // posts it when the local player joins, matching the LoggingOut posted in logOut().
        minecraft.level = new Level(player.level().dimension().location(), biomeAt(player), SEED);
        minecraft.player = new Player(minecraft.level);
    }

    private void logOut() {
        minecraft.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.player = null;
        minecraft.level = null;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayerData = player.getPersistentData().copy();
    }

    private static ResourceLocation biomeAt(Entity entity) {
        return entity.level().getBiome(entity.blockPosition()).unwrapKey().orElseThrow().location();
    }

    void relog() {
        logOut();
        logIn();
        System.out.println("Logged out and in again");
    }

    void restart() {
        logOut();
        server.saveAllChunks();
        System.out.println("Saved the world and stopped the server");
        startServer();
        System.out.println("Server started again");
    }

    void die() {
        ServerPlayer respawned = new ServerPlayer(server.overworld(), player.getUUID());
        respawned.setPos(0, 64, 0);
        // No LivingDeathEvent is posted for the player before this Clone, unlike a real death,
        // where the server posts it for the dying player first.
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        player = respawned;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        minecraft.level = new Level(player.level().dimension().location(), biomeAt(player), SEED);
        minecraft.player = new Player(minecraft.level);
        System.out.println("You died, and respawned in the overworld");
    }

    void goTo(String dimensionId, String biomeId) {
        ResourceLocation dimension = ResourceLocation.tryParse(dimensionId);
        ServerLevel level = dimension == null ? null : server.getLevel(dimension);
        if (level == null) throw new IllegalArgumentException("Unknown dimension: " + dimensionId);
        ResourceLocation biome = ResourceLocation.tryParse(biomeId);
        JsonArray biomes = BuiltInRegistries.DIMENSIONS.getAsJsonArray(dimension.toString());
        if (biome == null || !biomes.contains(new com.google.gson.JsonPrimitive(biome.toString()))) {
            throw new IllegalArgumentException("Unknown biome in " + dimension + ": " + biomeId);
        }
        // No PlayerChangedDimensionEvent is posted, unlike the server, which posts it after moving
        // a player to another dimension.
        player.setLevel(level);
        player.setPos(player.getX() + 1000, 64, 0);
        level.setBiome(player.blockPosition(), biome);
        minecraft.level = new Level(dimension, biome, SEED);
        minecraft.player.setLevel(minecraft.level);
        System.out.println("Moved to " + dimension + ", " + biome);
    }

    /** The player kills count mobs of the type where it stands, as the server runs a death. */
    void kill(String id, int count) {
        ResourceLocation typeId = ResourceLocation.tryParse(id);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(typeId).orElse(null);
        if (type == null) throw new IllegalArgumentException("Unknown entity type: " + id);
        if (!type.canSummon()) throw new IllegalArgumentException("Cannot summon " + typeId);
        for (int index = 0; index < count; index++) {
            Entity entity = type.create(player.level());
            if (!(entity instanceof LivingEntity victim)) {
                throw new IllegalArgumentException(typeId + " is not a living entity");
            }
            victim.setPos(player.getX(), player.getY(), player.getZ());
            DamageSource source = new DamageSource(player);
            if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, source)).isCanceled()) {
                System.out.println(typeId + " did not die");
                continue;
            }
            List<ItemEntity> drops = drops(victim);
            // The drops are only listed, never added to the level; the server spawns each drop of
            // an uncancelled LivingDropsEvent as an item in the world.
            boolean dropped = !NeoForge.EVENT_BUS.post(new LivingDropsEvent(victim, source, drops)).isCanceled();
            System.out.println("Killed " + typeId + (dropped && !drops.isEmpty() ? ", dropped " + String.join(", ",
                    drops.stream().map(drop -> drop.getItem().getCount() + " "
                            + BuiltInRegistries.ITEM.getKey(drop.getItem().getItem())).toList()) : ""));
        }
    }

    private static List<ItemEntity> drops(LivingEntity victim) {
        List<ItemEntity> drops = new ArrayList<>();
        JsonObject table = victim.getType().data().getAsJsonObject("drops");
        if (table == null) return drops;
        EntityType<?> itemType = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("item"));
        for (Map.Entry<String, JsonElement> drop : table.entrySet()) {
            JsonArray range = drop.getValue().getAsJsonArray();
            int minimum = range.get(0).getAsInt();
            // Counts come from the type's [min, max] range, not from a loot table as in Minecraft:
            // for [0, 2], 0 + nextInt(3) gives 0 to 2, and 0 adds no drop.
            int amount = minimum + victim.level().random.nextInt(range.get(1).getAsInt() - minimum + 1);
            if (amount > 0) {
                drops.add(new ItemEntity(itemType, victim.level(), new ItemStack(
                        BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(drop.getKey())), amount)));
            }
        }
        return drops;
    }

    /** Sets a config value by its path; an enum by name, a list from its items. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void config(String path, List<String> values) {
        for (ModContainer container : ModLoader.containers()) {
            for (ModConfig config : container.getConfigs()) {
                for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues()) {
                    if (!String.join(".", value.getPath()).equals(path)) continue;
                    if (value instanceof ModConfigSpec.EnumValue enumValue) {
                        if (values.size() != 1) throw new IllegalArgumentException("Give one value for " + path);
                        Object constant = Arrays.stream(enumValue.getEnumClass().getEnumConstants())
                                .filter(option -> ((Enum<?>) option).name().equalsIgnoreCase(values.get(0)))
                                .findFirst().orElseThrow(() -> new IllegalArgumentException("Invalid value for " + path
                                        + ": " + values.get(0) + "; allowed: "
                                        + Arrays.toString(enumValue.getEnumClass().getEnumConstants())));
                        enumValue.set(constant);
                    } else {
                        ((ModConfigSpec.ConfigValue) value).set(List.copyOf(values));
                    }
                    System.out.println("Set " + path + " to " + value.get());
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Unknown config value: " + path);
    }

    /** A key press: to the open screen, else to the key mappings. */
    void key(int keyCode, KeyModifier modifier) {
        hold(modifier, true);
        try {
            if (minecraft.screen != null) {
                minecraft.screen.keyPressed(keyCode, 0, modifier == KeyModifier.NONE ? 0 : 1 << modifier.ordinal());
            } else {
                // Only click is called, not KeyMapping.set, and no release follows, so no mapping
                // is marked held; Minecraft's keyboard handler also sets the mapping down on press
                // and up on release.
                KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(keyCode));
            }
        } finally {
            hold(modifier, false);
        }
    }

    static void hold(KeyModifier modifier, boolean down) {
        if (modifier != KeyModifier.NONE) InputConstants.setKeyDown(modifier.getKey(), down);
    }

    void bind(String name, int keyCode, KeyModifier modifier) {
        KeyMapping mapping = Arrays.stream(minecraft.options.keyMappings).filter(key -> key.getName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown key mapping: " + name));
        mapping.setKeyModifierAndCode(modifier, InputConstants.Type.KEYSYM.getOrCreate(keyCode));
        // Nothing is saved here, unlike Minecraft, which writes its options file when a key is
        // rebound.
        KeyMapping.resetMapping();
        System.out.println("Bound " + name + " to " + (modifier == KeyModifier.NONE ? "" : modifier + "+")
                + Commands.keyName(keyCode));
    }

    void mouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (minecraft.screen == null) throw new IllegalArgumentException("No screen is open");
        minecraft.screen.mouseMoved(x, y);
    }

    int mouseX() {
        return mouseX;
    }

    int mouseY() {
        return mouseY;
    }
}
