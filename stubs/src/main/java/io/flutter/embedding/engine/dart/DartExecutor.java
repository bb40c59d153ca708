/* Stand-in for the Flutter embedding's DartExecutor (see io.flutter.plugin.common.BinaryMessenger): the engine's messenger. */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor extends BinaryMessenger {
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
