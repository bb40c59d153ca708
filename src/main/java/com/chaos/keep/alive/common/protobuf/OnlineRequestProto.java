/*
 * Non-instantiable holder whose registerAllExtensions leaves the passed registry unchanged.
 */
package com.chaos.keep.alive.common.protobuf;

public final class OnlineRequestProto {
  private OnlineRequestProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
