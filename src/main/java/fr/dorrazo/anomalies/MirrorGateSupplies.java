/*
 * Keeps the gate equipment in the mirror dimension stocked while players are there. Every 100th
 * END-phase server tick, it scans loaded chunks within five chunks of each player in that level.
 * Each DHD gets the crystal glyph item in slot 1, and each classic Stargate base gets the creative
 * capacitor block item in slots 4 and 5. Anything else in those slots is overwritten.
 */
package fr.dorrazo.anomalies;

import dev.tauri.jsg.blockentity.dialhomedevice.DHDAbstractBE;
import dev.tauri.jsg.blockentity.stargate.StargateClassicBaseBE;
import dev.tauri.jsg.registry.BlockRegistry;
import dev.tauri.jsg.registry.ItemRegistry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MirrorGateSupplies {
    /**
     * Counts END-phase ticks only, because the short-circuit in tick skips the increment for other
     * phases.
     */
    private int ticks;

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // ++ticks % 100 lets the scan run once every 100 END ticks. For example, ticks values 100,
        // 200 and so on pass the check.
        if (event.phase != TickEvent.Phase.END || ++ticks % 100 != 0) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel mirror = server.m_129880_(AnomaliesMod.MIRROR);
        // Stops early when the mirror level is missing or has no players, so an empty dimension
        // costs nothing beyond this check.
        if (mirror == null || mirror.m_6907_().isEmpty()) return;

        Item glyphData = ItemRegistry.CRYSTAL_GLYPH_DHD.get();
        Item capacitor = BlockRegistry.CAPACITOR_BLOCK_CREATIVE.get().m_5456_();
        // Holds packed chunk positions already scanned during this pass. Players whose squares
        // overlap do not process the same chunk twice.
        Set<Long> visited = new HashSet<>();
        for (ServerPlayer player : mirror.m_6907_()) {
            // Each player covers an 11 × 11 square of chunks centred on their own chunk: ±5 in x
            // and z, 121 chunks.
            int minX = player.m_146902_().f_45578_ - 5;
            int maxX = player.m_146902_().f_45578_ + 5;
            int minZ = player.m_146902_().f_45579_ - 5;
            int maxZ = player.m_146902_().f_45579_ + 5;
            for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) {
                long key = ChunkPos.m_45589_(x, z);
                if (!visited.add(key)) continue;
                // m_7131_ can return null, and those chunks are skipped.
                LevelChunk chunk = mirror.m_7726_().m_7131_(x, z);
                if (chunk == null) continue;
                for (BlockEntity entity : chunk.m_62954_().values()) {
                    // Block entities with m_58901_ true are skipped.
                    if (entity.m_58901_()) continue;
                    if (entity instanceof DHDAbstractBE dhd) {
                        ItemStackHandler dhdInv = dhd.getItemStackHandler();
                        // The glyph is written into slot 1 only when the handler has at least two
                        // slots and the slot does not already hold that item. m_6596_ is then
                        // called on the DHD.
                        if (dhdInv.getSlots() > 1 && !dhdInv.getStackInSlot(1).m_150930_(glyphData)) {
                            dhdInv.setStackInSlot(1, new ItemStack(glyphData));
                            dhd.m_6596_();
                        }
                    } else if (entity instanceof StargateClassicBaseBE<?> gate) {
                        // The gate's item capability must be modifiable, because setStackInSlot is
                        // only available on IItemHandlerModifiable. Each of slots 4 and 5 is
                        // bounds-checked separately, so a handler with five slots gets only slot 4
                        // filled.
                        gate.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(capability -> {
                            if (!(capability instanceof IItemHandlerModifiable inventory)) return;
                            for (int slot = 4; slot <= 5; slot++) {
                                if (inventory.getSlots() <= slot) continue;
                                if (inventory.getStackInSlot(slot).m_150930_(capacitor)) continue;
                                inventory.setStackInSlot(slot, new ItemStack(capacitor));
                                gate.m_6596_();
                            }
                        });
                    }
                }
            }
        }
    }
}
