package com.bralefen.pandora.messages.models;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class AppBehaviorOuterClass {

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
    descriptor;

    static {
        java.lang.String[] descriptorData = {
                "\n" +
                        "\'core/messages/models/app_behavior.proto" +
                        "\u0012-user_behavior_analysis_system.messages.models\"" +
                        "\u00D9\u0001\n" +
                        "\u000bAppBehavior\u0012`\n" +
                        "\u0006status\u0018\u0001 \u0001(\u000E2P.user_" +
                        "behavior_analysis_system.messages.models.AppB" +
                        "ehavior.AppBehaviorEnumStatus\"h\n" +
                        "\u0015AppBehaviorEnumStatus\u0012\r\n" +
                        "\tUndefined\u0010\u0000\u0012\r\n" +
                        "\tReception\u0010\u0001\u0012\r\n" +
                        "\tBackstage\u0010\u0002\u0012\b\n" +
                        "\u0004Open\u0010\u0003\u0012\t\n" +
                        "\u0005Close\u0010\u0004\u0012\r\n" +
                        "\tHeartbeat\u0010\u0005" +
                        "B\u0094\u0001\n" +
                        "#com.bralefen.pandora.messages.modelsZcsrc.svc.example" +
                        "/live/micro-services/user_behavior_analysis_system.git/out/gopb/core/" +
                        "messages/models\u00A2\u0002\u0007PANDORAb\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]
                        {
                        });
    }

    private static final Descriptors.Descriptor appBehaviorDescriptor =
            getDescriptor().getMessageTypes().get(0);

    public static final class AppBehavior extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final AppBehavior defaultInstance = new AppBehavior();
        private static final long serialVersionUID = 0L;
        private static final Parser<AppBehavior> parser = new AbstractParser<AppBehavior>() {
            public AppBehavior parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new AppBehavior(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized = -1;
        private int status = 0;

        private AppBehavior(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AppBehavior() {
        }

        private AppBehavior(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);

            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            int rawValue = input.readEnum();

                            status = rawValue;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static AppBehavior getDefaultInstance() {
            return defaultInstance;
        }

        public static Descriptors.Descriptor
        getDescriptor() {
            return AppBehaviorOuterClass.appBehaviorDescriptor;
        }

        public static AppBehavior.Builder newBuilder() {
            return getDefaultInstance()
                    .toBuilder();
        }

        public static AppBehavior.Builder newBuilder(AppBehavior prototype) {
            return getDefaultInstance()
                    .toBuilder()
                    .mergeFromBehavior(prototype);
        }

        public static Parser<AppBehavior> parser() {
            return parser;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AppBehaviorOuterClass.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AppBehavior.class,
                            AppBehavior.Builder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            
            if (status
                    !=
                    AppBehavior.AppBehaviorEnumStatus.Undefined.getNumber()) {
                output.writeEnum(1, status);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (status
                    !=
                    AppBehavior.AppBehaviorEnumStatus.Undefined.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(1, status);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AppBehavior)) {
                return super.equals(obj);
            }
            AppBehavior other = (AppBehavior) obj;

            if (status != other.status) return false;
            if (!unknownFields.equals(other.unknownFields)) return false;
            return true;
        }

        
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (hash * 19) + getDescriptor().hashCode();
            hash = (37 * hash) + STATUS_FIELD_NUMBER;
            hash = (53 * hash) + status;
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        
        @Override
        public Parser<AppBehavior> getParserForType() {
            return parser;
        }

        public int getStatusValue() {
            return status;
        }

        public AppBehavior.AppBehaviorEnumStatus getStatus() {
            return AppBehavior.AppBehaviorEnumStatus.fromNumber(status);
        }

        
        public AppBehavior getDefaultInstanceForType() {
            return defaultInstance;
        }

        
        @Override
        public AppBehavior.Builder toBuilder() {
            return this == defaultInstance
                    ? new AppBehavior.Builder() : new AppBehavior.Builder().mergeFromBehavior(this);
        }

        @Override
        public AppBehavior.Builder newBuilderForType() {
            return newBuilder();
        }

        
        @Override
        protected AppBehavior.Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            return new AppBehavior.Builder(parent);
        }

        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new AppBehavior();
        }

        public enum AppBehaviorEnumStatus
                implements ProtocolMessageEnum {
            Undefined(0),
        
            Reception(1),
        
            Backstage(2),
        
            Open(3),
        
            Close(4),
        
            Heartbeat(5),
        
            UNRECOGNIZED(-1),
            ;

            static {
                values();
            }

        
            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return index;
                }
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }

        
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getEnumDescriptor();
            }

        
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalStateException(
                            "Can't get the descriptor of an unrecognized enum value.");
                }
                return getEnumDescriptor().getValues().get(ordinal());
            }

        private final int index;

            private AppBehaviorEnumStatus(int index) {
                this.index = index;
            }

        public static final Descriptors.EnumDescriptor getEnumDescriptor() {
            return AppBehavior.getDescriptor().getEnumTypes().get(0);
        }

        public static AppBehaviorEnumStatus valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return values()[desc.getIndex()];
        }

        private static AppBehaviorEnumStatus fromNumber(int value) {
            for (AppBehaviorEnumStatus v : values()) {
                if (v != UNRECOGNIZED && v.index == value) {
                    return v;
                }
            }
            return UNRECOGNIZED;
        }
        }

        public static final class Builder extends
                                  GeneratedMessageV3.Builder<AppBehavior.Builder> implements
                                  MessageOrBuilder {
            private int status = 0;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AppBehaviorOuterClass.fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                AppBehavior.class,
                                AppBehavior.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            
            @Override
            public AppBehavior.Builder clear() {
                super.clear();
                status = 0;

                return this;
            }

            
            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return AppBehaviorOuterClass.appBehaviorDescriptor;
            }

            
            @Override
            public AppBehavior getDefaultInstanceForType() {
                return AppBehavior.getDefaultInstance();
            }

            
            @Override
            public AppBehavior build() {
                AppBehavior result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            
            @Override
            public AppBehavior buildPartial() {
                AppBehavior result = new AppBehavior(this);
                result.status = status;
                onBuilt();
                return result;
            }

            
            @Override
            public AppBehavior.Builder clone() {
                return (AppBehavior.Builder) super.clone();
            }

            
            @Override
            public AppBehavior.Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (AppBehavior.Builder) super.setField(field, value);
            }

            
            @Override
            public AppBehavior.Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (AppBehavior.Builder) super.clearField(field);
            }

            
            @Override
            public AppBehavior.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (AppBehavior.Builder) super.clearOneof(oneof);
            }

            
            @Override
            public AppBehavior.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index,
                    Object value) {
                return (AppBehavior.Builder) super.setRepeatedField(field, index, value);
            }

            
            @Override
            public AppBehavior.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (AppBehavior.Builder) super.addRepeatedField(field, value);
            }

            public AppBehavior.Builder mergeFromBehavior(
                    AppBehavior other) {
                if (other
                        ==
                        AppBehavior.getDefaultInstance()) {
                    return this;
                }
                if (other.status != 0) {
                    setStatusValue(other.getStatusValue());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            
            @Override
            public AppBehavior.Builder mergeFrom(Message other) {
                if (other instanceof AppBehavior) {
                    return mergeFromBehavior((AppBehavior) other);
                }
                super.mergeFrom(other);
                return this;
            }

            
            @Override
            public final boolean isInitialized() {
                return true;
            }

            
            @Override
            public AppBehavior.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                AppBehavior parsedMessage = null;
                try {
                    parsedMessage = AppBehavior.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AppBehavior) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFromBehavior(parsedMessage);
                    }
                }
                return this;
            }

            
            public AppBehavior.Builder setStatusValue(int value) {
                status = value;
                onChanged();
                return this;
            }

            public AppBehavior.Builder setStatus(AppBehavior.AppBehaviorEnumStatus value) {
                Objects.requireNonNull(value);
                status = value.getNumber();
                onChanged();
                return this;
            }

            public int getStatusValue() {
                return status;
            }

            public AppBehavior.AppBehaviorEnumStatus getStatus() {
                return AppBehavior.AppBehaviorEnumStatus.fromNumber(status);
            }

            public AppBehavior.Builder clearStatus() {
                status = 0;
                onChanged();
                return this;
            }

            
            @Override
            public final AppBehavior.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            
            @Override
            public final AppBehavior.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

    }

    public static final int STATUS_FIELD_NUMBER = 1;
    private static final GeneratedMessageV3.FieldAccessorTable
            fieldAccessorTable;

    static {
        String[] descriptorData = {
            "Status",
        };
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                appBehaviorDescriptor,
                descriptorData);
    }
}
