// Stand-in for ManasCore's SkillAPI: the skills of a living entity, those that its type's
// "skills" (id to mastery) in stand-in/content.json give it.
package io.github.manasmods.manascore.skill.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private SkillAPI() {
    }

    public static Skills getSkillsFrom(LivingEntity entity) {
        List<ManasSkillInstance> learned = new ArrayList<>();
        JsonObject skills = entity.getType().data().getAsJsonObject("skills");
        if (skills != null) {
            skills.entrySet().forEach(skill -> learned.add(new ManasSkillInstance(
                    ResourceLocation.tryParse(skill.getKey()), skill.getValue().getAsInt())));
        }
        return new Skills(learned);
    }
}
