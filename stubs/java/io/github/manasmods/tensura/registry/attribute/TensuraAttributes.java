// Stand-in for Tensura's TensuraAttributes: the attributes Tensura adds to living entities.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Attribute MAX_SPIRITUAL_HEALTH = new Attribute("tensura:max_spiritual_health");

    private TensuraAttributes() {
    }
}
