/*
 * Non-instantiable holder whose extension-registration hook adds nothing to the given registry.
 */
package com.chaos.keep.alive.common.protobuf;

public final class C2cMessageSendRequestProto {
  private C2cMessageSendRequestProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
