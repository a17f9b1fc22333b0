// Stand-in for JSG's chevron state API.
package dev.tauri.jsg.api.stargate.manager;

public interface IChevronsState { }
