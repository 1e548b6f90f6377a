package com.example.musicmod;

import com.example.musicmod.server.MusicZone;
import java.util.concurrent.CopyOnWriteArrayList;

// Le WebSocket ajoute des zones pendant que le tick les lit
public class MusicManager {
    private static final CopyOnWriteArrayList<MusicZone> regions = new CopyOnWriteArrayList<>();

    public static void addRegion(MusicZone zone) { regions.add(zone); }

    public static MusicZone getRegionAt(double x, double y, double z) {
        // Overlapping zones: the first one added wins. Null when no zone contains the point.
        return regions.stream().filter(zone -> zone.contains(x, y, z)).findFirst().orElse(null);
    }
}
