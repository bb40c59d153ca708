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

public final class C2cMessageAckRequest extends GeneratedMessageLite<C2cMessageAckRequest, C2cMessageAckRequest.Builder> implements C2cMessageAckRequestOrBuilder {
	public static final int CHATID_FIELD_NUMBER = 4;
	public static final int CHATTYPE_FIELD_NUMBER = 1;
	private static final C2cMessageAckRequest DEFAULT_INSTANCE;
	public static final int DEVICEID_FIELD_NUMBER = 6;
	public static final int MESSAGEID_FIELD_NUMBER = 5;
	public static final int OPERATORNO_FIELD_NUMBER = 3;
	private static volatile Parser<C2cMessageAckRequest> PARSER;
	public static final int SEQUENCE_FIELD_NUMBER = 7;
	public static final int TOOPERATORNO_FIELD_NUMBER = 2;
	private long chatId_;
	private int chatType_;
	private String deviceId_;
	private long messageId_;
	private String operatorNo_;
	private long sequence_;
	private String toOperatorNo_;

	private C2cMessageAckRequest () {
		super();
		this.toOperatorNo_ = "";
		this.operatorNo_ = "";
		this.deviceId_ = "";
	}

	private void clearChatId() {
		this.chatId_ = 0L;
	}

	private void clearChatType() {
		this.chatType_ = 0;
	}

	private void clearDeviceId() {
		this.deviceId_ = C2cMessageAckRequest.getDefaultInstance().getDeviceId();
	}

	private void clearMessageId() {
		this.messageId_ = 0L;
	}

	private void clearOperatorNo() {
		this.operatorNo_ = C2cMessageAckRequest.getDefaultInstance().getOperatorNo();
	}

	private void clearSequence() {
		this.sequence_ = 0L;
	}

	private void clearToOperatorNo() {
		this.toOperatorNo_ = C2cMessageAckRequest.getDefaultInstance().getToOperatorNo();
	}

	@Override // com.google.protobuf.GeneratedMessageLite
	public final Object dynamicMethod (GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg, Object extraArg) {
		switch(methodToInvoke) {
			case NEW_MUTABLE_INSTANCE: {
				return new C2cMessageAckRequest();
			}
			case NEW_BUILDER: {
				return new Builder();
			}
			case BUILD_MESSAGE_INFO: {
				// Field names in the order of the field numbers encoded in the info string
				Object[] fieldNames = new Object[]{"chatType_", "toOperatorNo_", "operatorNo_", "chatId_", "messageId_", "deviceId_", "sequence_"};
				return GeneratedMessageLite.newMessageInfo(C2cMessageAckRequest.DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u000B\u0002\u0208\u0003\u0208\u0004\u0003\u0005\u0003\u0006\u0208\u0007\u0003", fieldNames);
			}
			case GET_DEFAULT_INSTANCE: {
				return C2cMessageAckRequest.DEFAULT_INSTANCE;
			}
			case GET_PARSER: {
				// Lazily create the parser with double-checked locking
				Parser parser = C2cMessageAckRequest.PARSER;
				if(parser == null) {
					synchronized(C2cMessageAckRequest.class) {
						Parser lockedParser = C2cMessageAckRequest.PARSER;
						if(lockedParser == null) {
							lockedParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(C2cMessageAckRequest.DEFAULT_INSTANCE);
							C2cMessageAckRequest.PARSER = lockedParser;
						}
						return lockedParser;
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
			default: {
				throw new UnsupportedOperationException();
			}
		}
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public long getChatId() {
		return this.chatId_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public int getChatType() {
		return this.chatType_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public String getDeviceId() {
		return this.deviceId_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public ByteString getDeviceIdBytes() {
		return ByteString.copyFromUtf8(this.deviceId_);
	}

	public static C2cMessageAckRequest getDefaultInstance() {
		return C2cMessageAckRequest.DEFAULT_INSTANCE;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public long getMessageId() {
		return this.messageId_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public String getOperatorNo() {
		return this.operatorNo_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public ByteString getOperatorNoBytes() {
		return ByteString.copyFromUtf8(this.operatorNo_);
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public long getSequence() {
		return this.sequence_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public String getToOperatorNo() {
		return this.toOperatorNo_;
	}

	@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
	public ByteString getToOperatorNoBytes() {
		return ByteString.copyFromUtf8(this.toOperatorNo_);
	}

	public static Builder newBuilder() {
		return (Builder)C2cMessageAckRequest.DEFAULT_INSTANCE.createBuilder();
	}

	public static Builder newBuilder(C2cMessageAckRequest prototype) {
		return (Builder)C2cMessageAckRequest.DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static C2cMessageAckRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
		return GeneratedMessageLite.parseDelimitedFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, inputStream);
	}

	public static C2cMessageAckRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite.parseDelimitedFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, inputStream, extensionRegistry);
	}

	public static C2cMessageAckRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, byteBuffer);
	}

	public static C2cMessageAckRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
	}

	public static C2cMessageAckRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, byteString);
	}

	public static C2cMessageAckRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, byteString, extensionRegistry);
	}

	public static C2cMessageAckRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, codedInputStream);
	}

	public static C2cMessageAckRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
	}

