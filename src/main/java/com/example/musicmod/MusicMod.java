/*
 * Runs a local MusicServer on port 8080 from the client and drives it from the player's movement.
 * The /minetube client command starts or stops the server. On each client tick while it runs, the
 * player's position is broadcast to it and checked against the regions known to MusicManager. When
 * the region changes, the old zone's song is stopped and the new one's is played. The static event
 * handlers reach the shared fields through the instance stored by the constructor, and every call
 * into the server goes through reflection, trying the signature with the most arguments first.
 */
package com.example.musicmod;

import com.example.musicmod.server.MusicServer;
import com.example.musicmod.server.MusicZone;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * MusicMod
 * Cette version appelle les méthodes via réflexion pour éviter d'être bloquée par des
 * signatures exactes variées dans la classe MusicServer.
 */
@Mod("musicmod")
public class MusicMod {
    /**
     * Set by a start and cleared by a stop that doesn't throw; the tick handler does nothing while
     * it is null.
     */
    private MusicServer localServer;
    private boolean serverStarted = false;
    /**
     * Last region the player stood in, compared by reference to detect a change; it is reset to
     * null on start so that the first region found triggers playback.
     */
    private MusicZone currentZone;
    /**
     * The static handlers dereference this without a null check, so they rely on the constructor
     * having run before any event fires.
     */
    private static MusicMod instance;

    public MusicMod(IEventBus modBus) {
        instance = this;

        // écouter les events sur le bus global
        NeoForge.EVENT_BUS.addListener(MusicMod::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(MusicMod::onClientTick);
        NeoForge.EVENT_BUS.addListener(MusicMod::onServerStopping);
    }

    public static MusicMod getInstance() {
        return instance;
    }

    // Enregistrement de la commande client /minetube
    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The command's return value is the toggle result, which Brigadier reports as the command
        // outcome: 1 for success, 0 for failure.
        event.getDispatcher().register(
            Commands.literal("minetube")
                .executes(ctx -> MusicMod.getInstance().toggleServerClient())
        );
    }

