/*
 * Wraps another widget so it can sit at a different place in this screen's navigation column.
 * Rendering shifts the pose so the delegate appears at the wrapper's position. Mouse positions are
 * mapped back through sourceX and sourceY before clicks, releases and drags are forwarded, and
 * focus, keys and narration go straight to the delegate. With a palette, the wrapper becomes a
 * 24x24 archive panel and aligns the delegate inside it. For recognised right-tab SimpleButtons it
 * also clears their texture while they draw, so only their content shows over the panel.
 */
package com.lanbetro.tensurabestiary.client.widget;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.client.screen.ArchiveGraphics;
import com.lanbetro.tensurabestiary.client.screen.BestiaryPalette;
import com.lanbetro.tensurabestiary.mixin.client.SimpleButtonAccessor;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ImportedNavigationButton extends AbstractWidget {

    private final AbstractWidget delegate;
    @Nullable
    private final BestiaryPalette palette;
    private final float insetX;
    private final float insetY;
    /**
     * Set to false after the first render fails without the texture, and never set back.
     */
    private boolean useArchiveSkin = true;

    /**
     * Without a palette the wrapper matches the delegate's size, uses zero insets and scale 1, so
     * it only moves the delegate.
     */
    public ImportedNavigationButton(int x, int y, AbstractWidget delegate) {
        super(x, y, delegate.getWidth(), delegate.getHeight(), delegate.getMessage() == null ? Component.empty() : delegate.getMessage());
        this.delegate = delegate;
        this.palette = null;
        this.insetX = 0.0F;
        this.insetY = 0.0F;
    }

    public ImportedNavigationButton(int x, int y, AbstractWidget delegate, BestiaryPalette palette) {
        super(x, y, 24, 24, delegate.getMessage() == null ? Component.empty() : delegate.getMessage());
        this.delegate = delegate;
        this.palette = palette;
        this.insetX = horizontalInset(delegate);
        // Centres the delegate vertically: height 24 gives 0 and height 20 gives 2.
        this.insetY = (24 - delegate.getHeight()) / 2.0F;
    }

    private static float horizontalInset(AbstractWidget widget) {
        int iconX = nativeIconX(widget);
        // A recognised tab is shifted so its icon lands 4 px into the panel, matching
        // ArchiveNavigationButton; for example, iconX 2 gives an inset of 2. Any other widget is
        // centred, so width 21 gives 1.5.
        return iconX >= 0 ? 4 - iconX : (24 - widget.getWidth()) / 2.0F;
    }

    /**
     * Returns the icon's x offset inside a 21x24 tab for a few classes named by their fully
     * qualified names. It walks the superclass chain, so subclasses also match, and returns -1 for
     * any other class or size.
     */
    private static int nativeIconX(AbstractWidget widget) {
        if (widget.getWidth() != 21 || widget.getHeight() != 24) return -1;
        Class<?> type = widget.getClass();
        while (type != null) {
            switch (type.getName()) {
                case "com.lanbetro.tensuraalltheadventure.client.widget.GuildTabButton",
                     "com.lanbetro.tensurabestiary.client.integration.AddonMenuCompatibility$1" -> {
                    return 2;
                }
                case "com.lanbetro.tensuraencyclopedia.client.widget.EncyclopediaTabButton" -> {
                    return 1;
                }
            }
            type = type.getSuperclass();
        }
        return -1;
    }

    private double sourceX(double x) {
        // Offset from the wrapper's left edge, scaled by delegate width / 24 in palette mode; a
        // wrapper at 100 and a 21 px delegate at 300 map mouse x 112 to 300 + 12 * 0.875 = 310.5.
        return this.delegate.getX() + (x - this.getX()) * (this.palette == null ? 1.0 : this.delegate.getWidth() / 24.0);
    }

    private double sourceY(double y) {
        return this.delegate.getY() + (y - this.getY()) * (this.palette == null ? 1.0 : this.delegate.getHeight() / 24.0);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A hidden delegate also hides the wrapper's panel.
        if (!this.delegate.visible) return;
        if (this.palette != null) {
            ArchiveGraphics.panel(graphics, this.getX(), this.getY(), 24, 24, this.palette, this.isHoveredOrFocused());
            if (this.isHoveredOrFocused()) graphics.fill(this.getX() + 3, this.getY() + 3, this.getX() + 21, this.getY() + 21, this.palette.rowSelected());
        }
        graphics.pose().pushPose();
        // The finally block pops the pose even if the delegate throws, so the pose stack stays
        // balanced.
        try {
            graphics.pose().translate(this.getX() + this.insetX - this.delegate.getX(), this.getY() + this.insetY - this.delegate.getY(), 0.0F);
            renderDelegate(graphics, mouseX, mouseY, partialTick);
        } finally {
            graphics.pose().popPose();
        }
    }

    private void renderDelegate(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The texture is stripped only in palette mode, while useArchiveSkin holds, and only for a
        // recognised SimpleButton tab whose texture is RIGHT_TAB.
        SimpleButtonAccessor accessor = this.palette != null && this.useArchiveSkin && this.delegate instanceof SimpleButton && nativeIconX(this.delegate) >= 0 && ScreenHelper.RIGHT_TAB.equals(((SimpleButtonAccessor)this.delegate).tensuraBestiary$getTexture()) ? (SimpleButtonAccessor)this.delegate : null;
        ResourceLocation original = accessor == null ? null : accessor.tensuraBestiary$getTexture();
        try {
            if (accessor != null) accessor.tensuraBestiary$setTexture(null);
            this.delegate.render(graphics, (int)this.sourceX(mouseX), (int)this.sourceY(mouseY), partialTick);
        } catch (RuntimeException exception) {
            if (accessor == null) throw exception;
            this.useArchiveSkin = false;
            accessor.tensuraBestiary$setTexture(original);
            TensuraBestiary.LOGGER.debug("Addon tab requires its original texture: {}", this.delegate.getClass(), exception);
            this.delegate.render(graphics, (int)this.sourceX(mouseX), (int)this.sourceY(mouseY), partialTick);
        } finally {
            // Restores the texture on every path, so the delegate is never left without it.
            if (accessor != null) accessor.tensuraBestiary$setTexture(original);
        }
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Clicks are forwarded only if both widgets are visible, the delegate is active and the
        // pointer is inside the wrapper; releases and drags are forwarded without these checks.
        return this.visible && this.delegate.visible && this.delegate.isActive() && this.isMouseOver(x, y) && this.delegate.mouseClicked(this.sourceX(x), this.sourceY(y), button);
    }

    @Override
    public boolean mouseReleased(double x, double y, int button) {
        return this.delegate.mouseReleased(this.sourceX(x), this.sourceY(y), button);
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // Drag deltas use the same scale factors as positions.
        return this.delegate.mouseDragged(this.sourceX(x), this.sourceY(y), button, dx * (this.palette == null ? 1.0 : this.delegate.getWidth() / 24.0), dy * (this.palette == null ? 1.0 : this.delegate.getHeight() / 24.0));
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        this.delegate.setFocused(focused);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return this.delegate.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.delegate.updateNarration(output);
    }

    /**
     * Null while the delegate is hidden; SimpleButtons report their stored tooltip through the
     * accessor, and other widgets report their message.
     */
    @Nullable
    public Component hoverTooltip() {
        if (!this.delegate.visible) return null;
        if (this.delegate instanceof SimpleButton) return ((SimpleButtonAccessor)this.delegate).tensuraBestiary$getTooltip();
        return this.delegate.getMessage();
    }
}
