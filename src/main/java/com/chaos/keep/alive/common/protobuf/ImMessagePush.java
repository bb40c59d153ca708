package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ImMessagePush extends
        GeneratedMessageLite<ImMessagePush, ImMessagePush.Builder> implements
        // @@protoc_insertion_point(message_implements:ImMessagePush)
        ImMessagePushOrBuilder {
    private ImMessagePush() {
        content_ = "";
        fromOperatorNo_ = "";
        toOperatorNo_ = "";
    }

    public static final int MESSAGEID_FIELD_NUMBER = 1;
    private long messageId_;

    @Override
    public long getMessageId() {
        return messageId_;
    }

    /**
     * <pre>
     * 消息ID
     * </pre>
     *
     * <code>uint64 messageId = 1;</code>
     *
     * @param value The messageId to set.
     */
    private void setMessageId(long value) {

        messageId_ = value;
    }

    /**
     * <pre>
     * 消息ID
     * </pre>
     *
     * <code>uint64 messageId = 1;</code>
     */
    private void clearMessageId() {

        messageId_ = 0L;
    }

    public static final int CHATID_FIELD_NUMBER = 2;
    private long chatId_;

    @Override
    public long getChatId() {
        return chatId_;
    }

    /**
     * <pre>
     * 会话ID
     * </pre>
     *
     * <code>uint64 chatId = 2;</code>
     *
     * @param value The chatId to set.
     */
    private void setChatId(long value) {

        chatId_ = value;
    }

    /**
     * <pre>
     * 会话ID
     * </pre>
     *
     * <code>uint64 chatId = 2;</code>
     */
    private void clearChatId() {

        chatId_ = 0L;
    }

    public static final int CONTENT_FIELD_NUMBER = 3;
    private String content_;

    @Override
    public String getContent() {
        return content_;
    }

    @Override
    public ByteString getContentBytes() {
        return ByteString.copyFromUtf8(content_);
    }

    /**
     * <pre>
     * 消息内容
     * </pre>
     *
     * <code>string content = 3;</code>
     *
     * @param value The content to set.
     */
    private void setContent(
            String value) {
        value.getClass();

        content_ = value;
    }

    /**
     * <pre>
     * 消息内容
     * </pre>
     *
     * <code>string content = 3;</code>
     */
    private void clearContent() {

        content_ = getDefaultInstance().getContent();
    }

    /**
     * <pre>
     * 消息内容
     * </pre>
     *
     * <code>string content = 3;</code>
     *
     * @param value The bytes for content to set.
     */
    private void setContentBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        content_ = value.toStringUtf8();
    }

    public static final int FROMOPERATORNO_FIELD_NUMBER = 4;
    private String fromOperatorNo_;

    @Override
    public String getFromOperatorNo() {
        return fromOperatorNo_;
    }

    @Override
    public ByteString getFromOperatorNoBytes() {
        return ByteString.copyFromUtf8(fromOperatorNo_);
    }

    /**
     * <pre>
     * 消息发送用户
     * </pre>
     *
     * <code>string fromOperatorNo = 4;</code>
     *
     * @param value The fromOperatorNo to set.
     */
    private void setFromOperatorNo(
            String value) {
        value.getClass();

        fromOperatorNo_ = value;
    }

    /**
     * <pre>
     * 消息发送用户
     * </pre>
     *
     * <code>string fromOperatorNo = 4;</code>
     */
    private void clearFromOperatorNo() {

        fromOperatorNo_ = getDefaultInstance().getFromOperatorNo();
    }

    /**
     * <pre>
     * 消息发送用户
     * </pre>
     *
     * <code>string fromOperatorNo = 4;</code>
     *
     * @param value The bytes for fromOperatorNo to set.
     */
    private void setFromOperatorNoBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        fromOperatorNo_ = value.toStringUtf8();
    }

    public static final int TOOPERATORNO_FIELD_NUMBER = 5;
    private String toOperatorNo_;

    @Override
    public String getToOperatorNo() {
        return toOperatorNo_;
    }

    @Override
    public ByteString getToOperatorNoBytes() {
        return ByteString.copyFromUtf8(toOperatorNo_);
    }

    /**
     * <pre>
     * 消息接收用户
     * </pre>
     *
     * <code>string toOperatorNo = 5;</code>
     *
     * @param value The toOperatorNo to set.
     */
    private void setToOperatorNo(
            String value) {
        value.getClass();

        toOperatorNo_ = value;
    }

    /**
     * <pre>
     * 消息接收用户
     * </pre>
     *
     * <code>string toOperatorNo = 5;</code>
     */
    private void clearToOperatorNo() {

        toOperatorNo_ = getDefaultInstance().getToOperatorNo();
    }

    /**
     * <pre>
     * 消息接收用户
     * </pre>
     *
     * <code>string toOperatorNo = 5;</code>
     *
     * @param value The bytes for toOperatorNo to set.
     */
    private void setToOperatorNoBytes(
            ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);

        toOperatorNo_ = value.toStringUtf8();
    }

    public static final int CATEGORY_FIELD_NUMBER = 6;
    private int category_;

    @Override
    public int getCategory() {
        return category_;
    }

    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>uint32 category = 6;</code>
     *
     * @param value The category to set.
     */
    private void setCategory(int value) {
        category_ = value;
    }

    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>uint32 category = 6;</code>
     */
    private void clearCategory() {

        category_ = 0;
    }

    public static final int CHATTYPE_FIELD_NUMBER = 7;
    private int chatType_;

    @Override
    public int getChatType() {
        return chatType_;
    }

    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>uint32 chatType = 7;</code>
     *
     * @param value The chatType to set.
     */
    private void setChatType(int value) {
        chatType_ = value;
    }

    /**
     * <pre>
     * 消息类型
     * </pre>
     *
     * <code>uint32 chatType = 7;</code>
     */
    private void clearChatType() {

        chatType_ = 0;
    }

    public static final int SEQUENCE_FIELD_NUMBER = 8;
    private long sequence_;

    @Override
    public long getSequence() {
        return sequence_;
    }

    /**
     * <pre>
     * 消息顺序号
     * </pre>
     *
     * <code>uint64 sequence = 8;</code>
     *
     * @param value The sequence to set.
     */
    private void setSequence(long value) {

        sequence_ = value;
    }

    /**
     * <pre>
     * 消息顺序号
     * </pre>
     *
     * <code>uint64 sequence = 8;</code>
     */
    private void clearSequence() {

        sequence_ = 0L;
    }

    public static final int SKIPPUSH_FIELD_NUMBER = 9;
    private boolean skipPush_;

    @Override
    public boolean getSkipPush() {
        return skipPush_;
    }

    /**
     * <pre>
     * 是否跳过不推送
     * </pre>
     *
     * <code>bool skipPush = 9;</code>
     *
     * @param value The skipPush to set.
     */
    private void setSkipPush(boolean value) {

        skipPush_ = value;
    }

    /**
     * <pre>
     * 是否跳过不推送
     * </pre>
     *
     * <code>bool skipPush = 9;</code>
     */
    private void clearSkipPush() {

        skipPush_ = false;
    }

    public static ImMessagePush parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ImMessagePush parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ImMessagePush parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ImMessagePush parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ImMessagePush parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ImMessagePush parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ImMessagePush parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ImMessagePush parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ImMessagePush parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ImMessagePush parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ImMessagePush parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ImMessagePush parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ImMessagePush prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     *
     * 消息
     *
     * Protobuf type {@code ImMessagePush}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ImMessagePush, Builder> implements
            // @@protoc_insertion_point(builder_implements:ImMessagePush)
            ImMessagePushOrBuilder {
        // Construct using ImMessagePush.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public long getMessageId() {
            return instance.getMessageId();
        }

        /**
         * <pre>
         * 消息ID
         * </pre>
         *
         * <code>uint64 messageId = 1;</code>
         *
         * @param value The messageId to set.
         * @return This builder for chaining.
         */
        public Builder setMessageId(long value) {
            copyOnWrite();
            instance.setMessageId(value);
            return this;
        }

        /**
         * <pre>
         * 消息ID
         * </pre>
         *
         * <code>uint64 messageId = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearMessageId() {
            copyOnWrite();
            instance.clearMessageId();
            return this;
        }

        @Override
        public long getChatId() {
            return instance.getChatId();
        }

        /**
         * <pre>
         * 会话ID
         * </pre>
         *
         * <code>uint64 chatId = 2;</code>
         *
         * @param value The chatId to set.
         * @return This builder for chaining.
         */
        public Builder setChatId(long value) {
            copyOnWrite();
            instance.setChatId(value);
            return this;
        }

        /**
         * <pre>
         * 会话ID
         * </pre>
         *
         * <code>uint64 chatId = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearChatId() {
            copyOnWrite();
            instance.clearChatId();
            return this;
        }

        @Override
        public String getContent() {
            return instance.getContent();
        }

        @Override
        public ByteString getContentBytes() {
            return instance.getContentBytes();
        }

        /**
         * <pre>
         * 消息内容
         * </pre>
         *
         * <code>string content = 3;</code>
         *
         * @param value The content to set.
         * @return This builder for chaining.
         */
        public Builder setContent(
                String value) {
            copyOnWrite();
            instance.setContent(value);
            return this;
        }

        /**
         * <pre>
         * 消息内容
         * </pre>
         *
         * <code>string content = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearContent() {
            copyOnWrite();
            instance.clearContent();
            return this;
        }

        /**
         * <pre>
         * 消息内容
         * </pre>
         *
         * <code>string content = 3;</code>
         *
         * @param value The bytes for content to set.
         * @return This builder for chaining.
         */
        public Builder setContentBytes(
                ByteString value) {
            copyOnWrite();
            instance.setContentBytes(value);
            return this;
        }

        @Override
        public String getFromOperatorNo() {
            return instance.getFromOperatorNo();
        }

        @Override
        public ByteString getFromOperatorNoBytes() {
            return instance.getFromOperatorNoBytes();
        }

        /**
         * <pre>
         * 消息发送用户
         * </pre>
         *
         * <code>string fromOperatorNo = 4;</code>
         *
         * @param value The fromOperatorNo to set.
         * @return This builder for chaining.
         */
        public Builder setFromOperatorNo(
                String value) {
            copyOnWrite();
            instance.setFromOperatorNo(value);
            return this;
        }

        /**
         * <pre>
         * 消息发送用户
         * </pre>
         *
         * <code>string fromOperatorNo = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearFromOperatorNo() {
            copyOnWrite();
            instance.clearFromOperatorNo();
            return this;
        }

        /**
         * <pre>
         * 消息发送用户
         * </pre>
         *
         * <code>string fromOperatorNo = 4;</code>
         *
         * @param value The bytes for fromOperatorNo to set.
         * @return This builder for chaining.
         */
        public Builder setFromOperatorNoBytes(
                ByteString value) {
            copyOnWrite();
            instance.setFromOperatorNoBytes(value);
            return this;
        }

        @Override
        public String getToOperatorNo() {
            return instance.getToOperatorNo();
        }

        @Override
        public ByteString getToOperatorNoBytes() {
            return instance.getToOperatorNoBytes();
        }

        /**
         * <pre>
         * 消息接收用户
         * </pre>
         *
         * <code>string toOperatorNo = 5;</code>
         *
         * @param value The toOperatorNo to set.
         * @return This builder for chaining.
         */
        public Builder setToOperatorNo(
                String value) {
            copyOnWrite();
            instance.setToOperatorNo(value);
            return this;
        }

        /**
         * <pre>
         * 消息接收用户
         * </pre>
         *
         * <code>string toOperatorNo = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearToOperatorNo() {
            copyOnWrite();
            instance.clearToOperatorNo();
            return this;
        }

        /**
         * <pre>
         * 消息接收用户
         * </pre>
         *
         * <code>string toOperatorNo = 5;</code>
         *
         * @param value The bytes for toOperatorNo to set.
         * @return This builder for chaining.
         */
        public Builder setToOperatorNoBytes(
                ByteString value) {
            copyOnWrite();
            instance.setToOperatorNoBytes(value);
            return this;
        }

        @Override
        public int getCategory() {
            return instance.getCategory();
        }

        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>uint32 category = 6;</code>
         *
         * @param value The category to set.
         * @return This builder for chaining.
         */
        public Builder setCategory(int value) {
            copyOnWrite();
            instance.setCategory(value);
            return this;
        }

        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>uint32 category = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCategory() {
            copyOnWrite();
            instance.clearCategory();
            return this;
        }

        @Override
        public int getChatType() {
            return instance.getChatType();
        }

        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>uint32 chatType = 7;</code>
         *
         * @param value The chatType to set.
         * @return This builder for chaining.
         */
        public Builder setChatType(int value) {
            copyOnWrite();
            instance.setChatType(value);
            return this;
        }

        /**
         * <pre>
         * 消息类型
         * </pre>
         *
         * <code>uint32 chatType = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearChatType() {
            copyOnWrite();
            instance.clearChatType();
            return this;
        }

        @Override
        public long getSequence() {
            return instance.getSequence();
        }

        /**
         * <pre>
         * 消息顺序号
         * </pre>
         *
         * <code>uint64 sequence = 8;</code>
         *
         * @param value The sequence to set.
         * @return This builder for chaining.
         */
        public Builder setSequence(long value) {
            copyOnWrite();
            instance.setSequence(value);
            return this;
        }

        /**
         * <pre>
         * 消息顺序号
         * </pre>
         *
         * <code>uint64 sequence = 8;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSequence() {
            copyOnWrite();
            instance.clearSequence();
            return this;
        }

        @Override
        public boolean getSkipPush() {
            return instance.getSkipPush();
        }

        /**
         * <pre>
         * 是否跳过不推送
         * </pre>
         *
         * <code>bool skipPush = 9;</code>
         *
         * @param value The skipPush to set.
         * @return This builder for chaining.
         */
        public Builder setSkipPush(boolean value) {
            copyOnWrite();
            instance.setSkipPush(value);
            return this;
        }

        /**
         * <pre>
         * 是否跳过不推送
         * </pre>
         *
         * <code>bool skipPush = 9;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSkipPush() {
            copyOnWrite();
            instance.clearSkipPush();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:ImMessagePush)
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ImMessagePush();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "messageId_",
                        "chatId_",
                        "content_",
                        "fromOperatorNo_",
                        "toOperatorNo_",
                        "category_",
                        "chatType_",
                        "sequence_",
                        "skipPush_",
                };
                String info =
                        "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0003\u0002" +
                                "\u0003\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u000b\u0007\u000b\b" +
                                "\u0003\t\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ImMessagePush> parser = PARSER;
                if (parser == null) {
                    synchronized (ImMessagePush.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ImMessagePush>(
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


    // @@protoc_insertion_point(class_scope:ImMessagePush)
    private static final ImMessagePush DEFAULT_INSTANCE;

    public static ImMessagePush getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ImMessagePush defaultInstance = new ImMessagePush();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ImMessagePush.class, defaultInstance);
    }

    public static Parser<ImMessagePush> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static volatile Parser<ImMessagePush> PARSER;

}