    /**
     * Uses serverStarted to choose between starting and stopping; it returns 0 if that step threw
     * and 1 otherwise.
     */
    public int toggleServerClient() {
        if (!serverStarted) {
            try {
                localServer = new MusicServer(8080);

                // Lors de l'ajout dynamique d'une zone -> on met à jour MusicManager local (client-side)
                localServer.setOnZoneAdded(zone -> {
                    MusicManager.addRegion(zone);
                    System.out.println("[MineTube][client] Zone dynamically added: " + zone.getName());
                });

                localServer.startServer();
                // The flag is set only after startServer returns, so a failed start leaves the
                // toggle off and the next command tries again.
                serverStarted = true;
                currentZone = null;

                if (Minecraft.getInstance().player != null) {
                    Component clickable = Component.literal("MineTube (client) launched! Click here to open web UI")
                        .withStyle(style -> style
                            .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "http://localhost:8080"))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.literal("Open MineTube in your browser")))
                        );
                    Minecraft.getInstance().player.displayClientMessage(clickable, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.displayClientMessage(Component.literal("Failed to start MineTube (client): " + e.getMessage()), false);
                }
                return 0;
            }
        } else {
            try {
                if (localServer != null) {
                    localServer.stopServer();
                }
                // Skipped if stopServer throws; the flags then stay set and the next command
                // retries the stop.
                localServer = null;
                serverStarted = false;

                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.displayClientMessage(Component.literal("MineTube (client) stopped."), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.displayClientMessage(Component.literal("Failed to stop MineTube (client): " + e.getMessage()), false);
                }
                return 0;
            }
        }
        return 1;
    }

    // Tick client — broadcast coords côté WebSocket
    private static void onClientTick(ClientTickEvent.Post event) {
        MusicMod mod = MusicMod.getInstance();
        if (!mod.serverStarted || mod.localServer == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        double x = mc.player.getX();
        double y = mc.player.getY();
        double z = mc.player.getZ();
        // The UUID string, falling back to the display name when getUUID returns null.
        String playerId = mc.player.getUUID() != null ? mc.player.getUUID().toString() : mc.player.getName().getString();
        // A namespaced id such as "minecraft:overworld".
        String dimension = mc.player.level().dimension().location().toString();

        try {
            // broadcastCoords via réflexion pour compatibilité avec différentes signatures
            invokeBroadcastCoords(mod.localServer, x, y, z, playerId, dimension);
            // Zone changée : on arrête l'ancienne chanson, on joue la nouvelle
            MusicZone zone = MusicManager.getRegionAt(x, y, z);
            // Moving from zone A to zone B stops and then plays, leaving B current. Moving from A
            // to no region only stops, leaving null.
            if (zone != mod.currentZone) {
                if (mod.currentZone != null) invokeStopSongForZone(mod.localServer, playerId);
                if (zone != null) invokePlaySongForZone(mod.localServer, zone, playerId);
                // Reached only if both calls succeed; if either throws, currentZone keeps its old
                // value and the change is retried on the next tick.
                mod.currentZone = zone;
            }
        } catch (Throwable t) {
            System.err.println("[MineTube] broadcastCoords (client) failed: " + t);
            t.printStackTrace();
        }
    }

    /**
     * Stops the local server when a game server shuts down, and clears the flags even if the stop
     * throws.
     */
    private static void onServerStopping(ServerStoppingEvent event) {
        MusicMod mod = MusicMod.getInstance();
        if (mod.localServer != null) {
            try {
                mod.localServer.stopServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mod.localServer = null;
        mod.serverStarted = false;
    }

    /* ---------- Utility: appels réflexifs pour MusicServer ---------- */

    private static void invokeBroadcastCoords(MusicServer srv, double x, double y, double z, String playerId, String dimension) throws Exception {
        if (srv == null) return;
        Class<?> cls = srv.getClass();

        // essaie d'abord la signature la plus complète (double,double,double,String,String)
        try {
            // getMethod finds only public methods, inherited ones included. Only
            // NoSuchMethodException falls through to the next signature; an exception thrown by
            // the invoked method goes straight to the caller.
            Method m = cls.getMethod("broadcastCoords", double.class, double.class, double.class, String.class, String.class);
            m.invoke(srv, x, y, z, playerId, dimension);
            return;
        } catch (NoSuchMethodException ignored) {}

        // fallback (double,double,double,String)
        try {
            Method m2 = cls.getMethod("broadcastCoords", double.class, double.class, double.class, String.class);
            m2.invoke(srv, x, y, z, playerId);
            return;
        } catch (NoSuchMethodException ignored) {}

        // dernier fallback (double,double,double)
        Method m3 = cls.getMethod("broadcastCoords", double.class, double.class, double.class);
        m3.invoke(srv, x, y, z);
    }

    private static void invokePlaySongForZone(MusicServer srv, MusicZone zone, String playerId) throws Exception {
        if (srv == null) return;
        Class<?> cls = srv.getClass();
        // tente signature (MusicZone, String)
        try {
            // The player id is passed when the server accepts it; otherwise only the zone is sent.
            Method m = cls.getMethod("playSongForZone", MusicZone.class, String.class);
            m.invoke(srv, zone, playerId);
            return;
        } catch (NoSuchMethodException ignored) {}

        // fallback signature (MusicZone)
        Method m2 = cls.getMethod("playSongForZone", MusicZone.class);
        m2.invoke(srv, zone);
    }

    private static void invokeStopSongForZone(MusicServer srv, String playerId) throws Exception {
        if (srv == null) return;
        Class<?> cls = srv.getClass();
        // tente signature (String), sinon sans argument
        try {
            // Only the player id is sent, never the zone being left; the no-argument form is the
            // fallback.
            Method m = cls.getMethod("stopSongForZone", String.class);
            m.invoke(srv, playerId);
            return;
        } catch (NoSuchMethodException ignored) {}

        Method m2 = cls.getMethod("stopSongForZone");
        m2.invoke(srv);
    }
}