	public static C2cMessageAckRequest parseFrom(InputStream inputStream) throws IOException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, inputStream);
	}

	public static C2cMessageAckRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, inputStream, extensionRegistry);
	}

	public static C2cMessageAckRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, bytes);
	}

	public static C2cMessageAckRequest parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(C2cMessageAckRequest.DEFAULT_INSTANCE, bytes, extensionRegistry);
	}

	public static Parser<C2cMessageAckRequest> parser() {
		return C2cMessageAckRequest.DEFAULT_INSTANCE.getParserForType();
	}

	private void setChatId(long v) {
		this.chatId_ = v;
	}

	private void setChatType(int v) {
		this.chatType_ = v;
	}

	private void setDeviceId(String s) {
		s.getClass();
		this.deviceId_ = s;
	}

	private void setDeviceIdBytes(ByteString byteString) {
		AbstractMessageLite.checkByteStringIsUtf8(byteString);
		this.deviceId_ = byteString.toStringUtf8();
	}

	private void setMessageId(long v) {
		this.messageId_ = v;
	}

	private void setOperatorNo(String s) {
		s.getClass();
		this.operatorNo_ = s;
	}

	private void setOperatorNoBytes(ByteString byteString) {
		AbstractMessageLite.checkByteStringIsUtf8(byteString);
		this.operatorNo_ = byteString.toStringUtf8();
	}

	private void setSequence(long v) {
		this.sequence_ = v;
	}

	private void setToOperatorNo(String s) {
		s.getClass();
		this.toOperatorNo_ = s;
	}

	private void setToOperatorNoBytes(ByteString byteString) {
		AbstractMessageLite.checkByteStringIsUtf8(byteString);
		this.toOperatorNo_ = byteString.toStringUtf8();
	}

	static {
		C2cMessageAckRequest defaultInstance = new C2cMessageAckRequest();
		DEFAULT_INSTANCE = defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(C2cMessageAckRequest.class, defaultInstance);
	}

	// Each mutator copies the shared instance before writing to it
	public static final class Builder extends GeneratedMessageLite.Builder<C2cMessageAckRequest, Builder> implements C2cMessageAckRequestOrBuilder {
		private Builder () {
			super(C2cMessageAckRequest.DEFAULT_INSTANCE);
		}

		public Builder clearChatId() {
			this.copyOnWrite();
			this.instance.clearChatId();
			return this;
		}

		public Builder clearChatType() {
			this.copyOnWrite();
			this.instance.clearChatType();
			return this;
		}

		public Builder clearDeviceId() {
			this.copyOnWrite();
			this.instance.clearDeviceId();
			return this;
		}

		public Builder clearMessageId() {
			this.copyOnWrite();
			this.instance.clearMessageId();
			return this;
		}

		public Builder clearOperatorNo() {
			this.copyOnWrite();
			this.instance.clearOperatorNo();
			return this;
		}

		public Builder clearSequence() {
			this.copyOnWrite();
			this.instance.clearSequence();
			return this;
		}

		public Builder clearToOperatorNo() {
			this.copyOnWrite();
			this.instance.clearToOperatorNo();
			return this;
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public long getChatId() {
			return this.instance.getChatId();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public int getChatType() {
			return this.instance.getChatType();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public String getDeviceId() {
			return this.instance.getDeviceId();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public ByteString getDeviceIdBytes() {
			return this.instance.getDeviceIdBytes();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public long getMessageId() {
			return this.instance.getMessageId();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public String getOperatorNo() {
			return this.instance.getOperatorNo();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public ByteString getOperatorNoBytes() {
			return this.instance.getOperatorNoBytes();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public long getSequence() {
			return this.instance.getSequence();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public String getToOperatorNo() {
			return this.instance.getToOperatorNo();
		}

		@Override // com.chaos.keep.alive.common.protobuf.C2cMessageAckRequestOrBuilder
		public ByteString getToOperatorNoBytes() {
			return this.instance.getToOperatorNoBytes();
		}

		public Builder setChatId(long v) {
			this.copyOnWrite();
			this.instance.setChatId(v);
			return this;
		}

		public Builder setChatType(int v) {
			this.copyOnWrite();
			this.instance.setChatType(v);
			return this;
		}

		public Builder setDeviceId(String s) {
			this.copyOnWrite();
			this.instance.setDeviceId(s);
			return this;
		}

		public Builder setDeviceIdBytes(ByteString byteString) {
			this.copyOnWrite();
			this.instance.setDeviceIdBytes(byteString);
			return this;
		}

		public Builder setMessageId(long v) {
			this.copyOnWrite();
			this.instance.setMessageId(v);
			return this;
		}

		public Builder setOperatorNo(String s) {
			this.copyOnWrite();
			this.instance.setOperatorNo(s);
			return this;
		}

		public Builder setOperatorNoBytes(ByteString byteString) {
			this.copyOnWrite();
			this.instance.setOperatorNoBytes(byteString);
			return this;
		}

		public Builder setSequence(long v) {
			this.copyOnWrite();
			this.instance.setSequence(v);
			return this;
		}

		public Builder setToOperatorNo(String s) {
			this.copyOnWrite();
			this.instance.setToOperatorNo(s);
			return this;
		}

		public Builder setToOperatorNoBytes(ByteString byteString) {
			this.copyOnWrite();
			this.instance.setToOperatorNoBytes(byteString);
			return this;
		}
	}
}
