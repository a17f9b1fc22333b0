// Stand-in for JSG's StargateSoundEventEnum.
package dev.tauri.jsg.api.sound;

public enum StargateSoundEventEnum { OPEN, CLOSE }
