/*
 * Redirects players going through a JSG Stargate when an automatic anomaly fires. On send, a roll
 * picks either a solar flare or a black-hole disturbance. A solar flare uses another idle gate
 * from the departure gate's network, and a black-hole disturbance uses the gate at the same block
 * in the MIRROR level; the traveler's receiving gate and destination are then rewritten through
 * the mixin accessors. For black-hole sends the original dial address is stored on the player, and
 * onReceive compares it when the player later travels out of a MIRROR gate, queuing a countdown
 * that onServerTick turns into a call to AnomalyCommands.returnHome. The same tick handler
 * advances the shared ticks counter, which drives the send cooldown and the expiry of the purely
 * visual gate activations started by tryEngageMirrorVisual.
 */
package fr.dorrazo.anomalies;

import static fr.dorrazo.anomalies.AnomaliesMod.BLACK_HOLE_CHANCE;
import static fr.dorrazo.anomalies.AnomaliesMod.JSG_AUTOMATIC;
import static fr.dorrazo.anomalies.AnomaliesMod.JSG_REQUIRE_SNAPSHOT;
import static fr.dorrazo.anomalies.AnomaliesMod.MIRROR;
import static fr.dorrazo.anomalies.AnomaliesMod.SOLAR_CHANCE;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import dev.tauri.jsg.api.event.StargateReceiveTravelerEvent;
import dev.tauri.jsg.api.event.StargateSendTravelerEvent;
import dev.tauri.jsg.api.sound.StargateSoundEventEnum;
import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.api.stargate.result.StargateConnectionStatus;
import dev.tauri.jsg.stargate.animation.chevron.StargateChevronsState;
import dev.tauri.jsg.stargate.manager.dialing.StargateAbstractDialingManager;
import dev.tauri.jsg.stargate.manager.state.StargateAbstractStateManager;
import dev.tauri.jsg.stargate.network.StargateNetwork;
import dev.tauri.jsg.state.stargate.StargateRendererActionState;

