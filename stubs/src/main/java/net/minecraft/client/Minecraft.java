// Stand-in de Minecraft, et le jeu qui charge le mod.
package net.minecraft.client;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Minecraft player = this;
    private double x, y, z;

    public static Minecraft getInstance() { return INSTANCE; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public UUID getUUID() { return new UUID(0, 1); }
    public Component getName() { return Component.literal("Player"); }
    public Minecraft level() { return this; }
    public Minecraft dimension() { return this; }
    public String location() { return "minecraft:overworld"; }
    /**
     * Prints to standard output with a [Chat] prefix and ignores overlay, unlike Minecraft, which
     * shows the message in chat or, with overlay, above the hotbar.
     */
    public void displayClientMessage(Component message, boolean overlay) { System.out.println("[Chat] " + message); }

    // args[0] : le mod ; puis "/commande" ou "x y z", chacun suivi d'un tick
    public static void main(String[] args) throws Exception {
        Class.forName(args[0]).getConstructor(IEventBus.class).newInstance(new IEventBus());
        RegisterClientCommandsEvent commands = new RegisterClientCommandsEvent();
        NeoForge.EVENT_BUS.post(commands);
        for (Scanner in = new Scanner(System.in); in.hasNext(); NeoForge.EVENT_BUS.post(new ClientTickEvent.Post())) {
            if (in.hasNextDouble()) {
                INSTANCE.x = in.nextDouble();
                INSTANCE.y = in.nextDouble();
                INSTANCE.z = in.nextDouble();
            } else {
                commands.getOrDefault(in.next(), source -> 0).applyAsInt(null);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
    }
}
