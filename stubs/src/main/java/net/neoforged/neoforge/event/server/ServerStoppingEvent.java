// Stand-in de NeoForge.
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent {
}
