/*
 * Immutable row pairing an entity id, its display name and its recorded stats, as listed by the
 * client cache.
 */
package com.lanbetro.tensurabestiary.client.data;

import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record ClientBestiaryEntry(ResourceLocation entityId, Component name,
                                  BestiaryEntryStats stats) {
}
