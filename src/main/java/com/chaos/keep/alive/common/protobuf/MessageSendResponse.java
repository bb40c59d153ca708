package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

/**
 * Protobuf type {@code MessageSendResponse}
 */
public  final class MessageSendResponse extends
        com.google.protobuf.GeneratedMessageLite<
                MessageSendResponse, MessageSendResponse.Builder> implements
        // @@protoc_insertion_point(message_implements:MessageSendResponse)
        MessageSendResponseOrBuilder {
  private MessageSendResponse() {
    fromOperatorNo_ = "";
    toOperatorNo_ = "";
  }
  public static final int MESSAGEID_FIELD_NUMBER = 1;
  private long messageId_;
  /**
   * <code>uint64 messageId = 1;</code>
   */
  
  public long getMessageId() {
    return messageId_;
  }
  /**
   * <code>uint64 messageId = 1;</code>
   */
  private void setMessageId(long value) {
    
    messageId_ = value;
  }
  /**
   * <code>uint64 messageId = 1;</code>
   */
  private void clearMessageId() {
    
    messageId_ = 0L;
  }

  public static final int CHATTYPE_FIELD_NUMBER = 2;
  private int chatType_;
  /**
   * <pre>
   *消息状态 1：发送服务器成功
   * </pre>
   *
   * <code>uint32 chatType = 2;</code>
   */
  
  public int getChatType() {
    return chatType_;
  }
  /**
   * <pre>
   *消息状态 1：发送服务器成功
   * </pre>
   *
   * <code>uint32 chatType = 2;</code>
   */
  private void setChatType(int value) {
    
    chatType_ = value;
  }
  /**
   * <pre>
   *消息状态 1：发送服务器成功
   * </pre>
   *
   * <code>uint32 chatType = 2;</code>
   */
  private void clearChatType() {
    
    chatType_ = 0;
  }

  public static final int FROMOPERATORNO_FIELD_NUMBER = 3;
  private String fromOperatorNo_;
  /**
   * <code>string fromOperatorNo = 3;</code>
   */
  
  public String getFromOperatorNo() {
    return fromOperatorNo_;
  }
  /**
   * <code>string fromOperatorNo = 3;</code>
   */
  
  public com.google.protobuf.ByteString
      getFromOperatorNoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fromOperatorNo_);
  }
  /**
   * <code>string fromOperatorNo = 3;</code>
   */
  private void setFromOperatorNo(
      String value) {
    value.getClass();
  
    fromOperatorNo_ = value;
  }
  /**
   * <code>string fromOperatorNo = 3;</code>
   */
  private void clearFromOperatorNo() {
    
    fromOperatorNo_ = getDefaultInstance().getFromOperatorNo();
  }
  /**
   * <code>string fromOperatorNo = 3;</code>
   */
  private void setFromOperatorNoBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fromOperatorNo_ = value.toStringUtf8();

  }

  public static final int TOOPERATORNO_FIELD_NUMBER = 4;
  private String toOperatorNo_;
  /**
   * <code>string toOperatorNo = 4;</code>
   */
  
  public String getToOperatorNo() {
    return toOperatorNo_;
  }
  /**
   * <code>string toOperatorNo = 4;</code>
   */
  
  public com.google.protobuf.ByteString
      getToOperatorNoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(toOperatorNo_);
  }
  /**
   * <code>string toOperatorNo = 4;</code>
   */
  private void setToOperatorNo(
      String value) {
    value.getClass();
  
    toOperatorNo_ = value;
  }
  /**
   * <code>string toOperatorNo = 4;</code>
   */
  private void clearToOperatorNo() {
    
    toOperatorNo_ = getDefaultInstance().getToOperatorNo();
  }
  /**
   * <code>string toOperatorNo = 4;</code>
   */
  private void setToOperatorNoBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    toOperatorNo_ = value.toStringUtf8();

  }

  public static final int SEQUENCE_FIELD_NUMBER = 5;
  private long sequence_;
  /**
   * <pre>
   *消息序列号
   * </pre>
   *
   * <code>uint64 sequence = 5;</code>
   */
  
  public long getSequence() {
    return sequence_;
  }
  /**
   * <pre>
   *消息序列号
   * </pre>
   *
   * <code>uint64 sequence = 5;</code>
   */
  private void setSequence(long value) {
    
    sequence_ = value;
  }
  /**
   * <pre>
   *消息序列号
   * </pre>
   *
   * <code>uint64 sequence = 5;</code>
   */
  private void clearSequence() {
    
    sequence_ = 0L;
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 6;
  private long timestamp_;
  /**
   * <pre>
   *发送时间
   * </pre>
   *
   * <code>uint64 timestamp = 6;</code>
   */
  
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <pre>
   *发送时间
   * </pre>
   *
   * <code>uint64 timestamp = 6;</code>
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  /**
   * <pre>
   *发送时间
   * </pre>
   *
   * <code>uint64 timestamp = 6;</code>
   */
  private void clearTimestamp() {
    
    timestamp_ = 0L;
  }

  public static final int CHATID_FIELD_NUMBER = 7;
  private long chatId_;
  /**
   * <pre>
   *会话id
   * </pre>
   *
   * <code>uint64 chatId = 7;</code>
   */
  
  public long getChatId() {
    return chatId_;
  }
  /**
   * <pre>
   *会话id
   * </pre>
   *
   * <code>uint64 chatId = 7;</code>
   */
  private void setChatId(long value) {
    
    chatId_ = value;
  }
  /**
   * <pre>
   *会话id
   * </pre>
   *
   * <code>uint64 chatId = 7;</code>
   */
  private void clearChatId() {
    
    chatId_ = 0L;
  }

  public static MessageSendResponse parseFrom(
          ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MessageSendResponse parseFrom(
          ByteBuffer data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MessageSendResponse parseFrom(
          ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MessageSendResponse parseFrom(
          ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MessageSendResponse parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MessageSendResponse parseFrom(
          byte[] data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MessageSendResponse parseFrom(java.io.InputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static MessageSendResponse parseFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MessageSendResponse parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MessageSendResponse parseDelimitedFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MessageSendResponse parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static MessageSendResponse parseFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(MessageSendResponse prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code MessageSendResponse}
   */
  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                  MessageSendResponse, Builder> implements
          // @@protoc_insertion_point(builder_implements:MessageSendResponse)
          MessageSendResponseOrBuilder {
    // Construct using com.chaos.keep.alive.common.protobuf.MessageSendResponse.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>uint64 messageId = 1;</code>
     */
    
    public long getMessageId() {
      return instance.getMessageId();
    }
    /**
     * <code>uint64 messageId = 1;</code>
     */
    public Builder setMessageId(long value) {
      copyOnWrite();
      instance.setMessageId(value);
      return this;
    }
    /**
     * <code>uint64 messageId = 1;</code>
     */
    public Builder clearMessageId() {
      copyOnWrite();
      instance.clearMessageId();
      return this;
    }

    /**
     * <pre>
     *消息状态 1：发送服务器成功
     * </pre>
     *
     * <code>uint32 chatType = 2;</code>
     */
    
    public int getChatType() {
      return instance.getChatType();
    }
    /**
     * <pre>
     *消息状态 1：发送服务器成功
     * </pre>
     *
     * <code>uint32 chatType = 2;</code>
     */
    public Builder setChatType(int value) {
      copyOnWrite();
      instance.setChatType(value);
      return this;
    }
    /**
     * <pre>
     *消息状态 1：发送服务器成功
     * </pre>
     *
     * <code>uint32 chatType = 2;</code>
     */
    public Builder clearChatType() {
      copyOnWrite();
      instance.clearChatType();
      return this;
    }

    /**
     * <code>string fromOperatorNo = 3;</code>
     */
    
    public String getFromOperatorNo() {
      return instance.getFromOperatorNo();
    }
    /**
     * <code>string fromOperatorNo = 3;</code>
     */
    
    public com.google.protobuf.ByteString
        getFromOperatorNoBytes() {
      return instance.getFromOperatorNoBytes();
    }
    /**
     * <code>string fromOperatorNo = 3;</code>
     */
    public Builder setFromOperatorNo(
        String value) {
      copyOnWrite();
      instance.setFromOperatorNo(value);
      return this;
    }
    /**
     * <code>string fromOperatorNo = 3;</code>
     */
    public Builder clearFromOperatorNo() {
      copyOnWrite();
      instance.clearFromOperatorNo();
      return this;
    }
    /**
     * <code>string fromOperatorNo = 3;</code>
     */
    public Builder setFromOperatorNoBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFromOperatorNoBytes(value);
      return this;
    }

    /**
     * <code>string toOperatorNo = 4;</code>
     */
    
    public String getToOperatorNo() {
      return instance.getToOperatorNo();
    }
    /**
     * <code>string toOperatorNo = 4;</code>
     */
    
    public com.google.protobuf.ByteString
        getToOperatorNoBytes() {
      return instance.getToOperatorNoBytes();
    }
    /**
     * <code>string toOperatorNo = 4;</code>
     */
    public Builder setToOperatorNo(
        String value) {
      copyOnWrite();
      instance.setToOperatorNo(value);
      return this;
    }
    /**
     * <code>string toOperatorNo = 4;</code>
     */
    public Builder clearToOperatorNo() {
      copyOnWrite();
      instance.clearToOperatorNo();
      return this;
    }
    /**
     * <code>string toOperatorNo = 4;</code>
     */
    public Builder setToOperatorNoBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setToOperatorNoBytes(value);
      return this;
    }

    /**
     * <pre>
     *消息序列号
     * </pre>
     *
     * <code>uint64 sequence = 5;</code>
     */
    
    public long getSequence() {
      return instance.getSequence();
    }
    /**
     * <pre>
     *消息序列号
     * </pre>
     *
     * <code>uint64 sequence = 5;</code>
     */
    public Builder setSequence(long value) {
      copyOnWrite();
      instance.setSequence(value);
      return this;
    }
    /**
     * <pre>
     *消息序列号
     * </pre>
     *
     * <code>uint64 sequence = 5;</code>
     */
    public Builder clearSequence() {
      copyOnWrite();
      instance.clearSequence();
      return this;
    }

    /**
     * <pre>
     *发送时间
     * </pre>
     *
     * <code>uint64 timestamp = 6;</code>
     */
    
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <pre>
     *发送时间
     * </pre>
     *
     * <code>uint64 timestamp = 6;</code>
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <pre>
     *发送时间
     * </pre>
     *
     * <code>uint64 timestamp = 6;</code>
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <pre>
     *会话id
     * </pre>
     *
     * <code>uint64 chatId = 7;</code>
     */
    
    public long getChatId() {
      return instance.getChatId();
    }
    /**
     * <pre>
     *会话id
     * </pre>
     *
     * <code>uint64 chatId = 7;</code>
     */
    public Builder setChatId(long value) {
      copyOnWrite();
      instance.setChatId(value);
      return this;
    }
    /**
     * <pre>
     *会话id
     * </pre>
     *
     * <code>uint64 chatId = 7;</code>
     */
    public Builder clearChatId() {
      copyOnWrite();
      instance.clearChatId();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:MessageSendResponse)
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MessageSendResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
                "messageId_",
                "chatType_",
                "fromOperatorNo_",
                "toOperatorNo_",
                "sequence_",
                "timestamp_",
                "chatId_",
        };
        String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0003\u0002" +
                        "\u000b\u0003\u0208\u0004\u0208\u0005\u0003\u0006\u0003\u0007\u0003";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.chaos.keep.alive.common.protobuf.MessageSendResponse> parser = PARSER;
        if (parser == null) {
          synchronized (com.chaos.keep.alive.common.protobuf.MessageSendResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new DefaultInstanceBasedParser<com.chaos.keep.alive.common.protobuf.MessageSendResponse>(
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


  // @@protoc_insertion_point(class_scope:MessageSendResponse)
  private static final com.chaos.keep.alive.common.protobuf.MessageSendResponse DEFAULT_INSTANCE;
  static {
    MessageSendResponse defaultInstance = new MessageSendResponse();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MessageSendResponse.class, defaultInstance);
  }

  public static com.chaos.keep.alive.common.protobuf.MessageSendResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.chaos.keep.alive.common.protobuf.MessageSendResponse> PARSER;

  public static com.google.protobuf.Parser<MessageSendResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
