// Stand-in for JSG's classic gate base block entity: merged on placement, an address in the network, an inventory, travel.
package dev.tauri.jsg.blockentity.stargate;

import dev.tauri.jsg.api.event.StargateReceiveTravelerEvent;
import dev.tauri.jsg.api.event.StargateSendTravelerEvent;
import dev.tauri.jsg.api.sound.StargateSoundEventEnum;
import dev.tauri.jsg.api.stargate.EnumStargateState;
import dev.tauri.jsg.api.stargate.Stargate;
import dev.tauri.jsg.api.stargate.StargateClosedReasonEnum;
import dev.tauri.jsg.api.stargate.network.StargatePos;
import dev.tauri.jsg.api.stargate.network.address.StargateAddress;
import dev.tauri.jsg.stargate.manager.dialing.StargateAbstractDialingManager;
import dev.tauri.jsg.stargate.manager.sound.StargateSoundManager;
import dev.tauri.jsg.stargate.manager.state.StargateAbstractStateManager;
import dev.tauri.jsg.stargate.network.StargateNetwork;
import dev.tauri.jsg.stargate.teleportation.traveler.EntityTraveler;
import dev.tauri.jsg.stargate.teleportation.traveler.PlayerTraveler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

public class StargateClassicBaseBE<S> extends net.minecraft.world.level.block.entity.BlockEntity implements Stargate<S> {
    private final StargateAbstractDialingManager<S> dialing = new StargateAbstractDialingManager<>(this);
    private final StargateAbstractStateManager<S, Object> stateManager = new StargateAbstractStateManager<>();
    private final StargateSoundManager sounds = new StargateSoundManager();
    private final ItemStackHandler inventory = new ItemStackHandler(6);
    private StargateAddress address;
    private Direction facing = Direction.SOUTH;
    private StargateSoundEventEnum lastSound;
    private long closeAt = -1;

    public StargateClassicBaseBE(BlockPos pos, BlockState state) { super(pos, state); }

    @Override
    public void onLoad() {
        if (level.f_46443_) return;
        StargateNetwork network = StargateNetwork.get(level.m_7654_());
        if (address == null) address = network.newAddress(level.seed());
        network.register(getStargatePos(), address);
    }

    @Override public boolean isMerged() { return address != null; }
    @Override public StargatePos getStargatePos() { return new StargatePos(level.m_46472_(), worldPosition); }
    @Override public BlockPos blockPosition() { return worldPosition; }
    @Override public BlockPos getGateCenterPos() { return worldPosition.m_6630_(2); }
    @Override public Direction getFacing() { return facing; }
    @Override public StargateNetwork getNetwork() { return StargateNetwork.get(level.m_7654_()); }
    @Override public StargateAbstractDialingManager<S> getDialingManager() { return dialing; }
    @Override public StargateAbstractStateManager<S, Object> getStateManager() { return stateManager; }
    @Override public StargateSoundManager getSoundManager() { return sounds; }
    @Override public void playSoundEvent(StargateSoundEventEnum sound) { lastSound = sound; }
    @Override public void setStargateChanged() { }
    @Override public String getSymbolType() { return "milkyway"; }
    @Override public String getStargateType() { return "milkyway"; }
    public StargateAddress getAddress() { return address; }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return new LazyOptional<>(capability == ForgeCapabilities.ITEM_HANDLER ? (T) inventory : null);
    }

    /** Where a traveler stands after coming out of this gate. */
    public Vec3 exitPos() {
        return new Vec3(worldPosition.m_123341_() + 0.5 + facing.m_122429_() * 2, worldPosition.m_123342_(), worldPosition.m_123343_() + 0.5 + facing.m_122431_() * 2);
    }

    /** Sends an entity through this open gate: the send event, the move to the receiver, the receive event. */
    public void transport(Entity entity) {
        if (!(dialing.getConnection().other() != null && dialing.getConnection().other().getStargate() instanceof StargateClassicBaseBE<?> receiver)) return;
        EntityTraveler traveler = entity instanceof ServerPlayer player ? new PlayerTraveler(player, this, receiver, receiver.exitPos())
                : new EntityTraveler(entity, this, receiver, receiver.exitPos());
        if (MinecraftForge.EVENT_BUS.post(new StargateSendTravelerEvent(traveler, dialing.dialedAddress))) return;
        StargateClassicBaseBE<?> to = (StargateClassicBaseBE<?>) traveler.getReceiver();
        ServerLevel target = level.m_7654_().m_129880_(to.getStargatePos().dimension);
        Vec3 pos = traveler.getDestinationPos();
        float yaw = (float) Math.toDegrees(Math.atan2(-to.facing.m_122429_(), to.facing.m_122431_()));
        if (entity instanceof ServerPlayer player) player.m_8999_(target, pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        else {
            entity.m_9236_().entities.remove(entity);
            entity.setLevel(target);
            target.entities.add(entity);
            entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        }
        MinecraftForge.EVENT_BUS.post(new StargateReceiveTravelerEvent(traveler, dialing.dialedAddress));
        closeAt = level.m_7654_().tickCount + 100;
    }

    @Override
    public void tick() {
        if (dialing.getStargateState() != EnumStargateState.ENGAGED_INITIATING) return;
        if (closeAt >= 0 && level.m_7654_().tickCount >= closeAt) { closeAt = -1; dialing.disconnectSafe(StargateClosedReasonEnum.AUTOCLOSE); return; }
        Vec3 center = Vec3.m_82512_(getGateCenterPos()), normal = new Vec3(facing.m_122429_(), 0, facing.m_122431_());
        // Players are left out of this horizon scan, where in JSG any entity entering an open
        // gate's horizon, players included, is sent through.
        for (Entity entity : level.m_6443_(Entity.class, horizonBox(), e -> !(e instanceof ServerPlayer))) {
            Vec3 from = entity.m_20182_().m_82546_(center);
            double along = from.m_82526_(normal), side = Math.abs(from.f_82479_ * normal.f_82481_ - from.f_82481_ * normal.f_82479_);
            if (along <= 0 && along > -1 && side < 2) transport(entity);
        }
    }

    private net.minecraft.world.phys.AABB horizonBox() {
        Vec3 c = Vec3.m_82512_(getGateCenterPos());
        return new net.minecraft.world.phys.AABB(c.f_82479_ - 3, worldPosition.m_123342_() - 1, c.f_82481_ - 3, c.f_82479_ + 3, worldPosition.m_123342_() + 5, c.f_82481_ + 3);
    }

    @Override
    public void load(CompoundTag tag) {
        address = StargateAddress.parse(tag.m_128461_("address"));
        facing = Direction.valueOf(tag.m_128461_("facing"));
        inventory.deserializeNBT(tag.m_128469_("inventory"));
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128359_("address", String.valueOf(address));
        tag.m_128359_("facing", facing.name());
        tag.m_128365_("inventory", inventory.serializeNBT());
    }

    @Override
    public String toString() {
        return "stargate " + address + " facing " + facing.name().toLowerCase() + ", " + dialing.getStargateState() + ", connection " + dialing.getConnection().getStatus()
                + (dialing.getConnection().other() == null ? "" : " to " + dialing.getConnection().other()) + ", " + stateManager + ", " + sounds
                + (lastSound == null ? "" : ", last sound " + lastSound) + ", inventory [" + inventory + "]";
    }
}
