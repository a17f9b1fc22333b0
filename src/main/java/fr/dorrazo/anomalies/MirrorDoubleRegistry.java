/*
 * Registers the "mirror_double" entity type under the mod's namespace and hooks it into the mod
 * event bus. Call register once with the mod bus: it attaches the deferred register to that bus
 * and adds a listener that supplies MirrorDouble's attributes. DOUBLE can only be resolved after
 * that registration has run, which is why the listener reads it lazily.
 */
package fr.dorrazo.anomalies;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MirrorDoubleRegistry {
    private MirrorDoubleRegistry() {}

    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(
            ForgeRegistries.ENTITY_TYPES,
            AnomaliesMod.MODID);

    /**
     * The builder creates MirrorDouble instances in the CREATURE category, passes 0.6F and 1.8F to
     * m_20699_, 8 to m_20702_ and 3 to m_20717_, and builds with the id "<modid>:mirror_double",
     * matching the registry name.
     */
    public static final RegistryObject<EntityType<MirrorDouble>> DOUBLE = TYPES.register(
            "mirror_double",
            () -> EntityType.Builder
                    .m_20704_(MirrorDouble::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(8)
                    .m_20717_(3)
                    .m_20712_(AnomaliesMod.MODID + ":mirror_double"));

    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
        // The listener calls DOUBLE.get() only when the attribute event fires, after TYPES has
        // registered the type. Calling it earlier would fail because the entry would not exist
        // yet.
        modBus.addListener((EntityAttributeCreationEvent event) ->
                event.put(DOUBLE.get(), MirrorDouble.attributes().m_22265_()));
    }
}
