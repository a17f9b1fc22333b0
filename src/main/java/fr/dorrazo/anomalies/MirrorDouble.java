/*
 * A mob that shadows the nearest player in the AnomaliesMod.MIRROR dimension. Every tenth m_8119_
 * call it picks that player, copies their crouching, arm swings and jumps, hides or flees when
 * watched, and trails them from a distance. It can turn hostile, by one random roll after watching
 * long enough or at once when a player damages it; combatTick then chases and pulses effects. It
 * can also scan for a nearby stargate, walk to the DHD linked to it, and dial a random address in
 * another dimension. It then walks through the open gate, schedules MirrorGateAutoClose, and
 * disconnects the gate itself when gateEscapeTimer runs out. Synced data carries the imitated
 * identity and the hostile and crouch flags; m_6667_ reports the death to MirrorDoubleCooldowns.
 */
package fr.dorrazo.anomalies;

import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.StargateClosedReasonEnum;
import dev.tauri.jsg.api.stargate.animation.EnumDialingType;
import dev.tauri.jsg.api.stargate.network.IStargateNetwork;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.api.stargate.network.address.StargateAddressDynamic;
import dev.tauri.jsg.blockentity.dialhomedevice.DHDAbstractBE;

import it.unimi.dsi.fastutil.Pair;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MirrorDouble extends PathfinderMob {
    /**
     * Four synced values with defaults registered in m_8097_. The name and UUID strings come from
     * assign or from m_7378_; HOSTILE and SNEAKING are read through hostile() and
     * sneakingLikePlayer().
     */
    private static final EntityDataAccessor<String> IMITATED_NAME = SynchedEntityData.m_135353_(MirrorDouble.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> IMITATED_UUID = SynchedEntityData.m_135353_(MirrorDouble.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> HOSTILE = SynchedEntityData.m_135353_(MirrorDouble.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> SNEAKING = SynchedEntityData.m_135353_(MirrorDouble.class, EntityDataSerializers.f_135035_);
    /**
     * Two counter scales are used. watchTicks, hostileAfterTicks, decisionTicks, the mimic,
     * message and gate-search cooldowns, gateInterestTicks and gateOpeningTicks change by 10 per
     * evaluation, since evaluations run only when f_19797_ is a multiple of 10. attackCooldown,
     * transportCooldown, temporalPulseCooldown, stealthPersistence and gateEscapeTimer change by 1
     * per m_8119_ call.
     */
    private int watchTicks;
    /**
     * Stays 0 until assign rolls a delay, and is set to -1 after the single hostility roll. Only a
     * positive value lets watching trigger that roll, so a double never given assign can turn
     * hostile only by being hit.
     */
    private int hostileAfterTicks;
    private int decisionTicks;
    private int attackCooldown;
    private int mimicCooldown;
    private int gestureCooldown;
    private int messageCooldown;
    private int gateSearchCooldown;
    private int gateInterestTicks;
    private Vec3 lastPlayerPosition = Vec3.f_82478_;
    private BlockPos interestingGate;
    private boolean sawPlayerLastTime;
    private int disguiseTicks;
    /**
     * 20 * 20 = 400 calls, so a fresh or reloaded double without a saved value cannot dial
     * straight away.
     */
    private int transportCooldown = 20 * 20;
    /**
     * fleeingByGate and ownGateDial are set together after a successful dial and cleared together
     * when gateEscapeTimer expires. Once committedToVortex is true, approachGate only faces the
     * gate and m_8119_ drives the movement.
     */
    private boolean fleeingByGate;
    private boolean ownGateDial;
    private BlockPos chosenDhd;
    private int gateOpeningTicks;
    private boolean weaponDrawn;
    private int gateEscapeTimer;
    private boolean committedToVortex;
    private boolean escapeCloseScheduled;

    public MirrorDouble(EntityType<? extends MirrorDouble> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder attributes() {
        return m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.29).m_22268_(Attributes.f_22277_, 96.0).m_22268_(Attributes.f_22281_, 5.0);
    }
    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(IMITATED_NAME, "Unknown"); f_19804_.m_135372_(IMITATED_UUID, ""); f_19804_.m_135372_(HOSTILE, false); f_19804_.m_135372_(SNEAKING, false);
    }
    private int temporalPulseCooldown;
    private Vec3 lastCoverPoint;
    private int stealthPersistence;
    @Override protected void m_8099_() { f_21345_.m_25352_(1, new FloatGoal(this)); f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 24)); f_21345_.m_25352_(7, new RandomLookAroundGoal(this)); }
    /**
     * Copies the player's profile name and UUID into synced data and the custom name. It also
     * rolls hostileAfterTicks in 240..639, which at 10 watch ticks per evaluation means 24 to 64
     * close evaluations before the roll.
     */
    public void assign(ServerPlayer source) { f_19804_.m_135381_(IMITATED_NAME, source.m_36316_().getName()); f_19804_.m_135381_(IMITATED_UUID, source.m_20148_().toString()); m_6593_(Component.m_237113_(source.m_36316_().getName())); m_20340_(false); hostileAfterTicks = 240 + f_19796_.m_188503_(400); }
    /**
     * Returns null when the stored string does not parse as a UUID; m_6667_ and
     * MirrorGateAutoClose receive that null case.
     */
    public UUID imitatedId() { try { return UUID.fromString(f_19804_.m_135370_(IMITATED_UUID)); } catch (Exception ignored) { return null; } }
    public boolean hostile() { return f_19804_.m_135370_(HOSTILE); }
    public boolean sneakingLikePlayer() { return f_19804_.m_135370_(SNEAKING); }
    /**
     * The synced flag is written only when it changes, while the pose is applied on every call.
     */
    private void crouch(boolean value) {
        if (f_19804_.m_135370_(SNEAKING) != value) f_19804_.m_135381_(SNEAKING, value);
        m_20124_(value ? Pose.CROUCHING : Pose.STANDING);
    }
    private void glanceAndMimic(ServerPlayer player, boolean canSeeMe) {
        // The cooldown drains by 10 per call, so with a reset to 20..69 mimicking pauses for two
        // to seven evaluations.
        if (mimicCooldown > 0) { mimicCooldown -= 10; return; }
        mimicCooldown = 20 + f_19796_.m_188503_(50);
        // Squared distances: close means within 60 blocks, and a watching player, or a
        // stealthPersistence left by hideBehindCover, makes it crouch within 68 blocks.
        boolean close = m_20280_(player) < 60 * 60;
        boolean seenMirror = (canSeeMe || stealthPersistence > 0) && m_20280_(player) < 68 * 68;
        boolean adaptiveCover = m_21573_().m_26571_() && f_19796_.m_188503_(5) == 0;
        crouch((player.m_6047_() && close) || seenMirror || adaptiveCover);
        // Arm swings and jumps are random echoes, 1 in 12 and 1 in 4, of the player's own
        // movement; a jump also needs the double to be on the ground.
        if (player.m_20184_().m_165925_() > 0.01 && f_19796_.m_188503_(12) == 0) m_6674_(InteractionHand.MAIN_HAND);
        if (player.m_20184_().f_82480_ > 0.18 && m_20096_() && f_19796_.m_188503_(4) == 0) m_21569_().m_24901_();
    }
    private void rareWhisper(ServerPlayer player) {
        if (!AnomaliesMod.MIRROR_WHISPERS.get()) return;
        // The cooldown is reset before the 1 in 4 roll and the 40-block check. A failed roll or a
        // distant player still costs the full 900..2399 wait.
        if (messageCooldown > 0) { messageCooldown -= 10; return; }
        messageCooldown = 900 + f_19796_.m_188503_(1_500);
        if (f_19796_.m_188503_(4) != 0 || m_20280_(player) > 40 * 40) return;
        String[] lines = {"I remember this place.", "You should not be here.", "Did you see me?", "Which one is real?"};
        player.m_213846_(Component.m_237113_("[Mirror Echo] " + f_19804_.m_135370_(IMITATED_NAME) + ": " + lines[f_19796_.m_188503_(lines.length)]));
    }
    private void inspectNearbyGate(ServerPlayer player) {
        if (!AnomaliesMod.MIRROR_GATE_CURIOSITY.get()) return;
        // From a reset of 40, with 10 taken per call, a scan happens on every fifth call.
        if (gateSearchCooldown > 0) { gateSearchCooldown -= 10; return; }
        gateSearchCooldown = 40;
        // With best at 21 * 21, only loaded stargate block entities with a non-null getStargatePos
        // and a squared distance under 441 count. The scan covers 41 by 11 by 41 blocks, and a tie
        // keeps the first one found.
        BlockPos origin = m_20183_(); double best = 21 * 21; BlockPos found = null;
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) for (int y = -5; y <= 5; y++) {
            BlockPos p = origin.m_7918_(x, y, z);
            if (m_9236_().m_46805_(p) && m_9236_().m_7702_(p) instanceof Stargate<?> g && g.getStargatePos() != null) {
                double d = p.m_123331_(origin); if (d < best) { best = d; found = p; }
            }
        }
        // Choosing a gate clears chosenDhd so the DHD is looked up again for the new gate.
        // Interest of 300..399 drains by 10 per approachGate call while no dial is active.
        if (found != null) { interestingGate = found; chosenDhd = null; gateInterestTicks = 300 + f_19796_.m_188503_(100); }
    }
    private void attemptDialGate(Stargate<?> stargate) {
        // Dialing needs config permission, an expired transportCooldown, and a merged gate sitting
        // IDLE. Any exception from the JSG calls is logged as a warning and leaves the dial state
        // untouched.
        if (!AnomaliesMod.MIRROR_GATE_DIALING.get() || transportCooldown > 0) return;
        if (!stargate.isMerged() || stargate.getDialingManager().getStargateState() != EnumStargateState.IDLE) return;
        try {
            IStargateNetwork network = stargate.getNetwork();
            // Keeps only candidates in a dimension other than the double's level that still report
            // a stargate; a null pair or address aborts.
            Pair<StargatePos, StargateAddress> dialable = network.getRandomAddress(f_19796_, stargate.getSymbolType(), stargate.getStargateType(), option -> option != null && !option.dimension.equals(m_9236_().m_46472_()) && option.getStargate() != null);
            if (dialable == null || dialable.second() == null) return;
            StargateAddressDynamic target = StargateAddressDynamic.getMinimalDialable(dialable.second(), stargate, dialable.first());
            if (target == null || !stargate.getDialingManager().canDialAddress(target)) return;
                stargate.getDialingManager().dialAddress(target, false, false, EnumDialingType.FAST);
                // The flags are set only after dialAddress returns. gateEscapeTimer of 440 calls
                // bounds the escape, and transportCooldown of 800 blocks the next dial.
                ownGateDial = true; fleeingByGate = true; gateOpeningTicks = 0; committedToVortex = false; escapeCloseScheduled = false; gateEscapeTimer = 20 * 22; transportCooldown = 20 * 40;
                AnomaliesMod.LOGGER.info("Mirror double {} tried JSG dial at {}", m_19879_(), stargate.blockPosition());
        } catch (Exception ex) { AnomaliesMod.LOGGER.warn("Mirror double JSG dial rejected: {}", ex.toString()); }
    }
    // Returns the first DHD found around the gate that is linked to it
    private BlockPos findLinkedDhd(Stargate<?> stargate) {
        // Scans a 29 by 11 by 29 box in x, z, y order and skips unloaded positions. "First"
        // therefore follows that loop order, not distance. A null result makes approachGate drop
        // the gate.
        BlockPos origin = stargate.blockPosition();
        for (int x=-14;x<=14;x++)for (int z=-14;z<=14;z++)for (int y=-5;y<=5;y++){BlockPos p=origin.m_7918_(x,y,z);if(!m_9236_().m_46805_(p))continue;BlockEntity be=m_9236_().m_7702_(p);if(be instanceof DHDAbstractBE dhd&&origin.equals(dhd.getLinkedPos())){return p;}}
        return null;
    }
    private void approachGate(ServerPlayer player) {
        // With an active dial, running out of interest does not stop the approach.
        if (interestingGate == null || (gateInterestTicks <= 0 && !ownGateDial)) { return; }
        if (!ownGateDial) gateInterestTicks -= 10;
        // If the gate is unloaded or no longer a stargate, both the gate and the DHD are
        // forgotten.
        if (!m_9236_().m_46805_(interestingGate) || !(m_9236_().m_7702_(interestingGate) instanceof Stargate<?> stargate)) { interestingGate=null; chosenDhd=null; return; }
        if (fleeingByGate && ownGateDial) {
            EnumStargateState state=stargate.getDialingManager().getStargateState();
            // While the gate is not engaged, it walks back to within 3 blocks (squared 9) of the
            // chosen DHD and waits there. This also resets the opening counter.
            if(!state.engaged()){gateOpeningTicks=0;if(chosenDhd!=null&&m_20238_(Vec3.m_82512_(chosenDhd))>9)m_21573_().m_26519_(chosenDhd.m_123341_()+.5,chosenDhd.m_123342_()+1,chosenDhd.m_123343_()+.5,1.15);else m_21573_().m_26573_();return;}
            // It waits until the counter reaches 45. At 10 per call that is the fifth call after
            // the gate engages, when the counter hits 50.
            gateOpeningTicks+=10; if(gateOpeningTicks<45){m_21573_().m_26573_();return;}
            // Walk to a point in front of the open gate before stepping through
            Direction facing=stargate.getFacing(); if(facing==null)return; Vec3 gateCenter=Vec3.m_82512_(stargate.getGateCenterPos()); Vec3 horizontal=new Vec3(facing.m_122429_(),0,facing.m_122431_()); if(horizontal.m_82556_()<0.1)return; Vec3 staging=new Vec3(gateCenter.f_82479_+horizontal.f_82479_*2.5,m_20182_().f_82480_,gateCenter.f_82481_+horizontal.f_82481_*2.5); double horizontalDistance=((m_20182_().f_82479_-staging.f_82479_)*(m_20182_().f_82479_-staging.f_82479_))+((m_20182_().f_82481_-staging.f_82481_)*(m_20182_().f_82481_-staging.f_82481_));
            // The staging point sits 2.5 blocks out along the gate's facing, at the double's own
            // height. Paths are re-issued every 20 ticks or when navigation finishes. After more
            // than 100 opening ticks within 6 blocks, or on reaching 1.8 blocks, it commits.
            if(!committedToVortex&&horizontalDistance>1.8*1.8){ if(f_19797_%20==0||m_21573_().m_26571_())m_21573_().m_26519_(staging.f_82479_,staging.f_82480_,staging.f_82481_,1.2); if(gateOpeningTicks>100&&horizontalDistance<6*6)committedToVortex=true; }
            else committedToVortex=true;
            // Committing stops pathing and turns it to face the gate centre at eye height; the
            // push itself happens in m_8119_.
            if(committedToVortex){m_21573_().m_26573_();crouch(false);m_21563_().m_24946_(gateCenter.f_82479_,m_20188_(),gateCenter.f_82481_);}
            return;
        }
        // The DHD is looked up lazily and cached until a new gate is chosen. Without one, the gate
        // is abandoned.
        if(chosenDhd==null)chosenDhd=findLinkedDhd(stargate); if(chosenDhd==null){interestingGate=null;return;}
        Vec3 control=Vec3.m_82512_(chosenDhd).m_82520_(0,0.7,0);
        // The target is 0.7 above the DHD centre. Within 3.2 blocks it stops, faces the DHD and
        // tries to dial on each call; attemptDialGate returns early until the cooldown and the
        // gate state allow it.
        if (m_20182_().m_82557_(control) > 3.2 * 3.2) m_21573_().m_26519_(control.f_82479_, control.f_82480_, control.f_82481_, 1.28);
        else { m_21573_().m_26573_(); crouch(false); m_21563_().m_24946_(control.f_82479_, control.f_82480_, control.f_82481_); attemptDialGate(stargate); }
    }
    private boolean lookingAtMe(ServerPlayer player) {
        // The vector runs from the player's eye to half of m_20192_() above the double. A
        // near-zero length counts as looking.
        Vec3 toMirror = m_20182_().m_82520_(0, m_20192_() * 0.5, 0).m_82546_(player.m_146892_());
        if (toMirror.m_82556_() < 0.01) return true;
        // A dot product above 0.87 means the player's view is within about 29.5 degrees of the
        // double, and m_142582_ must also pass.
        return player.m_20154_().m_82526_(toMirror.m_82541_()) > 0.87 && player.m_142582_(this);
    }
    private void runAwayFrom(ServerPlayer player) {
        Vec3 away = m_20182_().m_82546_(player.m_20182_());
        // If the player stands on the double, a random horizontal direction replaces the undefined
        // away vector.
        if (away.m_165925_() < 0.1) away = new Vec3(f_19796_.m_188500_() - 0.5, 0, f_19796_.m_188500_() - 0.5);
        Vec3 horizontal = new Vec3(away.f_82479_, 0, away.f_82481_).m_82541_();
        for (int attempt = 0; attempt < 8; attempt++) {
            // Attempts rotate the away direction from -1.4 rad (attempt 0) through 0 (attempt 4)
            // to 1.05 rad (attempt 7). The search stops at the first m_26519_ that returns true.
            double spread = (attempt - 4) * 0.35;
            double rx = horizontal.f_82479_ * Math.cos(spread) - horizontal.f_82481_ * Math.sin(spread);
            double rz = horizontal.f_82479_ * Math.sin(spread) + horizontal.f_82481_ * Math.cos(spread);
            // The x and z distances are drawn separately from 7..14, so the target drifts slightly
            // off the rotated line.
            Vec3 target = m_20182_().m_82520_(rx * (7 + f_19796_.m_188503_(8)), 0, rz * (7 + f_19796_.m_188503_(8)));
            if (m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 1.25)) return;
        }
    }
    // Picks a free spot behind a solid block where the player's line of sight is blocked
    private boolean hideBehindCover(ServerPlayer player) {
        // It checks 14 by 14 columns at two-block steps, only at the double's own y level, and
        // treats each solid block as possible cover.
        BlockPos origin = m_20183_(); double bestScore = Double.POSITIVE_INFINITY; Vec3 bestTarget = null;
        Vec3 playerEye = player.m_146892_();
        for (int dx = -13; dx <= 13; dx += 2) for (int dz = -13; dz <= 13; dz += 2) {
            BlockPos obstacle = origin.m_7918_(dx, 0, dz);
            if (!m_9236_().m_46805_(obstacle)) continue;
            if (!m_9236_().m_8055_(obstacle).m_60804_(m_9236_(), obstacle)) continue;
            Vec3 awayFromPlayer = Vec3.m_82512_(obstacle).m_82546_(player.m_20182_());
            // Blocks horizontally closer than 1 to the player have no usable away direction.
            if (awayFromPlayer.m_165925_() < 1) continue;
            Vec3 standDirection = new Vec3(awayFromPlayer.f_82479_, 0, awayFromPlayer.f_82481_).m_82541_();
            for (double backOff : new double[] {1.6, 2.6, 3.6}) {
                Vec3 candidate = Vec3.m_82512_(obstacle).m_82549_(standDirection.m_82490_(backOff));
                BlockPos stand = BlockPos.m_274561_(candidate.f_82479_, obstacle.m_123342_(), candidate.f_82481_);
                // A spot needs two free blocks for the body and a sturdy block below.
                if (!m_9236_().m_8055_(stand).m_60795_() || !m_9236_().m_8055_(stand.m_7494_()).m_60795_() || !m_9236_().m_8055_(stand.m_7495_()).m_280296_()) continue;
                Vec3 hiddenEye = new Vec3(candidate.f_82479_, stand.m_123342_() + 1.35, candidate.f_82481_);
                // The spot counts only if a ray from the player's eye to a point 1.35 above it
                // hits a block.
                if (m_9236_().m_45547_(new ClipContext(playerEye, hiddenEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_6662_() != HitResult.Type.BLOCK) continue;
                // The score is squared distance from the double plus 0..2 of random jitter, which
                // breaks ties between similar spots.
                double score = m_20182_().m_82557_(candidate) + f_19796_.m_188500_() * 2;
                if (score < bestScore) { bestScore = score; bestTarget = candidate; }
            }
        }
        if (bestTarget == null) return false;
        // stealthPersistence of 70 calls keeps glanceAndMimic crouching after the double reaches
        // cover.
        if (m_21573_().m_26519_(bestTarget.f_82479_, bestTarget.f_82480_, bestTarget.f_82481_, 1.17)) { lastCoverPoint = bestTarget; stealthPersistence = 70; return true; }
        return false;
    }
    /**
     * weaponDrawn is not saved, so m_7378_ calls this again for hostile doubles to re-equip the
     * sword.
     */
    private void drawSword() {
        if (!weaponDrawn) {
            m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            weaponDrawn = true;
        }
    }
    private void combatTick() {
        // Runs only for hostile doubles on the server in the MIRROR dimension.
        if (!hostile() || m_9236_().f_46443_ || !AnomaliesMod.MIRROR.equals(m_9236_().m_46472_())) return;
        drawSword();
        // The nearest player in an 80-block inflated box wins, skipping those failing the m_7500_,
        // m_5833_ and m_6084_ checks.
        ServerPlayer target = m_9236_().m_6443_(ServerPlayer.class, m_20191_().m_82400_(80), p -> !p.m_7500_() && !p.m_5833_() && p.m_6084_()).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (target == null) return;
        m_6710_(target);
        m_21563_().m_148051_(target);
        // Beyond 5.5 blocks it re-paths every 10 ticks. Within that range it pulses only when
        // temporalPulseCooldown has expired.
        if (m_20280_(target) > 5.5 * 5.5) {
            if (f_19797_ % 10 == 0) m_21573_().m_5624_(target, 1.28);
        } else if (temporalPulseCooldown <= 0) {
            m_21573_().m_26573_(); m_6674_(InteractionHand.MAIN_HAND);
            boolean applied = target.m_147207_(new MobEffectInstance(MobEffects.f_19615_, 100, 0, false, true, true), this);
            target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 55, 0, false, true, true), this);
            // 20 * 6 + 10 = 130 calls between pulses. m_6469_ zeroes this when a player hits the
            // double, so the next close contact pulses at once.
            temporalPulseCooldown = 20 * 6 + 10;
            AnomaliesMod.LOGGER.info("Mirror double {} temporal anomaly on {}: effectApplied={}", m_19879_(), target.m_6302_(), applied);
        }
    }
    @Override public void m_8119_() {
        super.m_8119_();
        // Once committed, push the double through the open event horizon
        if (!m_9236_().f_46443_ && committedToVortex && ownGateDial && interestingGate != null && m_9236_().m_7702_(interestingGate) instanceof Stargate<?> gate && gate.getDialingManager().getStargateState().engaged()) {
            Direction facing = gate.getFacing();
            if (facing != null) {
                Vec3 normal = new Vec3(facing.m_122429_(), 0, facing.m_122431_());
                Vec3 gateCenter = Vec3.m_82512_(gate.getGateCenterPos());
                Vec3 fromGate = m_20182_().m_82546_(gateCenter);
                double along = fromGate.m_82526_(normal);
                // along is the offset from the gate centre projected on the facing normal. At 0.9
                // or less, within 3 blocks vertically, the auto-close is scheduled once per
                // escape.
                if (!escapeCloseScheduled && along <= 0.9 && Math.abs(m_20182_().f_82480_ - gateCenter.f_82480_) < 3
                        && m_9236_() instanceof ServerLevel serverLevel) {
                    MirrorGateAutoClose.afterCrossingStarts(serverLevel, interestingGate, imitatedId());
                    escapeCloseScheduled = true;
                }
                // Velocity of 0.34 against the facing moves it from the staging side, which lies
                // on the facing side, through the gate.
                Vec3 forward = normal.m_82490_(-0.34);
                Vec3 center = gateCenter.m_82546_(m_20182_());
                // This is the side offset toward the gate's centre line. Example: normal (0,0,1)
                // and the double 2 blocks toward +x gives signedSide -2, so the correction is
                // (-0.12,0,0), back toward the centre.
                double signedSide = center.f_82479_ * normal.f_82481_ - center.f_82481_ * normal.f_82479_;
                Vec3 correction = new Vec3(normal.f_82481_, 0, -normal.f_82479_).m_82490_(signedSide * 0.06);
                Vec3 momentum = forward.m_82549_(correction);
                // Vertical velocity is kept, and navigation is stopped so it cannot override the
                // push.
                m_21573_().m_26573_(); m_20334_(momentum.f_82479_, m_20184_().f_82480_, momentum.f_82481_); f_19812_ = true;
            }
        }
        if (attackCooldown > 0) attackCooldown--;
        if (transportCooldown > 0) transportCooldown--;
        if (temporalPulseCooldown > 0) temporalPulseCooldown--;
        if (stealthPersistence > 0) stealthPersistence--;
        if (!m_9236_().f_46443_) combatTick();
        // 440 calls after a dial, the gate is disconnected with COMMAND and all dial state is
        // cleared, whether or not the double went through.
        if (ownGateDial && --gateEscapeTimer <= 0) {
            if (interestingGate != null && m_9236_().m_7702_(interestingGate) instanceof Stargate<?> g) try { g.getDialingManager().disconnectSafe(StargateClosedReasonEnum.COMMAND); } catch (Exception ex) { AnomaliesMod.LOGGER.debug("Double gate cleanup: {}", ex.toString()); }
            ownGateDial = false; fleeingByGate = false; interestingGate = null;
        }
        if (m_9236_().f_46443_ || !AnomaliesMod.MIRROR.equals(m_9236_().m_46472_())) return;
        // All later behaviour runs only on calls where f_19797_ is a multiple of 10.
        if (f_19797_ % 10 != 0) return;
        // The nearest player in a 90-block box is picked; hostile doubles also skip players
        // passing m_7500_.
        ServerPlayer player = m_9236_().m_6443_(ServerPlayer.class, m_20191_().m_82400_(90), p -> !p.m_5833_() && !(hostile() && p.m_7500_())).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
        if (player == null) { m_6710_(null); m_21573_().m_26573_(); crouch(false); return; }
        if (hostile()) {
            crouch(false);
            if (player.m_7500_() || player.m_5833_()) { m_6710_(null); m_21573_().m_26573_(); return; }
            m_6710_(player); m_21563_().m_24960_(player, 30, 30); double distance = m_20280_(player);
            if (distance > 3.1 * 3.1 && f_19797_ % 5 == 0) m_21573_().m_5624_(player, 1.35);
            return;
        }
        m_6710_(null);
        boolean lookingAtYou = lookingAtMe(player); double distance = m_20280_(player);
        // watchTicks grows only while the player is within 30 blocks.
        glanceAndMimic(player, lookingAtYou); rareWhisper(player); inspectNearbyGate(player); if (distance < 30 * 30) watchTicks += 10;
        // The roll happens once. With MIRROR_HOSTILE_PERCENT at 25, draws 0..24 of 0..99 succeed,
        // a 25% chance; a player passing m_7500_ cancels it.
        if (hostileAfterTicks > 0 && watchTicks >= hostileAfterTicks) { hostileAfterTicks = -1; if (f_19796_.m_188503_(100) < AnomaliesMod.MIRROR_HOSTILE_PERCENT.get() && !player.m_7500_()) { f_19804_.m_135381_(HOSTILE, true); m_6710_(player); m_21573_().m_26573_(); return; }
        }
        m_21563_().m_24960_(player, 28, 25);
        // An active dial bypasses decisionTicks so the escape sequence advances on every
        // evaluation.
        if (ownGateDial && interestingGate != null) { approachGate(player); return; }
        // decisionTicks drains by 10 per evaluation. Example: 18 becomes 8, then -2, so two
        // evaluations are skipped.
        if (decisionTicks > 0) { decisionTicks -= 10; return; }
        // Branches are tried in order: gate while watched, gate while unwatched and over 18 blocks
        // away, hiding, following, idling.
        if (lookingAtYou && interestingGate != null && AnomaliesMod.MIRROR_GATE_DIALING.get()) { approachGate(player); decisionTicks = 10; }
        else if (interestingGate != null && !lookingAtYou && distance > 18 * 18) { approachGate(player); decisionTicks = 30; }
        else if ((lookingAtYou && distance < 65*65) || distance < 8 * 8) {
            // Watched within 65 blocks, or anywhere within 8, it hides or else flees, and crouches
            // either way.
            if (!hideBehindCover(player)) runAwayFrom(player); crouch(true); decisionTicks = 18 + f_19796_.m_188503_(20);
        }
        else if (distance > 16 * 16 && distance < 85 * 85) {
            // It follows between 16 and 85 blocks, faster beyond 42, and stands up 1 in 3 times
            // unless the player is sneaking.
            m_21573_().m_5624_(player, distance > 42 * 42 ? 1.09 : 0.82); if(!player.m_6047_()&&f_19796_.m_188503_(3)==0)crouch(false); decisionTicks = 15 + f_19796_.m_188503_(16);
        }
        else { m_21573_().m_26573_(); decisionTicks = 20 + f_19796_.m_188503_(30); }
    }
    /**
     * Attacks go through only while hostile.
     */
    @Override public boolean m_7327_(Entity target) { return hostile() && super.m_7327_(target); }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Damage from a player makes it hostile permanently, draws the sword and clears both
        // cooldowns. It targets the player only when m_7500_ and m_5833_ fail.
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof Player player) { f_19804_.m_135381_(HOSTILE, true); drawSword(); attackCooldown = 0; temporalPulseCooldown = 0; m_21573_().m_26573_(); if (!player.m_7500_() && !player.m_5833_()) m_6710_(player);
        }
        return super.m_6469_(source, amount);
    }
    @Override public void m_6667_(DamageSource source) {
        // The death is recorded in MirrorDoubleCooldowns on the MIRROR level, keyed by the
        // imitated UUID, before the super call; an unparsable UUID skips it.
        if (!m_9236_().f_46443_ && imitatedId() != null && m_9236_().m_7654_() != null) { ServerLevel mirror = m_9236_().m_7654_().m_129880_(AnomaliesMod.MIRROR); if (mirror != null) MirrorDoubleCooldowns.get(mirror).died(imitatedId()); }
        super.m_6667_(source);
    }
    @Override public boolean m_6785_(double distanceSquared) { return false; }
    @Override public void m_7380_(CompoundTag tag) {
        // Synced identity and hostility are saved with the counters; other dial and gate fields
        // are not written here.
        super.m_7380_(tag); tag.m_128359_("MirrorName", f_19804_.m_135370_(IMITATED_NAME)); tag.m_128359_("MirrorOwner", f_19804_.m_135370_(IMITATED_UUID));
        tag.m_128379_("MirrorHostile", hostile()); tag.m_128405_("MirrorWatch", watchTicks); tag.m_128405_("MirrorHostileDelay", hostileAfterTicks);
        tag.m_128405_("MirrorAttackCooldown", attackCooldown); tag.m_128405_("MirrorTemporalPulseCooldown", temporalPulseCooldown); tag.m_128405_("MirrorWhisperCooldown", messageCooldown);
        tag.m_128405_("MirrorTransportCooldown", transportCooldown); tag.m_128405_("MirrorEscapeGateTimer", gateEscapeTimer);
    }
    @Override public void m_7378_(CompoundTag tag) {
        // A missing transport key falls back to 400, matching a fresh entity, while other missing
        // ints read as 0. The custom name is rebuilt from the restored imitated name.
        super.m_7378_(tag); f_19804_.m_135381_(IMITATED_NAME, tag.m_128461_("MirrorName")); f_19804_.m_135381_(IMITATED_UUID, tag.m_128461_("MirrorOwner")); f_19804_.m_135381_(HOSTILE, tag.m_128471_("MirrorHostile")); watchTicks = tag.m_128451_("MirrorWatch"); hostileAfterTicks = tag.m_128451_("MirrorHostileDelay"); attackCooldown = tag.m_128451_("MirrorAttackCooldown"); temporalPulseCooldown = tag.m_128451_("MirrorTemporalPulseCooldown"); messageCooldown = tag.m_128451_("MirrorWhisperCooldown"); transportCooldown = tag.m_128441_("MirrorTransportCooldown") ? tag.m_128451_("MirrorTransportCooldown") : 20 * 20; m_6593_(Component.m_237113_(f_19804_.m_135370_(IMITATED_NAME)));
        m_20340_(false); if (hostile()) drawSword();
    }
}
