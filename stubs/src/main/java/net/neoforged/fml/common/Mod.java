// Stand-in de NeoForge.
package net.neoforged.fml.common;

public @interface Mod {
    String value();
}
