package com.example.musicmod.server;

public class MusicZone {
    private String name, url;
    private double x1, y1, z1, x2, y2, z2;

    public String getName() { return name; }
    public String getUrl() { return url; }

    // Entre les deux coins, bords compris, dans un ordre ou l'autre
    public boolean contains(double x, double y, double z) {
        // Each product is at most 0 only between the corners: x=5, x1=10, x2=0 gives (5-10)*(5-0)
        // = -25.
        return (x - x1) * (x - x2) <= 0 && (y - y1) * (y - y2) <= 0 && (z - z1) * (z - z2) <= 0;
    }
}
