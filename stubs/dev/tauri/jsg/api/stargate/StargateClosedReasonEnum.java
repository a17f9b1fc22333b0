// Stand-in for JSG's StargateClosedReasonEnum.
package dev.tauri.jsg.api.stargate;

public enum StargateClosedReasonEnum { REQUESTED, COMMAND, AUTOCLOSE }
