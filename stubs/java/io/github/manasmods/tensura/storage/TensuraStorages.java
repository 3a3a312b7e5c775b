// Stand-in for Tensura's TensuraStorages: the existence storage (EP) of a living entity. A type with
// an "ep" range in stand-in/content.json has one, its EP rolled once from the level's random source.
package io.github.manasmods.tensura.storage;

import com.google.gson.JsonArray;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, Existence> EXISTENCES = new WeakHashMap<>();

    private TensuraStorages() {
    }

    public static synchronized Existence getExistenceFrom(LivingEntity entity) {
        return EXISTENCES.computeIfAbsent(entity, living -> {
            JsonArray range = living.getType().data().getAsJsonArray("ep");
            if (range == null) throw new IllegalStateException("No existence storage on " + living.getType());
            double minimum = range.get(0).getAsDouble();
            double maximum = range.get(1).getAsDouble();
            return new Existence(minimum + Math.floor(living.level().random.nextDouble() * (maximum - minimum + 1)));
        });
    }

    public static final class Existence {
        private final double ep;

        private Existence(double ep) {
            this.ep = ep;
        }

        public double getEP() {
            return ep;
        }
    }
}
