/*
 * Checks what the client prints about drawing mirror doubles and the fog around the player, read
 * from the [client] lines of look. Each test first changes the server config through restartWith,
 * so that doubles stay peaceful or no double spawns by itself to disturb the fog checks. The fog
 * test then walks from Overworld default fog to mirror fog by day, at night, in water and with two
 * switches off.
 */
package fr.dorrazo.anomalies;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    @TempDir Path world;

    @Test
    void doublesAreDrawnWithTheImitatedSkinAndWhiteEyes() throws Exception {
        // Hostile chance 0 keeps both summoned doubles peaceful while the frame is drawn.
        Game game = new Game(world).restartWith("hostileChancePercent = 30", "hostileChancePercent = 0");
        game.play("/anomaly mirror", "summon jsg_anomalies:mirror_double 0.5 65 8.5", "summon jsg_anomalies:mirror_double 4.5 65 8.5");
        var doubles = game.start.player.m_284548_().m_6443_(MirrorDouble.class, game.start.player.m_20191_().m_82400_(20), d -> true);
        // The first double copies the player Dev; the second copies a new player with a random id,
        // whose skin must then be the default skin for that id.
        doubles.get(0).assign(game.start.player);
        UUID stranger = UUID.randomUUID();
        doubles.get(1).assign(new ServerPlayer(game.start.server, game.start.player.m_284548_(), new GameProfile(stranger, "Alex")));
        String frame = game.play("look");
        // Two layers for each double: the skin at light 15728880, then the white-eyes texture as
        // an eyes layer at light 15728640.
        assertTrue(frame.contains("[client] draws Dev: wide player model standing with entity_cutout_no_cull minecraft:skins/dev light 15728880; "
                + "wide player model standing with eyes jsg_anomalies:textures/entity/mirror_white_eyes.png light 15728640"), frame);
        assertTrue(frame.contains("[client] draws Alex: wide player model standing with entity_cutout_no_cull " + DefaultPlayerSkin.m_118627_(stranger)), frame);
        // Neither layer may fall back to a missing texture.
        assertTrue(!frame.contains("MISSING TEXTURE"), frame);
        // Facing the doubles from five blocks for 60 ticks makes the watched one crouch.
        game.play("tp jsg_anomalies:mirror_overworld 0.5 65 3.5 0 0", "tick 60");
        assertTrue(game.play("look").contains("[client] draws Dev: wide player model crouching"));
    }

    @Test
    void mirrorFogIsNearAndDarkerInStormsAndUnderWater() throws Exception {
        // Turns off the setting written as enabled = true, which also stops doubles from spawning,
        // so the fog checks see only the player.
        Game game = new Game(world).restartWith("enabled = true", "enabled = false");
        // Outside the mirror the fog is the default one.
        assertTrue(game.play("look").contains("[client] fog colour 0.700 0.820 1.000, near 0.0 far 192.0 CYLINDER (default)"));
        // Mirror fog by day is red-tinted, sphere-shaped and runs from 9 to 60 blocks.
        assertTrue(game.play("/anomaly mirror", "time 1000", "look").contains("[client] fog colour 0.630 0.130 0.170, near 9.0 far 60.0 SPHERE\n"));
        // At time 19000 the fog darkens and closes in to 5 to 36 blocks.
        assertTrue(game.play("time 19000", "look").contains("[client] fog colour 0.360 0.080 0.120, near 5.0 far 36.0 SPHERE\n"));
        // Water at the player's spot gives the fog its own colour.
        assertTrue(game.play("setblock 0 66 0 water", "look").contains("[client] fog colour 0.240 0.035 0.230"));
        // With darkWater off the water no longer changes the colour, and the night fog stays.
        game = game.restartWith("darkWater = true", "darkWater = false");
        assertTrue(game.play("look").contains("[client] fog colour 0.360 0.080 0.120"));
        // With atmosphere off the mirror fog goes back to the default.
        game = game.restartWith("atmosphere = true", "atmosphere = false");
        assertTrue(game.play("look").contains("near 0.0 far 192.0 CYLINDER (default)"));
    }
}
