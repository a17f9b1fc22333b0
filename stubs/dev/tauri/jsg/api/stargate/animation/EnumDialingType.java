// Stand-in for JSG's EnumDialingType.
package dev.tauri.jsg.api.stargate.animation;

public enum EnumDialingType { NORMAL, FAST }
