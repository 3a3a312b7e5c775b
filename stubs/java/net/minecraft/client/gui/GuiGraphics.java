// Stand-in for Minecraft's GuiGraphics: draws into an image (scale image pixels a GUI pixel)
// through its pose stack, and keeps each text it drew with its GUI position. Textures and item
// icons, which the stand-in game does not have, are drawn as blank placeholders.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image, int scale) {
        this.graphics = image.createGraphics();
        this.scale = scale;
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public PoseStack pose() {
        return pose;
    }

    /** Each text drawn so far, as "text" @ x,y in GUI pixels. */
    public List<String> drawnTexts() {
        return texts;
    }

    private void applyPose() {
        double[] last = pose.last();
        graphics.setTransform(new AffineTransform(last[2] * scale, 0, 0, last[3] * scale, last[0] * scale, last[1] * scale));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        graphics.setColor(new Color(color, true));
        graphics.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        applyPose();
        graphics.setFont(font.awtFont());
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        // The shadow flag is ignored here; with it true, Minecraft first draws a darker copy of
        // the text one pixel down and right.
        graphics.drawString(text, x, y + 7);
        double[] last = pose.last();
        texts.add("\"" + text + "\" @ " + Math.round(last[0] + x * last[2]) + "," + Math.round(last[1] + y * last[3]));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        // Only the plain string is drawn, so styles inside the component such as colour are lost;
        // Minecraft draws them.
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        placeholder(x, y, width, height);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        placeholder(x, y, width, height);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) placeholder(x, y, 16, 16);
    }

    private void placeholder(int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0x60B0B0B0);
        fill(x, y, x + width, y + 1, 0xA0E0E0E0);
        fill(x, y + height - 1, x + width, y + height, 0xA0404040);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int width = lines.stream().mapToInt(font::width).max().orElse(0);
        pose.pushPose();
        // The tooltip always sits at this fixed offset, unlike Minecraft, which moves a tooltip
        // back inside the screen.
        fill(x + 10, y - 14, x + 18 + width, y - 10 + lines.size() * 10, 0xF0100010);
        for (int index = 0; index < lines.size(); index++) {
            drawString(font, lines.get(index), x + 14, y - 12 + index * 10, 0xFFFFFFFF, true);
        }
        pose.popPose();
    }
}
