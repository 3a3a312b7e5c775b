// Stand-in for Tensura's SimpleButton: a textured button (the texture drawn as a placeholder)
// with a tooltip shown on hover. It implements the Bestiary's accessor itself: that is the
// stand-in's Mixin.
package io.github.manasmods.tensura.client.screen.widgets;

import com.lanbetro.tensurabestiary.mixin.client.SimpleButtonAccessor;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SimpleButton extends Button implements SimpleButtonAccessor {
    private ResourceLocation texture;
    private final ResourceLocation hoveredTexture;
    private final Component tooltip;
    private final Button.OnPress onPress;
    private int u;
    private int v;

    public SimpleButton(int x, int y, int width, int height, ResourceLocation texture, ResourceLocation hoveredTexture,
                        Component tooltip, Button.OnPress onPress) {
        super(x, y, width, height, tooltip == null ? Component.empty() : tooltip, onPress, DEFAULT_NARRATION);
        this.texture = texture;
        this.hoveredTexture = hoveredTexture;
        this.tooltip = tooltip;
        this.onPress = onPress;
    }

    public void overrideUvOffset(int u, int v) {
        this.u = u;
        this.v = v;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        ResourceLocation shown = isHoveredOrFocused() && hoveredTexture != null ? hoveredTexture : texture;
        if (shown != null) graphics.blit(shown, getX(), getY(), u, v, getWidth(), getHeight());
        if (isHovered && tooltip != null) {
            graphics.renderComponentTooltip(Minecraft.getInstance().font, List.of(tooltip), mouseX, mouseY);
        }
    }

    @Override
    public Component tensuraBestiary$getTooltip() {
        return tooltip;
    }

    @Override
    public ResourceLocation tensuraBestiary$getTexture() {
        return texture;
    }

    @Override
    public void tensuraBestiary$setTexture(ResourceLocation texture) {
        this.texture = texture;
    }

    @Override
    public Button.OnPress tensuraBestiary$getOnPress() {
        return onPress;
    }
}
