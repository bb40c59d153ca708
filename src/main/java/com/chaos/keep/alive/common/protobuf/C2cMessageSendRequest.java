package com.chaos.keep.alive.common.protobuf;

/**
 * <pre>
 *C2C发送消息的请求体
 * </pre>
 *
 * Protobuf type {@code C2cMessageSendRequest}
 */
public final class C2cMessageSendRequest extends
    com.google.protobuf.GeneratedMessageLite<
        C2cMessageSendRequest, C2cMessageSendRequest.Builder> implements
    // @@protoc_insertion_point(message_implements:C2cMessageSendRequest)
    C2cMessageSendRequestOrBuilder {
  private C2cMessageSendRequest() {
    fromOperatorNo_ = "";
    toOperatorNo_ = "";
    content_ = "";
  }
  public static final int MESSAGEID_FIELD_NUMBER = 1;
  private long messageId_;
  /**
   * <pre>
   *消息ID
   * </pre>
   *
   * <code>uint64 messageId = 1;</code>
   * @return The messageId.
   */
  @java.lang.Override
  public long getMessageId() {
    return messageId_;
  }
  /**
   * <pre>
   *消息ID
   * </pre>
   *
   * <code>uint64 messageId = 1;</code>
   * @param value The messageId to set.
   */
  private void setMessageId(long value) {
    
    messageId_ = value;
  }
  /**
   * <pre>
   *消息ID
   * </pre>
   *
   * <code>uint64 messageId = 1;</code>
   */
  private void clearMessageId() {

    messageId_ = 0L;
  }

  public static final int FROMOPERATORNO_FIELD_NUMBER = 2;
  private java.lang.String fromOperatorNo_;
  /**
   * <pre>
   *发送方用户工号
   * </pre>
   *
   * <code>string fromOperatorNo = 2;</code>
   * @return The fromOperatorNo.
   */
  @java.lang.Override
  public java.lang.String getFromOperatorNo() {
    return fromOperatorNo_;
  }
  /**
   * <pre>
   *发送方用户工号
   * </pre>
   *
   * <code>string fromOperatorNo = 2;</code>
   * @return The bytes for fromOperatorNo.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFromOperatorNoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fromOperatorNo_);
  }
  /**
   * <pre>
   *发送方用户工号
   * </pre>
   *
   * <code>string fromOperatorNo = 2;</code>
   * @param value The fromOperatorNo to set.
   */
  private void setFromOperatorNo(
      java.lang.String value) {
    value.getClass();
  
    fromOperatorNo_ = value;
  }
  /**
   * <pre>
   *发送方用户工号
   * </pre>
   *
   * <code>string fromOperatorNo = 2;</code>
   */
  private void clearFromOperatorNo() {

    fromOperatorNo_ = getDefaultInstance().getFromOperatorNo();
  }
  /**
   * <pre>
   *发送方用户工号
   * </pre>
   *
   * <code>string fromOperatorNo = 2;</code>
   * @param value The bytes for fromOperatorNo to set.
   */
  private void setFromOperatorNoBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fromOperatorNo_ = value.toStringUtf8();
    
  }

  public static final int TOOPERATORNO_FIELD_NUMBER = 3;
  private java.lang.String toOperatorNo_;
  /**
   * <pre>
   *接收方用户工号
   * </pre>
   *
   * <code>string toOperatorNo = 3;</code>
   * @return The toOperatorNo.
   */
  @java.lang.Override
  public java.lang.String getToOperatorNo() {
    return toOperatorNo_;
  }
  /**
   * <pre>
   *接收方用户工号
   * </pre>
   *
   * <code>string toOperatorNo = 3;</code>
   * @return The bytes for toOperatorNo.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getToOperatorNoBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(toOperatorNo_);
  }
  /**
   * <pre>
   *接收方用户工号
   * </pre>
   *
   * <code>string toOperatorNo = 3;</code>
   * @param value The toOperatorNo to set.
   */
  private void setToOperatorNo(
      java.lang.String value) {
    value.getClass();
  
    toOperatorNo_ = value;
  }
  /**
   * <pre>
   *接收方用户工号
   * </pre>
   *
   * <code>string toOperatorNo = 3;</code>
   */
  private void clearToOperatorNo() {

    toOperatorNo_ = getDefaultInstance().getToOperatorNo();
  }
  /**
   * <pre>
   *接收方用户工号
   * </pre>
   *
   * <code>string toOperatorNo = 3;</code>
   * @param value The bytes for toOperatorNo to set.
   */
  private void setToOperatorNoBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    toOperatorNo_ = value.toStringUtf8();
    
  }

  public static final int CHATID_FIELD_NUMBER = 4;
  private long chatId_;
  /**
   * <pre>
   *客户聊天窗口的唯一ID标记
   * </pre>
   *
   * <code>uint64 chatId = 4;</code>
   * @return The chatId.
   */
  @java.lang.Override
  public long getChatId() {
    return chatId_;
  }
  /**
   * <pre>
   *客户聊天窗口的唯一ID标记
   * </pre>
   *
   * <code>uint64 chatId = 4;</code>
   * @param value The chatId to set.
   */
  private void setChatId(long value) {
    
    chatId_ = value;
  }
  /**
   * <pre>
   *客户聊天窗口的唯一ID标记
   * </pre>
   *
   * <code>uint64 chatId = 4;</code>
   */
  private void clearChatId() {

    chatId_ = 0L;
  }

  public static final int CONTENT_FIELD_NUMBER = 5;
  private java.lang.String content_;
  /**
   * <pre>
   *消息体内容
   * </pre>
   *
   * <code>string content = 5;</code>
   * @return The content.
   */
  @java.lang.Override
  public java.lang.String getContent() {
    return content_;
  }
  /**
   * <pre>
   *消息体内容
   * </pre>
   *
   * <code>string content = 5;</code>
   * @return The bytes for content.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContentBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(content_);
  }
  /**
   * <pre>
   *消息体内容
   * </pre>
   *
   * <code>string content = 5;</code>
   * @param value The content to set.
   */
  private void setContent(
      java.lang.String value) {
    value.getClass();
  
    content_ = value;
  }
  /**
   * <pre>
   *消息体内容
   * </pre>
   *
   * <code>string content = 5;</code>
   */
  private void clearContent() {

    content_ = getDefaultInstance().getContent();
  }
  /**
   * <pre>
   *消息体内容
   * </pre>
   *
   * <code>string content = 5;</code>
   * @param value The bytes for content to set.
   */
  private void setContentBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    content_ = value.toStringUtf8();
    
  }

  public static final int CATEGORY_FIELD_NUMBER = 6;
  private int category_;
  @java.lang.Override
  public int getCategory() {
    return category_;
  }
  /**
   * <pre>
   *消息类别
   * </pre>
   *
   * <code>uint32 category = 6;</code>
   * @param value The category to set.
   */
  private void setCategory(int value) {
      category_ = value;
  }
  /**
   * <pre>
   *消息类别
   * </pre>
   *
   * <code>uint32 category = 6;</code>
   */
  private void clearCategory() {
    
    category_ = 0;
  }

  public static final int SEQUENCE_FIELD_NUMBER = 7;
  private long sequence_;
  /**
   * <code>uint64 sequence = 7;</code>
   * @return The sequence.
   */
  @java.lang.Override
  public long getSequence() {
    return sequence_;
  }
  /**
   * <code>uint64 sequence = 7;</code>
   * @param value The sequence to set.
   */
  private void setSequence(long value) {
    
    sequence_ = value;
  }
  /**
   * <code>uint64 sequence = 7;</code>
   */
  private void clearSequence() {

    sequence_ = 0L;
  }

  public static final int SKIPPUSH_FIELD_NUMBER = 8;
  private boolean skipPush_;
  /**
   * <pre>
   *是否使用不推送机制
   * </pre>
   *
   * <code>bool skipPush = 8;</code>
   * @return The skipPush.
   */
  @java.lang.Override
  public boolean getSkipPush() {
    return skipPush_;
  }
  /**
   * <pre>
   *是否使用不推送机制
   * </pre>
   *
   * <code>bool skipPush = 8;</code>
   * @param value The skipPush to set.
   */
  private void setSkipPush(boolean value) {
    
    skipPush_ = value;
  }
  /**
   * <pre>
   *是否使用不推送机制
   * </pre>
   *
   * <code>bool skipPush = 8;</code>
   */
  private void clearSkipPush() {

    skipPush_ = false;
  }

  public static C2cMessageSendRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static C2cMessageSendRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static C2cMessageSendRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static C2cMessageSendRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static C2cMessageSendRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static C2cMessageSendRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static C2cMessageSendRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static C2cMessageSendRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static C2cMessageSendRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static C2cMessageSendRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static C2cMessageSendRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static C2cMessageSendRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(C2cMessageSendRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   *C2C发送消息的请求体
   * </pre>
   *
   * Protobuf type {@code C2cMessageSendRequest}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        C2cMessageSendRequest, Builder> implements
      // @@protoc_insertion_point(builder_implements:C2cMessageSendRequest)
      C2cMessageSendRequestOrBuilder {
    // Construct using C2cMessageSendRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     *消息ID
     * </pre>
     *
     * <code>uint64 messageId = 1;</code>
     * @return The messageId.
     */
    @java.lang.Override
    public long getMessageId() {
      return instance.getMessageId();
    }
    /**
     * <pre>
     *消息ID
     * </pre>
     *
     * <code>uint64 messageId = 1;</code>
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
     *消息ID
     * </pre>
     *
     * <code>uint64 messageId = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMessageId() {
      copyOnWrite();
      instance.clearMessageId();
      return this;
    }

    /**
     * <pre>
     *发送方用户工号
     * </pre>
     *
     * <code>string fromOperatorNo = 2;</code>
     * @return The fromOperatorNo.
     */
    @java.lang.Override
    public java.lang.String getFromOperatorNo() {
      return instance.getFromOperatorNo();
    }
    /**
     * <pre>
     *发送方用户工号
     * </pre>
     *
     * <code>string fromOperatorNo = 2;</code>
     * @return The bytes for fromOperatorNo.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFromOperatorNoBytes() {
      return instance.getFromOperatorNoBytes();
    }
    /**
     * <pre>
     *发送方用户工号
     * </pre>
     *
     * <code>string fromOperatorNo = 2;</code>
     * @param value The fromOperatorNo to set.
     * @return This builder for chaining.
     */
    public Builder setFromOperatorNo(
        java.lang.String value) {
      copyOnWrite();
      instance.setFromOperatorNo(value);
      return this;
    }
    /**
     * <pre>
     *发送方用户工号
     * </pre>
     *
     * <code>string fromOperatorNo = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearFromOperatorNo() {
      copyOnWrite();
      instance.clearFromOperatorNo();
      return this;
    }
    /**
     * <pre>
     *发送方用户工号
     * </pre>
     *
     * <code>string fromOperatorNo = 2;</code>
     * @param value The bytes for fromOperatorNo to set.
     * @return This builder for chaining.
     */
    public Builder setFromOperatorNoBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFromOperatorNoBytes(value);
      return this;
    }

    /**
     * <pre>
     *接收方用户工号
     * </pre>
     *
     * <code>string toOperatorNo = 3;</code>
     * @return The toOperatorNo.
     */
    @java.lang.Override
    public java.lang.String getToOperatorNo() {
      return instance.getToOperatorNo();
    }
    /**
     * <pre>
     *接收方用户工号
     * </pre>
     *
     * <code>string toOperatorNo = 3;</code>
     * @return The bytes for toOperatorNo.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getToOperatorNoBytes() {
      return instance.getToOperatorNoBytes();
    }
    /**
     * <pre>
     *接收方用户工号
     * </pre>
     *
     * <code>string toOperatorNo = 3;</code>
     * @param value The toOperatorNo to set.
     * @return This builder for chaining.
     */
    public Builder setToOperatorNo(
        java.lang.String value) {
      copyOnWrite();
      instance.setToOperatorNo(value);
      return this;
    }
    /**
     * <pre>
     *接收方用户工号
     * </pre>
     *
     * <code>string toOperatorNo = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearToOperatorNo() {
      copyOnWrite();
      instance.clearToOperatorNo();
      return this;
    }
    /**
     * <pre>
     *接收方用户工号
     * </pre>
     *
     * <code>string toOperatorNo = 3;</code>
     * @param value The bytes for toOperatorNo to set.
     * @return This builder for chaining.
     */
    public Builder setToOperatorNoBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setToOperatorNoBytes(value);
      return this;
    }

    /**
     * <pre>
     *客户聊天窗口的唯一ID标记
     * </pre>
     *
     * <code>uint64 chatId = 4;</code>
     * @return The chatId.
     */
    @java.lang.Override
    public long getChatId() {
      return instance.getChatId();
    }
    /**
     * <pre>
     *客户聊天窗口的唯一ID标记
     * </pre>
     *
     * <code>uint64 chatId = 4;</code>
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
     *客户聊天窗口的唯一ID标记
     * </pre>
     *
     * <code>uint64 chatId = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearChatId() {
      copyOnWrite();
      instance.clearChatId();
      return this;
    }

    /**
     * <pre>
     *消息体内容
     * </pre>
     *
     * <code>string content = 5;</code>
     * @return The content.
     */
    @java.lang.Override
    public java.lang.String getContent() {
      return instance.getContent();
    }
    /**
     * <pre>
     *消息体内容
     * </pre>
     *
     * <code>string content = 5;</code>
     * @return The bytes for content.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContentBytes() {
      return instance.getContentBytes();
    }
    /**
     * <pre>
     *消息体内容
     * </pre>
     *
     * <code>string content = 5;</code>
     * @param value The content to set.
     * @return This builder for chaining.
     */
    public Builder setContent(
        java.lang.String value) {
      copyOnWrite();
      instance.setContent(value);
      return this;
    }
    /**
     * <pre>
     *消息体内容
     * </pre>
     *
     * <code>string content = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }
    /**
     * <pre>
     *消息体内容
     * </pre>
     *
     * <code>string content = 5;</code>
     * @param value The bytes for content to set.
     * @return This builder for chaining.
     */
    public Builder setContentBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setContentBytes(value);
      return this;
    }

    /**
     * <pre>
     *消息类别
     * </pre>
     *
     * <code>uint32 category = 6;</code>
     * @return The category.
     */
    @java.lang.Override
    public int getCategory() {
      return instance.getCategory();
    }
    /**
     * <pre>
     *消息类别
     * </pre>
     *
     * <code>uint32 category = 6;</code>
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
     *消息类别
     * </pre>
     *
     * <code>uint32 category = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearCategory() {
      copyOnWrite();
      instance.clearCategory();
      return this;
    }

    /**
     * <code>uint64 sequence = 7;</code>
     * @return The sequence.
     */
    @java.lang.Override
    public long getSequence() {
      return instance.getSequence();
    }
    /**
     * <code>uint64 sequence = 7;</code>
     * @param value The sequence to set.
     * @return This builder for chaining.
     */
    public Builder setSequence(long value) {
      copyOnWrite();
      instance.setSequence(value);
      return this;
    }
    /**
     * <code>uint64 sequence = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearSequence() {
      copyOnWrite();
      instance.clearSequence();
      return this;
    }

    /**
     * <pre>
     *是否使用不推送机制
     * </pre>
     *
     * <code>bool skipPush = 8;</code>
     * @return The skipPush.
     */
    @java.lang.Override
    public boolean getSkipPush() {
      return instance.getSkipPush();
    }
    /**
     * <pre>
     *是否使用不推送机制
     * </pre>
     *
     * <code>bool skipPush = 8;</code>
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
     *是否使用不推送机制
     * </pre>
     *
     * <code>bool skipPush = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearSkipPush() {
      copyOnWrite();
      instance.clearSkipPush();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:C2cMessageSendRequest)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new C2cMessageSendRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "messageId_",
            "fromOperatorNo_",
            "toOperatorNo_",
            "chatId_",
            "content_",
            "category_",
            "sequence_",
            "skipPush_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0003\u0002\u0208\u0003\u0208" +
              "\u0004\u0003\u0005\u0208\u0006\u000b\u0007\u0003\b\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<C2cMessageSendRequest> parser = PARSER;
        if (parser == null) {
          synchronized (C2cMessageSendRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<C2cMessageSendRequest>(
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


  // @@protoc_insertion_point(class_scope:C2cMessageSendRequest)
  private static final C2cMessageSendRequest DEFAULT_INSTANCE;
  static {
    C2cMessageSendRequest defaultInstance = new C2cMessageSendRequest();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      C2cMessageSendRequest.class, defaultInstance);
  }

  public static C2cMessageSendRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<C2cMessageSendRequest> PARSER;

  public static com.google.protobuf.Parser<C2cMessageSendRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
