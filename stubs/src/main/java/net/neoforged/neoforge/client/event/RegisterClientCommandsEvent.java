// Stand-in de NeoForge.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.function.ToIntFunction;
import net.minecraft.commands.Commands;

public class RegisterClientCommandsEvent extends HashMap<String, ToIntFunction<Object>> {
    public RegisterClientCommandsEvent getDispatcher() { return this; }
    /**
     * Keys commands with a leading slash, unlike Brigadier.
     */
    public void register(Commands command) { put("/" + command.name(), command.command()); }
}
