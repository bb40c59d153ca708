/*
 * Gives a registration hook whose empty body leaves the given registry unchanged.
 */
package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

public final class ResultProto {
  private ResultProto() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

}
