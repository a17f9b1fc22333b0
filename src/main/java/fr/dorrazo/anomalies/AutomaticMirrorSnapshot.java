/*
 * Takes a one-time copy of the Overworld's explored chunk folders into the mirror dimension's
 * folder when the server stops, but only if the mirror held no chunk files when the server was
 * about to start and no player was seen entering it during that run. The start handler records a
 * Session per server, the two player handlers mark it visited, and the stop handler removes it and
 * decides. Files are copied into a randomly named staging folder and each copy is checked by size
 * and SHA-256. Any prior mirror folder is then archived, staging is moved into place, and a
 * manifest is written whose presence blocks later snapshots.
 */
package fr.dorrazo.anomalies;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/** Captures the Mirror only when it is absent before play starts. */
public final class AutomaticMirrorSnapshot {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Folder names both checked in the mirror and copied from the world root, in this order.
     */
    private static final String[] GROUPS = {"region", "poi", "entities"};
    private static final String MARKER = "anomalies_clone_manifest.json";
    /**
     * Keyed by server object so a session for a server that is no longer referenced elsewhere can
     * drop out; onStopped also removes its entry explicitly.
     */
    private final Map<MinecraftServer, Session> sessions = new WeakHashMap<>();

    /**
     * existing is fixed at start, while visited is only ever set to true by the two player
     * handlers.
     */
    private static final class Session { final boolean existing; boolean visited; Session(boolean existing) { this.existing = existing; } }

    @SubscribeEvent
    public void onAboutToStart(ServerAboutToStartEvent event) {
        MinecraftServer server = event.getServer();
        // Must resolve to the same mirror path that onStopped builds, or the start check and the
        // copy target would disagree.
        Path world = server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        Path mirror = world.resolve("dimensions/jsg_anomalies/mirror_overworld");
        // Checked before any player can load the mirror, so chunks written during this run cannot
        // make it look already populated.
        boolean existing = hasData(mirror);
        sessions.put(server, new Session(existing));
        LOG.info("JSG Anomalies: mirror was {} at session start; first snapshot scheduled for shutdown if untouched", existing ? "already populated" : "empty");
    }

