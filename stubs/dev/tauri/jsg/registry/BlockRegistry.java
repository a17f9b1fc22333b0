// Stand-in for JSG's BlockRegistry: the blocks this project and the stand-in world use.
package dev.tauri.jsg.registry;

import dev.tauri.jsg.blockentity.dialhomedevice.DHDAbstractBE;
import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.RegistryObject;

public final class BlockRegistry {
    public static final RegistryObject<Block> STARGATE_MILKYWAY_BASE_BLOCK = RegistryObject.of(new Block("jsg:stargate_milkyway_base_block", Block.Kind.SOLID, StargateClassicBaseBE::new));
    public static final RegistryObject<Block> DHD_BLOCK = RegistryObject.of(new Block("jsg:dhd_block", Block.Kind.PARTIAL, DHDAbstractBE::new));
    public static final RegistryObject<Block> CAPACITOR_BLOCK_CREATIVE = RegistryObject.of(new Block("jsg:capacitor_block_creative", Block.Kind.SOLID));
}
