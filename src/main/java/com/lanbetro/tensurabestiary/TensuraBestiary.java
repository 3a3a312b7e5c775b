/*
 * Mod entry point. The constructor registers the client and common config specs and adds a
 * common-setup listener to the mod event bus. That listener uses enqueueWork to queue the quests
 * integration, so it runs on the main thread after the parallel setup phase instead of on a worker
 * thread.
 */
package com.lanbetro.tensurabestiary;

import com.lanbetro.tensurabestiary.config.BestiaryClientConfig;
import com.lanbetro.tensurabestiary.config.BestiaryQuestConfig;
import com.lanbetro.tensurabestiary.integration.ftb.FtbQuestsIntegration;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Common entry point for Tensura Bestiary.
 */
@Mod(TensuraBestiary.MOD_ID)
public final class TensuraBestiary {
    public static final String MOD_ID = "tensura_bestiary";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TensuraBestiary(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, BestiaryClientConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.COMMON, BestiaryQuestConfig.SPEC);
        modEventBus.addListener(TensuraBestiary::commonSetup);
        LOGGER.info("Tensura Bestiary initialized.");
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(FtbQuestsIntegration::initialize);
    }
}
