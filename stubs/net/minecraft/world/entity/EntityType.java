// Stand-in for Minecraft's EntityType: a factory, a size and default attributes.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", new Builder<>(LightningBolt::new).m_20699_(0, 0), null);
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", new Builder<>(Zombie::new).m_20699_(0.6F, 1.95F), 0.23);
    public static final EntityType<AbstractSkeleton> SKELETON = vanilla("skeleton", new Builder<>(AbstractSkeleton::new).m_20699_(0.6F, 1.99F), 0.25);

    private final EntityFactory<T> factory;
    final float width, height;
    public AttributeSupplier attributes;

    private EntityType(EntityFactory<T> factory, float width, float height) { this.factory = factory; this.width = width; this.height = height; }

    public static <T extends Entity> EntityType<T> player(EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(factory, 0.6F, 1.9F);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("player"), type);
        return type;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder, Double speed) {
        EntityType<T> type = builder.m_20712_(id);
        // Attributes live on the type here, while Minecraft keeps default attributes apart from
        // EntityType.
        if (speed != null) type.attributes = Mob.m_21552_().m_22268_(Attributes.f_22279_, speed).m_22265_();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width, height;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here, unlike Minecraft's builder, which keeps it.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * This and the next method ignore their argument, while Minecraft's builder stores both
         * values on the built type.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height); }
    }
}
