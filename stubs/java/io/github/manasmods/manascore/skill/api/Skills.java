// Stand-in for ManasCore's Skills: the skill storage of one entity.
package io.github.manasmods.manascore.skill.api;

import java.util.Collection;
import java.util.List;

public final class Skills {
    private final List<ManasSkillInstance> learned;

    Skills(List<ManasSkillInstance> learned) {
        this.learned = List.copyOf(learned);
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return learned;
    }
}