import fr.dorrazo.anomalies.mixin.TravelerDestinationAccessor;
import fr.dorrazo.anomalies.mixin.TravelerPositionAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class JsgTravelHook {
    /**
     * Key in the player's persistent data for a compound holding the serialized original address
     * under "target" and its text under "display"; it stays there until a return reports 1.
     */
    static final String ADDRESS_TAG = "JsgAnomaliesAddressReturn";
    /**
     * Player id to ticks left before onServerTick attempts the return; an entry is removed once it
     * reaches 0 and is processed.
     */
    private final Map<UUID, Integer> pendingReturns = new HashMap<>();
    /**
     * Value of ticks at each player's last redirect, read by the 40-tick cooldown in onSend.
     */
    private final Map<UUID, Long> lastHandledTick = new HashMap<>();
    /**
     * Counts END phases of server ticks; it is not persisted, so cooldowns and visual expiries
     * start again from 0 with each instance.
     */
    private long ticks;

    /** Temporary visual-only activation of a mirror gate; no network connection is created. */
    private record MirrorVisual(ResourceKey<Level> dimension, BlockPos targetPos,
            ResourceKey<Level> sourceDimension, BlockPos sourcePos, long expiresAt) {}
    /**
     * Keyed by the gate's dimension id, a colon and its block position, so one gate has at most
     * one entry and a later put for the same gate replaces its expiry.
     */
    private final Map<String, MirrorVisual> mirrorVisuals = new HashMap<>();

    @SubscribeEvent
    public void onSend(StargateSendTravelerEvent event) {
        if (!JSG_AUTOMATIC.get() || !(event.getTraveler().get() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        UUID id = player.m_20148_();
        // The default of -1000 lets a player's first send through; the stamp is written only at a
        // committed redirect, so one at tick 100 blocks further redirects until tick 140, while
        // failed rolls or skips set no cooldown.
        if (ticks - lastHandledTick.getOrDefault(id, -1000L) < 40L) return; // per-player cooldown of 40 ticks

        var rng = player.m_217043_();
        int roll = rng.m_188503_(100);
        int solarChance = SOLAR_CHANCE.get();
        // Black-hole chance is capped so both bands fit in 100: with solar 10 and black 15, a roll
        // below 10 is solar, 10 to 24 is black hole and 25 or more does nothing; solar 80 with
        // black 50 shrinks black to 20.
        int blackChance = Math.min(BLACK_HOLE_CHANCE.get(), 100 - solarChance);
        boolean solar = roll < solarChance;
        boolean blackHole = !solar && roll < solarChance + blackChance;
        if (!solar && !blackHole) return;

        Stargate<?> source = event.getTraveler().getTransmitter();
        Stargate<?> oldReceiver = event.getTraveler().getReceiver();
        // Both gates and their positions are needed later for the offset, the log line and the
        // visual's source; if any is missing the travel is left untouched.
        if (source == null || oldReceiver == null || source.getStargatePos() == null || oldReceiver.getStargatePos() == null) return;

        Stargate<?> receiver;
        if (solar) {
            receiver = chooseSolarReceiver(player, server, source, oldReceiver);
            if (receiver == null) {
                player.m_213846_(Component.m_237113_("Solar flare detected, but no usable alternative Stargate was found. Original destination retained."));
                return;
            }
        } else {
            ServerLevel mirror = server.m_129880_(MIRROR);
            // With JSG_REQUIRE_SNAPSHOT on, the black hole is silently skipped until
            // AnomalyCommands reports the snapshot ready.
            if (mirror == null || (JSG_REQUIRE_SNAPSHOT.get() && !AnomalyCommands.snapshotReady(server))) return;
            // The mirror gate is looked up at the exact block position of the departure gate, and
            // it must be merged, have a position and be IDLE to receive.
            BlockEntity entity = mirror.m_7702_(source.blockPosition());
            if (!(entity instanceof Stargate<?> mirrored) || !mirrored.isMerged() || mirrored.getStargatePos() == null
                    || mirrored.getDialingManager().getStargateState() != EnumStargateState.IDLE) {
                player.m_213846_(Component.m_237113_("Black-hole anomaly skipped: mirror Stargate unavailable."));
                return;
            }
            receiver = mirrored;
        }

        // The traveler must implement both accessor interfaces; without them neither the receiving
        // gate nor the destination can be rewritten.
        if (!(event.getTraveler() instanceof TravelerDestinationAccessor destination)
                || !(event.getTraveler() instanceof TravelerPositionAccessor position)) {
            player.m_213846_(Component.m_237113_("Anomaly skipped: traveler redirect bridge unavailable."));
            return;
        }

        ServerLevel targetLevel = server.m_129880_(receiver.getStargatePos().dimension);
        if (targetLevel == null) return;
        Vec3 oldGateCenterPos = Vec3.m_82512_(oldReceiver.getGateCenterPos());
        Vec3 receiverGateCenter = Vec3.m_82512_(receiver.getGateCenterPos());
        // Keeps the player's offset from the gate: with the old centre at (0,64,0), a destination
        // of (0,64,3) and a new centre at (100,70,-50), the target becomes (100,70,-47).
        Vec3 target = position.jsgAnomalies$getDestinationPos().m_82549_(receiverGateCenter.m_82546_(oldGateCenterPos));
        BlockPos feet = BlockPos.m_274446_(target);
        // The feet block and the one above are both checked with m_280296_; if either matches, the
        // redirect is dropped before any state is changed.
        if (targetLevel.m_8055_(feet).m_280296_() || targetLevel.m_8055_(feet.m_7494_()).m_280296_()) {
            player.m_213846_(Component.m_237113_("Anomaly skipped: alternative Stargate exit blocked."));
            return;
        }

        // From here on the redirect is committed, so the cooldown stamp is written before any side
        // effect.
        lastHandledTick.put(id, ticks);
        // Only black-hole sends store the dialed address and the origin; onReceive needs the
        // stored address to recognise a return dial.
        StargateAddress original = blackHole ? event.getTargetAddress() : null;
        if (original != null) {
            CompoundTag storage = new CompoundTag();
            storage.m_128365_("target", original.serializeNBT());
            storage.m_128359_("display", original.toString());
            player.getPersistentData().m_128365_(ADDRESS_TAG, storage);
        }
        if (blackHole) AnomalyCommands.rememberOrigin(player);
        LogUtils.getLogger().info("[JSG Anomalies DIAG] SEND selected player={} oldReceiver={} newReceiver={} source={}",
                player.m_36316_().getName(), oldReceiver.getStargatePos().dimension.m_135782_(),
                targetLevel.m_46472_().m_135782_(), source.getStargatePos().dimension.m_135782_());
        // PendingPlayerRedirect receives the same receiver and target that are written into the
        // traveler below.
        PendingPlayerRedirect.put(player, receiver, target);
        // Called for both anomaly kinds; it only engages the receiver if that gate is idle with no
        // connection.
        tryEngageMirrorVisual(receiver, source);
        destination.jsgAnomalies$setReceivingGate(receiver);
        position.jsgAnomalies$setDestinationPos(target);
        player.m_213846_(Component.m_237113_("Anomaly: " + (solar ? "Solar flare" : "Black-hole disturbance")
                + ". Wormhole redirected to " + targetLevel.m_46472_().m_135782_()));
    }

    @SubscribeEvent
    public void onReceive(StargateReceiveTravelerEvent event) {
        if (!JSG_AUTOMATIC.get() || !(event.getTraveler().get() instanceof ServerPlayer player)) return;
        Stargate<?> transmitter = event.getTraveler().getTransmitter();
        // Reacts only to players arriving from a gate in the MIRROR dimension.
        if (transmitter == null || transmitter.getStargatePos() == null
                || !MIRROR.equals(transmitter.getStargatePos().dimension)) return;

        CompoundTag storage = player.getPersistentData().m_128469_(ADDRESS_TAG);
        StargateAddress target = event.getTargetAddress();
        // 10 is the compound tag type id
        if (storage.m_128425_("target", 10) && target != null
                && target.serializeNBT().equals(storage.m_128469_("target"))) {
            // A match only queues the return: onServerTick counts 2 down to 1 and then 0, and acts
            // on the third END tick after this.
            pendingReturns.put(player.m_20148_(), 2);
            player.m_213846_(Component.m_237113_("Original dial address recognized; returning to reality of origin..."));
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only END phases count, so ticks rises by one per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Visuals are updated before returns, using the freshly incremented tick value.
        tickMirrorVisuals(server);
        var iterator = pendingReturns.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (entry.getValue() > 0) {
                entry.setValue(entry.getValue() - 1);
                continue;
            }
            // Each entry is removed before it is handled, so a skipped or failed return is not
            // retried.
            iterator.remove();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // If the player has left, is flagged by m_213877_ or is no longer in MIRROR, the
            // queued return is dropped and the stored address is kept.
            if (player == null || player.m_213877_() || !player.m_284548_().m_46472_().equals(MIRROR)) continue;
            try {
                // The address tag is cleared only when returnHome answers 1; any other result
                // keeps it, so a later recognised dial can queue another return.
                if (AnomalyCommands.returnHome(player.m_20203_()) == 1) {
                    player.getPersistentData().m_128473_(ADDRESS_TAG);
                }
            } catch (CommandSyntaxException exception) {
                player.m_213846_(Component.m_237113_("Address return failed: " + exception.getMessage()));
            }
        }
    }

    /**
     * Picks a random idle, merged gate from the departure gate's network, checking at most 48 candidates.
     */
    private Stargate<?> chooseSolarReceiver(ServerPlayer player, MinecraftServer server, Stargate<?> source, Stargate<?> original) {
        if (!(source.getNetwork() instanceof StargateNetwork network)) {
            LogUtils.getLogger().warn("[JSG Anomalies SOLAR] No JSG network on departure Stargate");
            return null;
        }
        List<StargatePos> positions = new ArrayList<>();
        for (StargatePos position : network.getAll().keySet()) {
            // Excluded are null and blacklisted positions, the departure and original receiving
            // gates, and any gate in MIRROR.
            if (position != null && !position.blacklisted && !position.equals(source.getStargatePos())
                    && !position.equals(original.getStargatePos()) && !position.dimension.equals(MIRROR)) {
                positions.add(position);
            }
        }
        // Shuffling makes the first idle gate found a random one and spreads the 48-check cap
        // across the network.
        Collections.shuffle(positions);
        int checked = 0;
        int unavailable = 0;
        int invalid = 0;
        int occupied = 0;
        for (StargatePos position : positions) {
            // checked is incremented even on the pass that breaks, reaching 49, which is why the
            // final log clamps it with Math.min.
            if (checked++ >= 48) break;
            ServerLevel level = server.m_129880_(position.dimension);
            if (level == null) {
                unavailable++;
                continue;
            }
            try {
                // Block x and z shifted right by 4 give the 16-block column indices passed to
                // m_6325_ before the block entity is read.
                level.m_6325_(position.gatePos.m_123341_() >> 4, position.gatePos.m_123343_() >> 4);
                BlockEntity entity = level.m_7702_(position.gatePos);
                if (!(entity instanceof Stargate<?> candidate) || !candidate.isMerged() || candidate.getStargatePos() == null) {
                    invalid++;
                    continue;
                }
                // A gate that is not IDLE, or whose connection status is anything but NONE, is
                // counted as busy.
                if (candidate.getDialingManager().getStargateState() != EnumStargateState.IDLE
                        || candidate.getDialingManager().getConnection().getStatus() != StargateConnectionStatus.NONE) {
                    occupied++;
                    continue;
                }
                LogUtils.getLogger().info("[JSG Anomalies SOLAR] Alternative selected: {} at {}; candidates={}, checked={}",
                        position.dimension.m_135782_(), position.gatePos, positions.size(), checked);
                return candidate;
            } catch (Exception exception) {
                unavailable++;
                LogUtils.getLogger().warn("[JSG Anomalies SOLAR] Skipping unavailable gate {} at {}: {}",
                        position.dimension.m_135782_(), position.gatePos, exception.toString());
            }
        }
        LogUtils.getLogger().warn("[JSG Anomalies SOLAR] No available alternate Stargate. networkCandidates={} checked={} unavailable={} invalid={} busy={}",
                positions.size(), Math.min(checked, 48), unavailable, invalid, occupied);
        return null;
    }

    /**
     * Makes the receiving gate look open without dialing. It sets the dialing state to ENGAGED,
     * locks and sends the chevrons, sends an OPEN_GATE render action and plays the open sound,
     * then records a MirrorVisual that expires 240 ticks later. It proceeds only when the dialing
     * manager is a StargateAbstractDialingManager, the state is IDLE and the connection status is
     * NONE.
     */
    private void tryEngageMirrorVisual(Stargate<?> mirror, Stargate<?> source) {
        if (!(mirror.getDialingManager() instanceof StargateAbstractDialingManager<?> dialing)
                || dialing.getStargateState() != EnumStargateState.IDLE
                || mirror.getDialingManager().getConnection().getStatus() != StargateConnectionStatus.NONE) {
            return;
        }
        try {
            dialing.setStargateState(EnumStargateState.ENGAGED);
            if (mirror.getStateManager().getChevronsState() instanceof StargateChevronsState chevrons) {
                chevrons.lockAll();
                chevrons.send();
            }
            if (mirror.getStateManager() instanceof StargateAbstractStateManager<?, ?> state) {
                state.sendRenderingUpdate(StargateRendererActionState.EnumGateAction.OPEN_GATE, 0, false);
            }
            mirror.playSoundEvent(StargateSoundEventEnum.OPEN);
            mirror.getSoundManager().updateWormholeSound(true);
            mirror.setStargateChanged();
            // The source gate's dimension and position are stored so that tickMirrorVisuals can
            // close this visual as soon as that gate disengages.
            mirrorVisuals.put(mirror.getStargatePos().dimension.m_135782_() + ":" + mirror.blockPosition(),
                    new MirrorVisual(mirror.getStargatePos().dimension, mirror.blockPosition(),
                            source.getStargatePos().dimension, source.blockPosition(), ticks + 240L));
            LogUtils.getLogger().info("[JSG Anomalies] Mirror visual engaged at {} (no network connection created)", mirror.blockPosition());
        } catch (RuntimeException exception) {
            LogUtils.getLogger().warn("[JSG Anomalies] Mirror visual failed", exception);
        }
    }

    /**
     * Runs once per server tick from onServerTick and removes each visual whose level is gone,
     * whose expiry tick is reached or whose source gate is no longer engaged.
     */
    private void tickMirrorVisuals(MinecraftServer server) {
        var iterator = mirrorVisuals.entrySet().iterator();
        while (iterator.hasNext()) {
            MirrorVisual visual = iterator.next().getValue();
            ServerLevel level = server.m_129880_(visual.dimension());
            if (level == null) {
                iterator.remove();
                continue;
            }
            ServerLevel sourceLevel = server.m_129880_(visual.sourceDimension());
            // A missing source level, or a block entity that is not a Stargate, counts as not
            // engaged, which closes the visual.
            BlockEntity sourceEntity = sourceLevel == null ? null : sourceLevel.m_7702_(visual.sourcePos());
            boolean sourceStillEngaged = sourceEntity instanceof Stargate<?> sourceGate
                    && sourceGate.getDialingManager().getStargateState().engaged();
            if (ticks >= visual.expiresAt() || !sourceStillEngaged) {
                BlockEntity entity = level.m_7702_(visual.targetPos());
                // The gate is reverted only if it is still ENGAGED with no connection, so a gate
                // that has since been dialed for real is left alone; the entry is removed either
                // way.
                if (entity instanceof Stargate<?> gate && gate.getDialingManager() instanceof StargateAbstractDialingManager<?> dialing
                        && dialing.getStargateState() == EnumStargateState.ENGAGED
                        && dialing.getConnection().getStatus() == StargateConnectionStatus.NONE) {
                    if (gate.getStateManager() instanceof StargateAbstractStateManager<?, ?> state) {
                        state.sendRenderingUpdate(StargateRendererActionState.EnumGateAction.CLOSE_GATE, 0, false);
                    }
                    gate.getSoundManager().updateWormholeSound(false);
                    gate.playSoundEvent(StargateSoundEventEnum.CLOSE);
                    if (gate.getStateManager().getChevronsState() instanceof StargateChevronsState chevrons) {
                        chevrons.dimAll();
                        chevrons.send();
                    }
                    dialing.setStargateState(EnumStargateState.IDLE);
                    gate.setStargateChanged();
                    LogUtils.getLogger().info("[JSG Anomalies] Mirror visual closed at {}", visual.targetPos());
                }
                iterator.remove();
                continue;
            }
            // While the gate stays ENGAGED, its chevrons are locked and sent again every 20 ticks.
            if (ticks % 20L == 0L) {
                BlockEntity entity = level.m_7702_(visual.targetPos());
                if (entity instanceof Stargate<?> gate && gate.getDialingManager().getStargateState() == EnumStargateState.ENGAGED
                        && gate.getStateManager().getChevronsState() instanceof StargateChevronsState chevrons) {
                    chevrons.lockAll();
                    chevrons.send();
                }
            }
        }
    }
}
