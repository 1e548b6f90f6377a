// Stand-in de NeoForge.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
    public static class Post extends ClientTickEvent {}
}
