/*
 * Mixin accessor that, once a Tensura SimpleButton is cast to it, reads the button's tooltip,
 * texture and press handler and can replace its texture.
 */
package com.lanbetro.tensurabestiary.mixin.client;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = SimpleButton.class, remap = false)
public interface SimpleButtonAccessor {
    @Accessor("tooltip")
    Component tensuraBestiary$getTooltip();

    @Accessor("texture")
    ResourceLocation tensuraBestiary$getTexture();

    /**
     * Uses the same field name as the getter; Mixin tells them apart by the method signature.
     */
    @Accessor("texture")
    void tensuraBestiary$setTexture(ResourceLocation texture);

    @Accessor("onPress")
    Button.OnPress tensuraBestiary$getOnPress();
}
