/*
 * Draws a mirror double with the standard player model, wearing the skin of the player it
 * imitates, plus an extra layer for the eyes. The sneak pose comes from the entity on each frame.
 * The skin is found by looking up the imitated player's UUID in the client's player list, with
 * default skins as fallbacks.
 */
package fr.dorrazo.anomalies;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public final class MirrorDoubleRenderer extends MobRenderer<MirrorDouble, PlayerModel<MirrorDouble>> {
    /**
     * Eye texture from the mod's own namespace. The extra render layer uses it on top of the skin.
     */
    private static final ResourceLocation EYES =
            new ResourceLocation(AnomaliesMod.MODID, "textures/entity/mirror_white_eyes.png");

    public MirrorDoubleRenderer(EntityRendererProvider.Context context) {
        // The model is built from the ModelLayers.f_171162_ layer with false as its second
        // argument, and 0.48F is passed as MobRenderer's shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.48F);
        // The added layer draws the parent model a second time with the EYES texture and white
        // colour at alpha 1.0. It uses the packed light 15 << 20 = 15728640 in place of the light
        // it is given.
        m_115326_(new RenderLayer<>(this) {
            @Override
            public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                               MirrorDouble entity, float limbSwing, float limbSwingAmount,
                               float partialTick, float ageInTicks,
                               float netHeadYaw, float headPitch) {
                // Eyes are drawn at full brightness
                m_117386_().m_7695_(
                        pose,
                        buffers.m_6299_(RenderType.m_110488_(EYES)),
                        15 << 20,
                        OverlayTexture.f_118083_,
                        1.0F,
                        1.0F,
                        1.0F,
                        1.0F);
            }
        });
    }

    @Override
    public void m_7392_(MirrorDouble entity, float yaw, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        // The entity's sneakingLikePlayer flag is copied onto the model field before delegating,
        // so the superclass draws this frame with it. Setting it after super would only affect the
        // next frame.
        f_115290_.f_102817_ = entity.sneakingLikePlayer();
        super.m_7392_(entity, yaw, partialTicks, pose, buffers, light);
    }

    /**
     * The skin is resolved in three steps. With no imitated player, a fixed UUID gives the same
     * default skin for every unbound double. Otherwise the skin comes from the client connection's
     * PlayerInfo for that UUID. If the player is not listed, or there is no connection, a default
     * skin is derived from the imitated UUID itself.
     */
    @Override
    public ResourceLocation m_5478_(MirrorDouble entity) {
        UUID imitatedId = entity.imitatedId();
        if (imitatedId == null) {
            return DefaultPlayerSkin.m_118627_(new UUID(0L, 0L));
        }

        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            PlayerInfo playerInfo = connection.m_104949_(imitatedId);
            if (playerInfo != null) {
                return playerInfo.m_105337_();
            }
        }
        return DefaultPlayerSkin.m_118627_(imitatedId);
    }
}
