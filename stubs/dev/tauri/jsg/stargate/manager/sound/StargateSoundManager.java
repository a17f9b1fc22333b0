// Stand-in for JSG's gate sound manager: whether the wormhole hum plays.
package dev.tauri.jsg.stargate.manager.sound;

public class StargateSoundManager {
    private boolean wormhole;

    public void updateWormholeSound(boolean playing) { wormhole = playing; }
    @Override public String toString() { return "wormhole sound " + (wormhole ? "on" : "off"); }
}
