// Stand-in for JSG's StargateConnectionStatus.
package dev.tauri.jsg.api.stargate.result;

public enum StargateConnectionStatus { NONE, CONNECTED }
