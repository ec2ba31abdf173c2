package com.bralefen.pandora.messages.parameters;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.Timestamp;
import com.google.protobuf.TimestampOrBuilder;
import com.google.protobuf.TimestampProto;
import com.google.protobuf.UnknownFieldSet;
import com.bralefen.pandora.messages.enums.App;
import com.bralefen.pandora.messages.models.BehaviorOuterClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class BehaviorPushRequestOuterClass {

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return BehaviorPushRequestOuterClass.fileDescriptor;
    }

    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] { "\n4core/messages/parameters/behavior_push_request.proto\u00121user_behavior_analysis_system.messages.parameters\u001a#core/messages/models/behavior.proto\u001a\u001fgoogle/protobuf/timestamp.proto\u001a\u001dcore/messages/enums/app.proto\"\u00ee\u0001\n\u0013BehaviorPushRequest\u0012:\n\nevent_time\u0018\u0001 \u0001(\u000b2\u001a.google.protobuf.TimestampR\nevent_time\u0012\u000b\n\u0003uid\u0018\u0002 \u0001(\t\u0012B\n\u0003app\u0018\u0003 \u0001(\u000e25.user_behavior_analysis_system.messages.enums.AppEnum\u0012J\n\tbehaviors\u0018\u0004 \u0003(\u000b27.user_behavior_analysis_system.messages.models.BehaviorB\u009c\u0001\n'com.huajiao.pandora.messages.parametersZggit.app.example/live/micro-services/user_behavior_analysis_system.git/out/gopb/core/messages/parameters\u00a2\u0002\u0007PANDORAb\u0006proto3" }, new Descriptors.FileDescriptor[] { BehaviorOuterClass.getFileDescriptor(), TimestampProto.getDescriptor(), App.getDescriptor() });
    private static final Descriptors.Descriptor behaviorPushRequestDescriptor = (Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(BehaviorPushRequestOuterClass.behaviorPushRequestDescriptor, new String[] { "EventTime", "Uid", "App", "Behaviors" });

    // Makes sure the descriptors this file depends on are initialized.
    static {
        BehaviorOuterClass.getFileDescriptor();
        TimestampProto.getDescriptor();
        App.getDescriptor();
    }
    
    public static final class BehaviorPushRequest extends GeneratedMessageV3 implements MessageOrBuilder
    {
        private static final long serialVersionUID = 0L;
        private Timestamp eventTime;
        private volatile Object uid;
        private int app;
        private List<BehaviorOuterClass.Behavior> behaviors;
        private byte memoizedIsInitialized;
        private static final BehaviorPushRequest defaultInstance;
        private static final Parser<BehaviorPushRequest> PARSER;
        
        private BehaviorPushRequest(final GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }
        
        private BehaviorPushRequest() {
            this.memoizedIsInitialized = -1;
            this.uid = "";
            this.app = 0;
            this.behaviors = Collections.emptyList();
        }
        
        @Override
        protected Object newInstance(final UnusedPrivateParameter unused) {
            return new BehaviorPushRequest();
        }
        
        public static final Descriptors.Descriptor getDescriptor() {
            return BehaviorPushRequestOuterClass.behaviorPushRequestDescriptor;
        }
        
        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return BehaviorPushRequestOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(BehaviorPushRequest.class, Builder.class);
        }
        
        @Override
        public final boolean isInitialized() {
            final byte memoizedIsInitialized = this.memoizedIsInitialized;
            if (memoizedIsInitialized == 1) {
                return true;
            }
            if (memoizedIsInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
        
        public boolean hasEventTime() {
            return this.eventTime != null;
        }
        
        public Timestamp getEventTime() {
            return (this.eventTime == null) ? Timestamp.getDefaultInstance() : this.eventTime;
        }
        
        public String getUid() {
            final Object uid = this.uid;
            if (uid instanceof String) {
                return (String)uid;
            }
            final ByteString byteString = (ByteString)uid;
            final String stringUtf8 = byteString.toStringUtf8();
            this.uid = stringUtf8;
            return stringUtf8;
        }
        
        public ByteString getUidBytes() {
            final Object uid = this.uid;
            if (uid instanceof String) {
                final ByteString copyFromUtf8 = ByteString.copyFromUtf8((String)uid);
                this.uid = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString)uid;
        }
        
        public int getAppValue() {
            return this.app;
        }
        
        public List<BehaviorOuterClass.Behavior> getBehaviorsList() {
            return this.behaviors;
        }
        
        public int getBehaviorsCount() {
            return this.behaviors.size();
        }
        
        @Override
        public void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
            if (this.eventTime != null) {
                codedOutputStream.writeMessage(1, this.getEventTime());
            }
            if (!this.getUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.uid);
            }
            if (this.app != App.AppEnum.Undefined.getNumber()) {
                codedOutputStream.writeEnum(3, this.app);
            }
            for (int i = 0; i < this.behaviors.size(); ++i) {
                codedOutputStream.writeMessage(4, this.behaviors.get(i));
            }
            this.unknownFields.writeTo(codedOutputStream);
        }
        
        @Override
        public int getSerializedSize() {
            final int memoizedSize = this.memoizedSize;
            if (memoizedSize != -1) {
                return memoizedSize;
            }
            int computeMessageSize;
            if (this.eventTime != null) {
                computeMessageSize = (0 + CodedOutputStream.computeMessageSize(1, this.getEventTime()));
            }
            else {
                computeMessageSize = 0;
            }
            int computeStringSize = computeMessageSize;
            if (!this.getUidBytes().isEmpty()) {
                computeStringSize = computeMessageSize + GeneratedMessageV3.computeStringSize(2, this.uid);
            }
            int computeEnumSize = computeStringSize;
            if (this.app != App.AppEnum.Undefined.getNumber()) {
                computeEnumSize = computeStringSize + CodedOutputStream.computeEnumSize(3, this.app);
            }
            int n = computeEnumSize;
            for (int i = 0; i < this.behaviors.size(); ++i) {
                n += CodedOutputStream.computeMessageSize(4, this.behaviors.get(i));
            }
            final int n2 = n + this.unknownFields.getSerializedSize();
            return this.memoizedSize = n2;
        }
        
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof BehaviorPushRequest)) {
                return super.equals(o);
            }
            final BehaviorPushRequest behaviorPushRequest = (BehaviorPushRequest)o;
            return this.hasEventTime() == behaviorPushRequest.hasEventTime() && (!this.hasEventTime() || this.getEventTime().equals(behaviorPushRequest.getEventTime())) && this.getUid().equals(behaviorPushRequest.getUid()) && this.app == behaviorPushRequest.app && this.getBehaviorsList().equals(behaviorPushRequest.getBehaviorsList()) && this.unknownFields.equals(behaviorPushRequest.unknownFields);
        }
        
        @Override
        public int hashCode() {
            final int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int n = 779 + getDescriptor().hashCode();
            if (this.hasEventTime()) {
                n = (37 * n + 1) * 53 + this.getEventTime().hashCode();
            }
            int n2 = (((37 * n + 2) * 53 + this.getUid().hashCode()) * 37 + 3) * 53 + this.app;
            if (this.getBehaviorsCount() > 0) {
                n2 = (37 * n2 + 4) * 53 + this.getBehaviorsList().hashCode();
            }
            final int n3 = 29 * n2 + this.unknownFields.hashCode();
            return this.memoizedHashCode = n3;
        }
        
        public Builder newBuilderForType() {
            return newBuilder();
        }
        
        public static Builder newBuilder() {
            return BehaviorPushRequest.defaultInstance.toBuilder();
        }
        
        public Builder toBuilder() {
            return (this == BehaviorPushRequest.defaultInstance) ? new Builder() : new Builder().mergeFrom(this);
        }
        
        protected Builder newBuilderForType(final BuilderParent builderParent) {
            return new Builder(builderParent);
        }
        
        public static BehaviorPushRequest getDefaultInstance() {
            return BehaviorPushRequest.defaultInstance;
        }
        
        @Override
        public Parser<BehaviorPushRequest> getParserForType() {
            return BehaviorPushRequest.PARSER;
        }
        
        @Override
        public BehaviorPushRequest getDefaultInstanceForType() {
            return BehaviorPushRequest.defaultInstance;
        }
        
        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        
        private BehaviorPushRequest(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistryLite);
            int n = 0;
            final UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            int n2 = 0;
            try {
                while (n2 == 0) {
                    try {
                        final int tag = codedInputStream.readTag();
                        switch (tag) {
                            default: {
                                if (!this.parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, tag)) {
                                    n2 = 1;
                                    continue;
                                }
                                continue;
                            }
                            case 34: {
                                if ((n & 0x1) == 0x0) {
                                    this.behaviors = new ArrayList<BehaviorOuterClass.Behavior>();
                                    n ^= 0x1;
                                }
                                this.behaviors.add(codedInputStream.readMessage(BehaviorOuterClass.Behavior.parser(), extensionRegistryLite));
                                continue;
                            }
                            case 24: {
                                this.app = codedInputStream.readEnum();
                                continue;
                            }
                            case 18: {
                                this.uid = codedInputStream.readStringRequireUtf8();
                                continue;
                            }
                            case 10: {
                                Timestamp.Builder builder;
                                if (this.eventTime != null) {
                                    builder = this.eventTime.toBuilder();
                                }
                                else {
                                    builder = null;
                                }
                                this.eventTime = codedInputStream.readMessage(Timestamp.parser(), extensionRegistryLite);
                                if (builder == null) {
                                    continue;
                                }
                                builder.mergeFrom(this.eventTime);
                                this.eventTime = builder.buildPartial();
                                continue;
                            }
                            case 0: {
                                n2 = 1;
                                continue;
                            }
                        }
                    }
                    catch (InvalidProtocolBufferException ex) {
                        throw ex.setUnfinishedMessage(this);
                    }
                    catch (IOException ex2) {
                        throw new InvalidProtocolBufferException(ex2).setUnfinishedMessage(this);
                    }
                }
            }
            finally {
                if ((n & 0x1) != 0x0) {
                    this.behaviors = Collections.unmodifiableList(this.behaviors);
                }
                this.unknownFields = newBuilder.build();
                this.makeExtensionsImmutable();
            }
        }
        
        static {
            defaultInstance = new BehaviorPushRequest();
            PARSER = new AbstractParser<BehaviorPushRequest>() {
                @Override
                public BehaviorPushRequest parsePartialFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    return new BehaviorPushRequest(codedInputStream, extensionRegistryLite);
                }
            };
        }
        
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder
        {
            private int bitField;
            private Timestamp eventTime;
            private SingleFieldBuilderV3<Timestamp, Timestamp.Builder, TimestampOrBuilder> eventTimeBuilder;
            private Object uid;
            private int app;
            private List<BehaviorOuterClass.Behavior> behaviors;
            private RepeatedFieldBuilderV3<BehaviorOuterClass.Behavior, BehaviorOuterClass.Behavior.Builder, MessageOrBuilder> behaviorsBuilder;
            
            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return BehaviorPushRequestOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(BehaviorPushRequest.class, Builder.class);
            }
            
            private Builder() {
                this.uid = "";
                this.app = 0;
                this.behaviors = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }
            
            private Builder(final BuilderParent builderParent) {
                super(builderParent);
                this.uid = "";
                this.app = 0;
                this.behaviors = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }
            
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    this.getBehaviorsFieldBuilder();
                }
            }
            
            @Override
            public Builder clear() {
                super.clear();
                if (this.eventTimeBuilder == null) {
                    this.eventTime = null;
                }
                else {
                    this.eventTime = null;
                    this.eventTimeBuilder = null;
                }
                this.uid = "";
                this.app = 0;
                if (this.behaviorsBuilder == null) {
                    this.behaviors = Collections.emptyList();
                    this.bitField = (this.bitField & 0xFFFFFFFE);
                }
                else {
                    this.behaviorsBuilder.clear();
                }
                return this;
            }
            
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return BehaviorPushRequestOuterClass.behaviorPushRequestDescriptor;
            }
            
            @Override
            public BehaviorPushRequest getDefaultInstanceForType() {
                return BehaviorPushRequest.getDefaultInstance();
            }
            
            @Override
            public BehaviorPushRequest build() {
                final BehaviorPushRequest buildPartial = this.buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }
            
            @Override
            public BehaviorPushRequest buildPartial() {
                final BehaviorPushRequest behaviorPushRequest = new BehaviorPushRequest(this);
                if (this.eventTimeBuilder == null) {
                    behaviorPushRequest.eventTime = this.eventTime;
                }
                else {
                    behaviorPushRequest.eventTime = this.eventTimeBuilder.build();
                }
                behaviorPushRequest.uid = this.uid;
                behaviorPushRequest.app = this.app;
                if (this.behaviorsBuilder == null) {
                    if ((this.bitField & 0x1) != 0x0) {
                        this.behaviors = Collections.unmodifiableList(this.behaviors);
                        this.bitField &= 0xFFFFFFFE;
                    }
                    behaviorPushRequest.behaviors = this.behaviors;
                }
                else {
                    behaviorPushRequest.behaviors = this.behaviorsBuilder.build();
                }
                this.onBuilt();
                return behaviorPushRequest;
            }
            
            @Override
            public Builder clone() {
                return (Builder)super.clone();
            }
            
            @Override
            public Builder setField(final Descriptors.FieldDescriptor fieldDescriptor, final Object o) {
                return (Builder)super.setField(fieldDescriptor, o);
            }
            
            @Override
            public Builder clearField(final Descriptors.FieldDescriptor fieldDescriptor) {
                return (Builder)super.clearField(fieldDescriptor);
            }
            
            @Override
            public Builder clearOneof(final Descriptors.OneofDescriptor oneofDescriptor) {
                return (Builder)super.clearOneof(oneofDescriptor);
            }
            
            @Override
            public Builder setRepeatedField(final Descriptors.FieldDescriptor fieldDescriptor, final int n, final Object o) {
                return (Builder)super.setRepeatedField(fieldDescriptor, n, o);
            }
            
            @Override
            public Builder addRepeatedField(final Descriptors.FieldDescriptor fieldDescriptor, final Object o) {
                return (Builder)super.addRepeatedField(fieldDescriptor, o);
            }
            
            @Override
            public Builder mergeFrom(final Message message) {
                if (message instanceof BehaviorPushRequest) {
                    return this.mergeFrom((BehaviorPushRequest)message);
                }
                super.mergeFrom(message);
                return this;
            }
            
            public Builder mergeFrom(final BehaviorPushRequest behaviorPushRequest) {
                if (behaviorPushRequest == BehaviorPushRequest.getDefaultInstance()) {
                    return this;
                }
                if (behaviorPushRequest.hasEventTime()) {
                    this.mergeEventTime(behaviorPushRequest.getEventTime());
                }
                if (!behaviorPushRequest.getUid().isEmpty()) {
                    this.uid = behaviorPushRequest.uid;
                    this.onChanged();
                }
                if (behaviorPushRequest.app != 0) {
                    this.setAppValue(behaviorPushRequest.getAppValue());
                }
                if (this.behaviorsBuilder == null) {
                    if (!behaviorPushRequest.behaviors.isEmpty()) {
                        if (this.behaviors.isEmpty()) {
                            this.behaviors = behaviorPushRequest.behaviors;
                            this.bitField &= 0xFFFFFFFE;
                        }
                        else {
                            this.ensureBehaviorsIsMutable();
                            this.behaviors.addAll(behaviorPushRequest.behaviors);
                        }
                        this.onChanged();
                    }
                }
                else if (!behaviorPushRequest.behaviors.isEmpty()) {
                    if (this.behaviorsBuilder.isEmpty()) {
                        this.behaviorsBuilder.dispose();
                        this.behaviorsBuilder = null;
                        this.behaviors = behaviorPushRequest.behaviors;
                        this.bitField &= 0xFFFFFFFE;
                        this.behaviorsBuilder = (GeneratedMessageV3.alwaysUseFieldBuilders ? this.getBehaviorsFieldBuilder() : null);
                    }
                    else {
                        this.behaviorsBuilder.addAllMessages(behaviorPushRequest.behaviors);
                    }
                }
                this.mergeUnknownFields(behaviorPushRequest.unknownFields);
                this.onChanged();
                return this;
            }
            
            @Override
            public final boolean isInitialized() {
                return true;
            }
            
            @Override
            public Builder mergeFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
                BehaviorPushRequest parsedMessage = null;
                try {
                    parsedMessage = BehaviorPushRequest.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                }
                catch (InvalidProtocolBufferException ex) {
                    parsedMessage = (BehaviorPushRequest)ex.getUnfinishedMessage();
                    throw ex.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            
            public Builder setEventTime(final Timestamp eventTime) {
                if (this.eventTimeBuilder == null) {
                    Objects.requireNonNull(eventTime);
                    this.eventTime = eventTime;
                    this.onChanged();
                }
                else {
                    this.eventTimeBuilder.setMessage(eventTime);
                }
                return this;
            }
            
            public Builder mergeEventTime(final Timestamp eventTime) {
                if (this.eventTimeBuilder == null) {
                    if (this.eventTime != null) {
                        this.eventTime = Timestamp.newBuilder(this.eventTime).mergeFrom(eventTime).buildPartial();
                    }
                    else {
                        this.eventTime = eventTime;
                    }
                    this.onChanged();
                }
                else {
                    this.eventTimeBuilder.mergeFrom(eventTime);
                }
                return this;
            }
            
            public Builder setUid(final String uid) {
                Objects.requireNonNull(uid);
                this.uid = uid;
                this.onChanged();
                return this;
            }
            
            public Builder setAppValue(final int app) {
                this.app = app;
                this.onChanged();
                return this;
            }
            
            public Builder setApp(final App.AppEnum app) {
                Objects.requireNonNull(app);
                this.app = app.getNumber();
                this.onChanged();
                return this;
            }
            
            private void ensureBehaviorsIsMutable() {
                if ((this.bitField & 0x1) == 0x0) {
                    this.behaviors = new ArrayList<BehaviorOuterClass.Behavior>(this.behaviors);
                    this.bitField |= 0x1;
                }
            }
            
            public Builder addBehaviors(final BehaviorOuterClass.Behavior behavior) {
                if (this.behaviorsBuilder == null) {
                    Objects.requireNonNull(behavior);
                    this.ensureBehaviorsIsMutable();
                    this.behaviors.add(behavior);
                    this.onChanged();
                }
                else {
                    this.behaviorsBuilder.addMessage(behavior);
                }
                return this;
            }
            
            private RepeatedFieldBuilderV3<BehaviorOuterClass.Behavior, BehaviorOuterClass.Behavior.Builder, MessageOrBuilder> getBehaviorsFieldBuilder() {
                if (this.behaviorsBuilder == null) {
                    this.behaviorsBuilder = new RepeatedFieldBuilderV3<>(this.behaviors, (this.bitField & 0x1) != 0x0, this.getParentForChildren(), this.isClean());
                    this.behaviors = null;
                }
                return this.behaviorsBuilder;
            }
            
            @Override
            public final Builder setUnknownFields(final UnknownFieldSet unknownFieldSet) {
                return (Builder)super.setUnknownFields(unknownFieldSet);
            }
            
            @Override
            public final Builder mergeUnknownFields(final UnknownFieldSet unknownFieldSet) {
                return (Builder)super.mergeUnknownFields(unknownFieldSet);
            }
        }
    }
}
