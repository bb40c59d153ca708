/*
 * Static-only holder whose registerAllExtensions call adds nothing to the given registry.
 */
package com.chaos.keep.alive.common.protobuf;

public final class MessageSendResponseProto {
  private MessageSendResponseProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
