/*
 * Mixin accessor that reads a Tensura SimpleScreen's imageWidth and imageHeight when the screen is
 * cast to this interface.
 */
package com.lanbetro.tensurabestiary.mixin.client;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SimpleScreen.class, remap = false)
public interface SimpleScreenAccessor {
    @Accessor("imageWidth")
    int tensuraBestiary$getImageWidth();

    @Accessor("imageHeight")
    int tensuraBestiary$getImageHeight();
}
