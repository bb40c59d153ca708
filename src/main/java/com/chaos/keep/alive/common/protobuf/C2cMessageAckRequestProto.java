/*
 * Offers an extension-registration hook that leaves the given registry unchanged; the private
 * constructor blocks instantiation.
 */
package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

public final class C2cMessageAckRequestProto {
	private C2cMessageAckRequestProto () {
	}

	public static void registerAllExtensions (ExtensionRegistryLite extensionRegistry) {
	}
}
