package com.chaos.keep.alive.common.protobuf;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

public  final class OnlineRequest extends
        com.google.protobuf.GeneratedMessageLite<
                OnlineRequest, OnlineRequest.Builder> implements
        OnlineRequestOrBuilder {
  private OnlineRequest() {
    token_ = "";
    loginName_ = "";
  }
  public static final int TOKEN_FIELD_NUMBER = 1;
  private String token_;
  /**
   * <code>string token = 1;</code>
   */
  
  public String getToken() {
    return token_;
  }
  /**
   * <code>string token = 1;</code>
   */
  
  public com.google.protobuf.ByteString
      getTokenBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(token_);
  }
  /**
   * <code>string token = 1;</code>
   */
  private void setToken(
      String value) {
    value.getClass();
  
    token_ = value;
  }
  /**
   * <code>string token = 1;</code>
   */
  private void clearToken() {
    
    token_ = getDefaultInstance().getToken();
  }
  /**
   * <code>string token = 1;</code>
   */
  private void setTokenBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    token_ = value.toStringUtf8();

  }

  public static final int LOGINNAME_FIELD_NUMBER = 2;
  private String loginName_;
  /**
   * <code>string loginName = 2;</code>
   */
  
  public String getLoginName() {
    return loginName_;
  }
  /**
   * <code>string loginName = 2;</code>
   */
  
  public com.google.protobuf.ByteString
      getLoginNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(loginName_);
  }
  /**
   * <code>string loginName = 2;</code>
   */
  private void setLoginName(
      String value) {
    value.getClass();
  
    loginName_ = value;
  }
  /**
   * <code>string loginName = 2;</code>
   */
  private void clearLoginName() {
    
    loginName_ = getDefaultInstance().getLoginName();
  }
  /**
   * <code>string loginName = 2;</code>
   */
  private void setLoginNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    loginName_ = value.toStringUtf8();

  }

  public static final int APPNO_FIELD_NUMBER = 3;
  private int appNo_;
  /**
   * <code>uint32 appNo = 3;</code>
   */
  
  public int getAppNo() {
    return appNo_;
  }
  /**
   * <code>uint32 appNo = 3;</code>
   */
  private void setAppNo(int value) {
    
    appNo_ = value;
  }
  /**
   * <code>uint32 appNo = 3;</code>
   */
  private void clearAppNo() {
    
    appNo_ = 0;
  }

  public static OnlineRequest parseFrom(
          ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static OnlineRequest parseFrom(
          ByteBuffer data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OnlineRequest parseFrom(
          ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static OnlineRequest parseFrom(
          ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OnlineRequest parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static OnlineRequest parseFrom(
          byte[] data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OnlineRequest parseFrom(java.io.InputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static OnlineRequest parseFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OnlineRequest parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static OnlineRequest parseDelimitedFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OnlineRequest parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static OnlineRequest parseFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(OnlineRequest prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                  OnlineRequest, Builder> implements
          OnlineRequestOrBuilder {
    // Construct using com.chaos.keep.alive.common.protobuf.OnlineRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string token = 1;</code>
     */
    
    public String getToken() {
      return instance.getToken();
    }
    /**
     * <code>string token = 1;</code>
     */
    
    public com.google.protobuf.ByteString
        getTokenBytes() {
      return instance.getTokenBytes();
    }
    /**
     * <code>string token = 1;</code>
     */
    public Builder setToken(
        String value) {
      copyOnWrite();
      instance.setToken(value);
      return this;
    }
    /**
     * <code>string token = 1;</code>
     */
    public Builder clearToken() {
      copyOnWrite();
      instance.clearToken();
      return this;
    }
    /**
     * <code>string token = 1;</code>
     */
    public Builder setTokenBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTokenBytes(value);
      return this;
    }

    /**
     * <code>string loginName = 2;</code>
     */
    
    public String getLoginName() {
      return instance.getLoginName();
    }
    /**
     * <code>string loginName = 2;</code>
     */
    
    public com.google.protobuf.ByteString
        getLoginNameBytes() {
      return instance.getLoginNameBytes();
    }
    /**
     * <code>string loginName = 2;</code>
     */
    public Builder setLoginName(
        String value) {
      copyOnWrite();
      instance.setLoginName(value);
      return this;
    }
    /**
     * <code>string loginName = 2;</code>
     */
    public Builder clearLoginName() {
      copyOnWrite();
      instance.clearLoginName();
      return this;
    }
    /**
     * <code>string loginName = 2;</code>
     */
    public Builder setLoginNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLoginNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 appNo = 3;</code>
     */
    
    public int getAppNo() {
      return instance.getAppNo();
    }
    /**
     * <code>uint32 appNo = 3;</code>
     */
    public Builder setAppNo(int value) {
      copyOnWrite();
      instance.setAppNo(value);
      return this;
    }
    /**
     * <code>uint32 appNo = 3;</code>
     */
    public Builder clearAppNo() {
      copyOnWrite();
      instance.clearAppNo();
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
        return new OnlineRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
                "token_",
                "loginName_",
                "appNo_",
        };
        String info =
                "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                        "\u0208\u0003\u000b";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.chaos.keep.alive.common.protobuf.OnlineRequest> parser = PARSER;
        if (parser == null) {
          synchronized (com.chaos.keep.alive.common.protobuf.OnlineRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new DefaultInstanceBasedParser<com.chaos.keep.alive.common.protobuf.OnlineRequest>(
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


  private static final com.chaos.keep.alive.common.protobuf.OnlineRequest DEFAULT_INSTANCE;
  static {
    OnlineRequest defaultInstance = new OnlineRequest();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      OnlineRequest.class, defaultInstance);
  }

  public static com.chaos.keep.alive.common.protobuf.OnlineRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.chaos.keep.alive.common.protobuf.OnlineRequest> PARSER;

  public static com.google.protobuf.Parser<OnlineRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
