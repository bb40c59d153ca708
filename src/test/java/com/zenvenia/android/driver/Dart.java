package com.zenvenia.android.driver;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** What the Dart side receives: one method call's answer, the events of a stream, or the calls that the platform side invokes. */
public final class Dart implements MethodChannel.Result, EventChannel.EventSink, Consumer<MethodCall> {
    public final List<Object> got = new CopyOnWriteArrayList<>();

    @Override public void success(Object result) { got.add(result); }
    @Override public void error(String code, String message, Object details) { got.add("error " + code + ": " + message); }
    @Override public void notImplemented() { got.add("notImplemented"); }
    @Override public void endOfStream() { got.add("end"); }
    @Override public void accept(MethodCall call) { got.add(call); }

    public Object last() {
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }
}
