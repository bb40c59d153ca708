/*
 * Holder class with no instances; its extension-registration hook has an empty body, so the
 * registry passed in stays unchanged.
 */
package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

/**
 *
 * 消息
 *
 */
public final class ImMessagePushProto {
    private ImMessagePushProto() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

}