    @SubscribeEvent
    public void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getTo().equals(AnomaliesMod.MIRROR)) {
                // With no session (start event not seen), the visit is ignored, and onStopped
                // skips anyway for a null session.
                Session s = sessions.get(player.m_20194_());
                if (s != null) s.visited = true;
            }
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logging in directly inside the mirror raises no dimension-change event, so this
            // covers players who logged off there.
            if (player.m_284548_().m_46472_().equals(AnomaliesMod.MIRROR)) {
                Session s = sessions.get(player.m_20194_());
                if (s != null) s.visited = true;
            }
        }
    }

    /**
     * Returns true at the first regular file in any group folder, so folders holding only empty
     * subfolders count as empty. A walk error also returns true, which makes an unreadable mirror
     * count as populated and skips the snapshot.
     */
    private static boolean hasData(Path destination) {
        for (String group : GROUPS) {
            Path folder = destination.resolve(group);
            if (Files.isDirectory(folder)) try (Stream<Path> entries = Files.walk(folder)) {
                if (entries.anyMatch(Files::isRegularFile)) return true;
            } catch (IOException ignored) { return true; }
        }
        return false;
    }

    @SubscribeEvent
    public void onStopped(ServerStoppedEvent event) {
        if (!AnomaliesMod.AUTO_MIRROR_SNAPSHOT.get()) return;
        MinecraftServer server = event.getServer();
        Session session = sessions.remove(server);
        if (session == null || session.existing || session.visited) {
            LOG.info("JSG Anomalies: first snapshot skipped (unknown session, existing mirror, or player visit). Existing world preserved.");
            return;
        }
        Path world = server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        Path destination = world.resolve("dimensions/jsg_anomalies/mirror_overworld");
        try {
            // A present manifest means an earlier snapshot was installed, so this returns without
            // logging.
            if (Files.isRegularFile(destination.resolve(MARKER))) return;
            if (!Files.isDirectory(world.resolve("region"))) { LOG.warn("JSG Anomalies: no explored Overworld regions; snapshot skipped"); return; }
            Files.createDirectories(destination.getParent());
            // Staging sits beside the destination under the same parent, so the final move stays
            // within one directory.
            Path staging = destination.getParent().resolve(".mirror_autosnapshot_" + UUID.randomUUID());
            Files.createDirectories(staging);
            long count = 0, bytes = 0;
            List<String> groupsDone = new ArrayList<>();
            try {
                for (String group : GROUPS) {
                    Path source = world.resolve(group); if (!Files.isDirectory(source)) continue;
                    Path to = staging.resolve(group); Files.createDirectories(to);
                    try (Stream<Path> files = Files.walk(source)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            Path relative = source.relativize(file), copy = to.resolve(relative);
                            Files.createDirectories(copy.getParent()); Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES);
                            // Both files are re-read in full and compared. A mismatch throws, so
                            // the snapshot aborts with the destination untouched and the finally
                            // block deletes staging.
                            if (Files.size(file) != Files.size(copy) || !Arrays.equals(sha256(file), sha256(copy))) throw new IOException("Mismatch after copy: " + file);
                            count++; bytes += Files.size(copy);
                        }
                    }
                    groupsDone.add(group);
                }
                // For example, a region folder that exists but holds no files gives count 0 and
                // aborts before the destination is touched.
                if (count == 0) throw new IOException("No chunk files to snapshot");
                Path archive = null;
                // A folder here held no chunk files at start, but it may contain other content, so
                // it is renamed to a timestamped sibling rather than deleted.
                if (Files.exists(destination)) {
                    archive = destination.resolveSibling("mirror_before_first_snapshot_" + System.currentTimeMillis());
                    Files.move(destination, archive);
                    LOG.info("JSG Anomalies: preserved pre-snapshot mirror at {}", archive);
                }
                try {
                    Files.move(staging, destination);
                } catch (Exception e) {
                    // Puts the archived folder back only when the install left nothing at the
                    // destination, then rethrows so the outer handler logs the failure.
                    if (archive != null && !Files.exists(destination)) Files.move(archive, destination);
                    throw e;
                }
                String manifest = "{\n  \"format\": 4,\n  \"created_utc\": \"" + Instant.now() + "\",\n  \"method\": \"automatic-after-server-stopped-with-archive\",\n  \"file_count\": " + count + ",\n  \"total_bytes\": " + bytes + ",\n  \"limitations\": \"Explored chunk region/poi/entities only; not global SavedData, mod networks, inventories or ungenerated terrain\"\n}\n";
                // CREATE_NEW makes the write fail rather than overwrite if a manifest already
                // exists.
                Files.writeString(destination.resolve(MARKER), manifest, StandardOpenOption.CREATE_NEW);
                LOG.info("JSG Anomalies: automatic mirror snapshot complete ({} files, {} bytes). Ready on next world start.", count, bytes);
            } finally {
                // After a successful install the staging folder has been moved away
                if (Files.exists(staging)) { try (Stream<Path> walk = Files.walk(staging)) { for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(p); } }
            }
        } catch (Exception e) { LOG.error("JSG Anomalies: automatic snapshot FAILED; original Overworld untouched. Mirror must be inspected before retry.", e); }
    }

    private static byte[] sha256(Path path) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Reads in 64 KiB chunks until end of stream (-1), and the n > 0 guard skips zero-length
        // reads.
        try (InputStream in = Files.newInputStream(path)) { byte[] buf = new byte[65536]; for (int n; (n = in.read(buf)) >= 0; ) if (n > 0) md.update(buf, 0, n); }
        return md.digest();
    }
}
