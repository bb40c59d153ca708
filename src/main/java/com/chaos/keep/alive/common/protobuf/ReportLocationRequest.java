package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code ReportLocationRequest}
 */
public final class ReportLocationRequest extends GeneratedMessageLite<ReportLocationRequest, ReportLocationRequest.Builder> implements ReportLocationRequestOrBuilder {
    private ReportLocationRequest() {
        orderId_ = "";
    }
    public static final int LATITUDE_FIELD_NUMBER = 1;
    private double latitude_;
    public double getLatitude() {
        return latitude_;
    }
    private void setLatitude(double value) {

        latitude_ = value;
    }
    private void clearLatitude() {

        latitude_ = 0D;
    }

    public static final int LONGITUDE_FIELD_NUMBER = 2;
    private double longitude_;
    public double getLongitude() {
        return longitude_;
    }
    private void setLongitude(double value) {

        longitude_ = value;
    }
    private void clearLongitude() {

        longitude_ = 0D;
    }

    public static final int SPEED_FIELD_NUMBER = 3;
    private double speed_;
    public double getSpeed() {
        return speed_;
    }
    private void setSpeed(double value) {

        speed_ = value;
    }
    private void clearSpeed() {

        speed_ = 0D;
    }

    public static final int DIRECTION_FIELD_NUMBER = 4;
    private int direction_;
    public int getDirection() {
        return direction_;
    }
    private void setDirection(int value) {

        direction_ = value;
    }
    private void clearDirection() {

        direction_ = 0;
    }

