// Stand-in for JSG's state manager API.
package dev.tauri.jsg.api.stargate.manager;

public interface IStargateStateManager {
    IChevronsState getChevronsState();
}
