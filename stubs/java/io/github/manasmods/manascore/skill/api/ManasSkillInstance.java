// Stand-in for ManasCore's ManasSkillInstance: one learned skill and its mastery (negative while
// the skill is still being learned).
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

public final class ManasSkillInstance {
    private final ResourceLocation skillId;
    private final int mastery;

    ManasSkillInstance(ResourceLocation skillId, int mastery) {
        this.skillId = skillId;
        this.mastery = mastery;
    }

    public ResourceLocation getSkillId() {
        return skillId;
    }

    public int getMastery() {
        return mastery;
    }
}
