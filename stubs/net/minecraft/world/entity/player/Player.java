// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(EntityType<? extends Player> type, Level level, GameProfile profile) {
        super(type, level);
        this.profile = profile;
        // A profile without an id leaves uuid null here; Minecraft derives an offline id instead.
        uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }
    public abstract boolean m_7500_();
    public String m_6302_() { return profile.getName(); }
    @Override public net.minecraft.network.chat.Component m_7755_() { return net.minecraft.network.chat.Component.m_237113_(profile.getName()); }
}
