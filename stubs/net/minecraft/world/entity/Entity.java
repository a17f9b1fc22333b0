// Stand-in for Minecraft's Entity: position, rotation, movement by delta with block collision, fire, saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    protected final RandomSource f_19796_;
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19812_;
    private final EntityType<?> type;
    private Level level;
    private final int id;
    protected UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 delta = Vec3.f_82478_;
    private boolean onGround = true, removed, customNameVisible;
    private int fireTicks;
    private Component customName;
    private Pose pose = Pose.STANDING;
    private CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Client-side entities all get 0 and server ids count per server here; Minecraft draws
        // every entity's id from one shared counter.
        id = level.f_46443_ ? 0 : ++level.m_7654_().entityIds;
        // The random source and UUID are fixed by the seed and id here; Minecraft seeds each
        // entity's random source randomly.
        f_19796_ = new RandomSource(level.seed() * 31 + id);
        uuid = new UUID(f_19796_.nextLong(), f_19796_.nextLong());
        m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7380_(CompoundTag tag);
    protected abstract void m_7378_(CompoundTag tag);

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return f_19796_; }
    public CompoundTag getPersistentData() { return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return m_20183_().m_123341_(); }
    public int m_146904_() { return m_20183_().m_123342_(); }
    public int m_146907_() { return m_20183_().m_123343_(); }
    public ChunkPos m_146902_() { return new ChunkPos(m_146903_() >> 4, m_146907_() >> 4); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float m_20192_() { return type.height * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public AABB m_20191_() { return new AABB(x - type.width / 2, y, z - type.width / 2, x + type.width / 2, y + type.height, z + type.width / 2); }
    public double m_20238_(Vec3 v) { return m_20182_().m_82557_(v); }
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_6027_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6027_(x, y, z); setRot(yRot, xRot); }
    public Vec3 m_20184_() { return delta; }
    public void m_20334_(double dx, double dy, double dz) { delta = new Vec3(dx, dy, dz); }
    public boolean m_20096_() { return onGround; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void discard() { removed = true; }

    public boolean m_20069_() { return level.m_6425_(m_20183_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_); }
    public boolean m_204029_(TagKey<Fluid> tag) { return level.m_6425_(BlockPos.m_274561_(x, m_20188_(), z)).m_205070_(tag); }
    public int m_20094_() { return fireTicks; }
    public void m_20095_() { fireTicks = 0; }
    public void setSecondsOnFire(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type))); }
    public String describe() { return ForgeRegistries.ENTITY_TYPES.getKey(type) + " \"" + m_7755_().getString() + "\" at " + m_20182_() + (f_19804_.toString().equals("[]") ? "" : " data " + f_19804_); }

    public void m_8119_() {
        f_19797_++;
        // Water never puts the fire out here, unlike Minecraft.
        if (fireTicks > 0) {
            if (fireTicks % 20 == 0) m_6469_(DamageSource.ON_FIRE, 1.0F);
            fireTicks--;
        }
        // Every entity moves here, while Minecraft's base entity tick does not move it; movement
        // comes from subclasses such as living entities.
        travel();
    }

    /** Moves by the delta, one axis at a time, never into a block with a collision shape; falls under gravity. */
    protected void travel() {
        // Collision samples only the block at the position and the one above, not the bounding box
        // that Minecraft's collision uses.
        Vec3 d = delta.m_82520_(0, onGround ? 0 : -0.08, 0);
        if (free(x + d.f_82479_, y, z)) x += d.f_82479_;
        if (free(x, y, z + d.f_82481_)) z += d.f_82481_;
        double ny = y + d.f_82480_;
        onGround = !free(x, Math.min(ny, y - 0.01), z);
        if (onGround && d.f_82480_ <= 0) { y = Math.floor(y - 0.01) + 1; d = new Vec3(d.f_82479_, 0, d.f_82481_); } else if (free(x, ny, z)) y = ny;
        double friction = onGround ? 0.55 : 0.91;
        delta = new Vec3(d.f_82479_ * friction, d.f_82480_ * 0.98, d.f_82481_ * friction);
    }

    protected boolean free(double px, double py, double pz) {
        return !level.m_8055_(BlockPos.m_274561_(px, py, pz)).m_280296_() && !level.m_8055_(BlockPos.m_274561_(px, py + 1, pz)).m_280296_();
    }

    public CompoundTag saveWithId() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        tag.m_128359_("dimension", level.m_46472_().location().toString());
        // Position, rotation and UUID use this stub's own keys and types; Minecraft stores Pos and
        // Rotation lists and the UUID as an int array.
        tag.m_128347_("x", x); tag.m_128347_("y", y); tag.m_128347_("z", z);
        tag.m_128350_("yaw", yRot); tag.m_128350_("pitch", xRot);
        tag.m_128359_("UUID", uuid.toString());
        tag.m_128365_("ForgeData", persistentData);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"), tag.m_128457_("yaw"), tag.m_128457_("pitch"));
        uuid = UUID.fromString(tag.m_128461_("UUID"));
        persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        m_7378_(tag);
    }
}
