/*
 * Checks that starting a Game loads the mod: its server config spec is registered, the
 * mirror_double entity type sits in the Forge registry with its attributes, and the anomaly
 * command answers.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {
    @Test
    void loaderConstructsTheModAndRegistersConfigEntityAndCommands(@TempDir Path world) throws Exception {
        Game game = new Game(world);
        // The very spec object must be the registered server config, not an equal one.
        assertSame(AnomaliesMod.CONFIG_SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.SERVER));
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("jsg_anomalies", "mirror_double"));
        assertSame(MirrorDoubleRegistry.DOUBLE.get(), type);
        // Two attribute defaults are read back from the registered type: 0.29 and 96.0.
        assertEquals(0.29, type.attributes.get(Attributes.f_22279_));
        assertEquals(96.0, type.attributes.get(Attributes.f_22277_));
        assertTrue(game.play("/anomaly status").contains("Mirror dimension: loaded"));
    }
}