    public static final int ORDERID_FIELD_NUMBER = 5;
    private String orderId_;
    public String getOrderId() {
        return orderId_;
    }
    public ByteString getOrderIdBytes() {
        return ByteString.copyFromUtf8(orderId_);
    }
    private void setOrderId(String value) {
        value.getClass();

        orderId_ = value;
    }
    private void clearOrderId() {

        orderId_ = getDefaultInstance().getOrderId();
    }
    private void setOrderIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        orderId_ = value.toStringUtf8();

    }

    public static final int DRIVERID_FIELD_NUMBER = 6;
    private long driverId_;
    public long getDriverId() {
        return driverId_;
    }
    private void setDriverId(long value) {

        driverId_ = value;
    }
    private void clearDriverId() {

        driverId_ = 0L;
    }

    public static final int GPSTIME_FIELD_NUMBER = 7;
    private long gpsTime_;
    public long getGpsTime() {
        return gpsTime_;
    }
    private void setGpsTime(long value) {

        gpsTime_ = value;
    }
    private void clearGpsTime() {

        gpsTime_ = 0L;
    }

    public static ReportLocationRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ReportLocationRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReportLocationRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ReportLocationRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReportLocationRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ReportLocationRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReportLocationRequest parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ReportLocationRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReportLocationRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ReportLocationRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReportLocationRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ReportLocationRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ReportLocationRequest prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ReportLocationRequest}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ReportLocationRequest, Builder> implements
            ReportLocationRequestOrBuilder {
        // Construct using com.chaos.keep.alive.common.protobuf.ReportLocationRequest.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>double latitude = 1;</code>
         * @return The latitude.
         */
        @Override
        public double getLatitude() {
            return instance.getLatitude();
        }
        /**
         * <code>double latitude = 1;</code>
         * @param value The latitude to set.
         * @return This builder for chaining.
         */
        public Builder setLatitude(double value) {
            copyOnWrite();
            instance.setLatitude(value);
            return this;
        }
        /**
         * <code>double latitude = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearLatitude() {
            copyOnWrite();
            instance.clearLatitude();
            return this;
        }

        /**
         * <code>double longitude = 2;</code>
         * @return The longitude.
         */
        @Override
        public double getLongitude() {
            return instance.getLongitude();
        }
        /**
         * <code>double longitude = 2;</code>
         * @param value The longitude to set.
         * @return This builder for chaining.
         */
        public Builder setLongitude(double value) {
            copyOnWrite();
            instance.setLongitude(value);
            return this;
        }
        /**
         * <code>double longitude = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearLongitude() {
            copyOnWrite();
            instance.clearLongitude();
            return this;
        }

        /**
         * <code>double speed = 3;</code>
         * @return The speed.
         */
        @Override
        public double getSpeed() {
            return instance.getSpeed();
        }
        /**
         * <code>double speed = 3;</code>
         * @param value The speed to set.
         * @return This builder for chaining.
         */
        public Builder setSpeed(double value) {
            copyOnWrite();
            instance.setSpeed(value);
            return this;
        }
        /**
         * <code>double speed = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearSpeed() {
            copyOnWrite();
            instance.clearSpeed();
            return this;
        }

        /**
         * <code>uint32 direction = 4;</code>
         * @return The direction.
         */
        @Override
        public int getDirection() {
            return instance.getDirection();
        }
        /**
         * <code>uint32 direction = 4;</code>
         * @param value The direction to set.
         * @return This builder for chaining.
         */
        public Builder setDirection(int value) {
            copyOnWrite();
            instance.setDirection(value);
            return this;
        }
        /**
         * <code>uint32 direction = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearDirection() {
            copyOnWrite();
            instance.clearDirection();
            return this;
        }

        /**
         * <code>string orderId = 5;</code>
         * @return The orderId.
         */
        @Override
        public String getOrderId() {
            return instance.getOrderId();
        }
        /**
         * <code>string orderId = 5;</code>
         * @return The bytes for orderId.
         */
        @Override
        public ByteString
        getOrderIdBytes() {
            return instance.getOrderIdBytes();
        }
        /**
         * <code>string orderId = 5;</code>
         * @param value The orderId to set.
         * @return This builder for chaining.
         */
        public Builder setOrderId(
                String value) {
            copyOnWrite();
            instance.setOrderId(value);
            return this;
        }
        /**
         * <code>string orderId = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearOrderId() {
            copyOnWrite();
            instance.clearOrderId();
            return this;
        }
        /**
         * <code>string orderId = 5;</code>
         * @param value The bytes for orderId to set.
         * @return This builder for chaining.
         */
        public Builder setOrderIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setOrderIdBytes(value);
            return this;
        }

        /**
         * <code>uint64 driverId = 6;</code>
         * @return The driverId.
         */
        @Override
        public long getDriverId() {
            return instance.getDriverId();
        }
        /**
         * <code>uint64 driverId = 6;</code>
         * @param value The driverId to set.
         * @return This builder for chaining.
         */
        public Builder setDriverId(long value) {
            copyOnWrite();
            instance.setDriverId(value);
            return this;
        }
        /**
         * <code>uint64 driverId = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearDriverId() {
            copyOnWrite();
            instance.clearDriverId();
            return this;
        }

        /**
         * <code>uint64 gpsTime = 7;</code>
         * @return The gpsTime.
         */
        @Override
        public long getGpsTime() {
            return instance.getGpsTime();
        }
        /**
         * <code>uint64 gpsTime = 7;</code>
         * @param value The gpsTime to set.
         * @return This builder for chaining.
         */
        public Builder setGpsTime(long value) {
            copyOnWrite();
            instance.setGpsTime(value);
            return this;
        }
        /**
         * <code>uint64 gpsTime = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearGpsTime() {
            copyOnWrite();
            instance.clearGpsTime();
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ReportLocationRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "latitude_",
                        "longitude_",
                        "speed_",
                        "direction_",
                        "orderId_",
                        "driverId_",
                        "gpsTime_",
                };
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0000\u0002" +
                                "\u0000\u0003\u0000\u0004\u000b\u0005\u0208\u0006\u0003\u0007\u0003";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ReportLocationRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (ReportLocationRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ReportLocationRequest>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final ReportLocationRequest DEFAULT_INSTANCE;
    static {
        ReportLocationRequest defaultInstance = new ReportLocationRequest();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ReportLocationRequest.class, defaultInstance);
    }

    public static ReportLocationRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ReportLocationRequest> PARSER;

    public static Parser<ReportLocationRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
