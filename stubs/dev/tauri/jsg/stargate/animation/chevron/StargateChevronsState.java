// Stand-in for JSG's StargateChevronsState: how many chevrons are lit, as last sent to clients.
package dev.tauri.jsg.stargate.animation.chevron;

import dev.tauri.jsg.api.stargate.manager.IChevronsState;

public class StargateChevronsState implements IChevronsState {
    private int lit, sent;

    public void lockAll() { lit = 9; }
    public void dimAll() { lit = 0; }
    public void send() { sent = lit; }
    @Override public String toString() { return sent + " chevrons lit"; }
}
