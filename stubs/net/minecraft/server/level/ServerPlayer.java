// Stand-in for Minecraft's ServerPlayer: what reaches the player is printed on the console.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = EntityType.player(null);
    private final MinecraftServer server;
    /** Particles, sounds and effects that reached the player since the console last printed them. */
    public final Map<String, Integer> received = new TreeMap<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(TYPE, level, profile);
        this.server = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return server; }
    @Override public boolean m_7500_() { return false; }
    /**
     * The permission level is fixed at 4 here; Minecraft takes it from the player's operator
     * status.
     */
    public CommandSourceStack m_20203_() { return new CommandSourceStack(server, this, 4); }

    public void m_213846_(Component message) { server.console.println("[chat] " + message.getString()); }
    public void receive(String what, int count) { received.merge(what, count, Integer::sum); }

    @Override
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        receive("effect " + effect.getEffect().name(), 1);
        return super.m_147207_(effect, source);
    }

    /** The player's position is the client's: the server does not move it. */
    @Override protected void travel() { }

    @Override
    public void m_6667_(DamageSource source) {
        // The same object is healed and moved at once here; Minecraft waits for the client's
        // respawn request, then builds a new player, and Forge posts clone and respawn events.
        m_213846_(Component.m_237113_(m_6302_() + " died; respawning at the world spawn."));
        setHealth(getMaxHealth());
        effects.clear();
        m_20095_();
        m_8999_(server.m_129880_(Level.OVERWORLD), 0.5, 65, 0.5, 0, 0);
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        m_7678_(x, y, z, yRot, xRot);
        level.loadAround(this);
        if (from == level) return;
        from.entities.remove(this);
        setLevel(level);
        level.entities.add(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, level.m_46472_()));
    }
}
