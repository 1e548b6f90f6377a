// Stand-in de Minecraft.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public record Component(String text, String link) {
    public static Component literal(String text) { return new Component(text, ""); }
    public Component withStyle(UnaryOperator<Component> style) { return style.apply(this); }
    public Component withClickEvent(ClickEvent click) { return new Component(text, " <" + click.value() + ">"); }
    /**
     * Drops the hover event, where a Minecraft style keeps it.
     */
    public Component withHoverEvent(HoverEvent hover) { return this; }
    public String getString() { return text; }
    public String toString() { return text + link; }
}
