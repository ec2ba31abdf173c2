package com.bralefen.pandora.messages.models;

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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class PageBehaviorOuterClass {
   private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
      new String[]{
         "\n(core/messages/models/page_behavior.proto\u0012-user_behavior_analysis_system.messages.models\"\u00c5\u0001\n\fPageBehavior\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012b\n\u0006status\u0018\u0002 \u0001(\u000e2R.user_behavior_analysis_system.messages.models.PageBehavior.PageBehaviorEnumStatus\"C\n\u0016PageBehaviorEnumStatus\u0012\r\n\tUndefined\u0010\u0000\u0012\u000b\n\u0007Visible\u0010\u0001\u0012\r\n\tInvisible\u0010\u0002B\u0094\u0001\n#com.huajiao.pandora.messages.modelsZcgit.xyz.example/live/micro-services/user_behavior_analysis_system.git/out/gopb/core/messages/models\u00a2\u0002\u0007PANDORAb\u0006proto3"
      },
      new Descriptors.FileDescriptor[0]
   );
   private static Descriptors.Descriptor pageBehaviorDescriptor = getDescriptor().getMessageTypes().get(0);
   private static GeneratedMessageV3.FieldAccessorTable fieldAccessorTable =
      new GeneratedMessageV3.FieldAccessorTable(pageBehaviorDescriptor, new String[]{"Name", "Status"});

   public static Descriptors.FileDescriptor getDescriptor() {
      return fileDescriptor;
   }

   public static final class PageBehavior extends GeneratedMessageV3 implements MessageOrBuilder {
      private static final long serialVersionUID = 0L;
      private static final PageBehaviorOuterClass.PageBehavior defaultInstance = new PageBehaviorOuterClass.PageBehavior();
      private byte memoizedIsInitialized = -1;
      private volatile Object name;
      private int status;
      private static final Parser<PageBehaviorOuterClass.PageBehavior> parserInstance = new AbstractParser<PageBehaviorOuterClass.PageBehavior>() {
         public PageBehaviorOuterClass.PageBehavior parsePartialFrom(CodedInputStream input1, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new PageBehaviorOuterClass.PageBehavior(input1, extensionRegistry);
         }
      };

      public static PageBehaviorOuterClass.PageBehavior getDefaultInstance() {
         return defaultInstance;
      }

      public PageBehaviorOuterClass.PageBehavior getDefaultInstanceForType() {
         return defaultInstance;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return PageBehaviorOuterClass.pageBehaviorDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return PageBehaviorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(
            PageBehaviorOuterClass.PageBehavior.class, PageBehaviorOuterClass.PageBehavior.Builder.class
         );
      }

      public static Parser<PageBehaviorOuterClass.PageBehavior> parser() {
         return parserInstance;
      }

      public Parser<PageBehaviorOuterClass.PageBehavior> getParserForType() {
         return parserInstance;
      }

      private PageBehavior(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
      }

      private PageBehavior() {
         this.name = "";
         this.status = 0;
      }

      private PageBehavior(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
         int mutable_bitField0_ = 0;

         try {
            while (mutable_bitField0_ == 0) {
               int tag = input.readTag();
               if (tag == 0) {
                  mutable_bitField0_ = 1;
               } else if (tag == 10) {
                  this.name = input.readStringRequireUtf8();
               } else if (tag == 16) {
                  this.status = input.readEnum();
               } else if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                  mutable_bitField0_ = 1;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFieldsBuilder.build();
            this.makeExtensionsImmutable();
         }
      }

      public String getName() {
         Object ref = this.name;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.name = s;
            return s;
         }
      }

      public ByteString getNameBytes() {
         Object ref = this.name;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.name = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public int getStatus() {
         return this.status;
      }

      public final boolean isInitialized() {
         byte isInitialized = this.memoizedIsInitialized;
         if (isInitialized == 1) {
            return true;
         } else if (isInitialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (!this.getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.name);
         }

         if (this.status != PageBehaviorOuterClass.PageBehavior.PageBehaviorEnumStatus.Undefined.getNumber()) {
            output.writeEnum(2, this.status);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (!this.getNameBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(1, this.name);
            }

            if (this.status != PageBehaviorOuterClass.PageBehavior.PageBehaviorEnumStatus.Undefined.getNumber()) {
               size += CodedOutputStream.computeEnumSize(2, this.status);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof PageBehaviorOuterClass.PageBehavior)) {
            return super.equals(obj);
         } else {
            PageBehaviorOuterClass.PageBehavior other = (PageBehaviorOuterClass.PageBehavior)obj;
            if (!this.getName().equals(other.getName())) {
               return false;
            } else if (this.status != other.status) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getName().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.status;
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public PageBehaviorOuterClass.PageBehavior.Builder newBuilderForType() {
         return newBuilder();
      }

      public static PageBehaviorOuterClass.PageBehavior.Builder newBuilder() {
         return defaultInstance.toBuilder();
      }

      public static PageBehaviorOuterClass.PageBehavior.Builder newBuilderFrom(PageBehaviorOuterClass.PageBehavior other) {
         return defaultInstance.toBuilder().mergeBehavior(other);
      }

      public PageBehaviorOuterClass.PageBehavior.Builder toBuilder() {
         return this == defaultInstance ? new PageBehaviorOuterClass.PageBehavior.Builder() : new PageBehaviorOuterClass.PageBehavior.Builder().mergeBehavior(this);
      }

      protected PageBehaviorOuterClass.PageBehavior.Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
         return new PageBehaviorOuterClass.PageBehavior.Builder(builderParent);
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new PageBehaviorOuterClass.PageBehavior();
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public static enum PageBehaviorEnumStatus implements ProtocolMessageEnum {
         Undefined(0),
         Visible(1),
         Invisible(2),
         UNRECOGNIZED(-1);

         private final int number;

         static {
            values();
         }

         public final int getNumber() {
            if (this == UNRECOGNIZED) {
               throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            return this.number;
         }

         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            if (this == UNRECOGNIZED) {
               throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
            }

            return getEnumDescriptor().getValues().get(this.ordinal());
         }

         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getEnumDescriptor();
         }

         public static final Descriptors.EnumDescriptor getEnumDescriptor() {
            return PageBehaviorOuterClass.PageBehavior.getDescriptor().getEnumTypes().get(0);
         }

         private PageBehaviorEnumStatus(int value) {
            this.number = value;
         }
      }

      public static final class Builder extends GeneratedMessageV3.Builder<PageBehaviorOuterClass.PageBehavior.Builder> implements MessageOrBuilder {
         private Object name = "";
         private int status = 0;

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return PageBehaviorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(
               PageBehaviorOuterClass.PageBehavior.class, PageBehaviorOuterClass.PageBehavior.Builder.class
            );
         }

         private Builder() {
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
         }

         public PageBehaviorOuterClass.PageBehavior.Builder clear() {
            super.clear();
            this.name = "";
            this.status = 0;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return PageBehaviorOuterClass.pageBehaviorDescriptor;
         }

         public PageBehaviorOuterClass.PageBehavior getDefaultInstanceForType() {
            return PageBehaviorOuterClass.PageBehavior.getDefaultInstance();
         }

         public PageBehaviorOuterClass.PageBehavior build() {
            PageBehaviorOuterClass.PageBehavior result = this.buildPartial();
            if (result.isInitialized()) {
               return result;
            } else {
               throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
         }

         public PageBehaviorOuterClass.PageBehavior buildPartial() {
            PageBehaviorOuterClass.PageBehavior result = new PageBehaviorOuterClass.PageBehavior(this);
            result.name = this.name;
            result.status = this.status;
            this.onBuilt();
            return result;
         }

         public PageBehaviorOuterClass.PageBehavior.Builder clone() {
            return super.clone();
         }

         public PageBehaviorOuterClass.PageBehavior.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
         }

         public PageBehaviorOuterClass.PageBehavior.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
         }

         public PageBehaviorOuterClass.PageBehavior.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
         }

         public PageBehaviorOuterClass.PageBehavior.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
         }

         public PageBehaviorOuterClass.PageBehavior.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
         }

         public final boolean isInitialized() {
            return true;
         }

         public PageBehaviorOuterClass.PageBehavior.Builder mergeFrom(Message other) {
            if (other instanceof PageBehaviorOuterClass.PageBehavior) {
               return this.mergeBehavior((PageBehaviorOuterClass.PageBehavior)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public PageBehaviorOuterClass.PageBehavior.Builder mergeBehavior(PageBehaviorOuterClass.PageBehavior other) {
            if (other == PageBehaviorOuterClass.PageBehavior.getDefaultInstance()) {
               return this;
            } else {
               if (!other.getName().isEmpty()) {
                  this.name = other.name;
                  this.onChanged();
               }

               if (other.status != 0) {
                  this.setStatusValue(other.getStatus());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public PageBehaviorOuterClass.PageBehavior.Builder mergeFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry
         ) throws IOException {
            PageBehaviorOuterClass.PageBehavior parsedMessage = null;

            try {
               parsedMessage = (PageBehaviorOuterClass.PageBehavior)PageBehaviorOuterClass.PageBehavior.parserInstance.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (PageBehaviorOuterClass.PageBehavior)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeBehavior(parsedMessage);
               }
            }

            return this;
         }

         public PageBehaviorOuterClass.PageBehavior.Builder setName(String value) {
            Objects.requireNonNull(value);
            this.name = value;
            this.onChanged();
            return this;
         }

         public PageBehaviorOuterClass.PageBehavior.Builder setStatusValue(int value) {
            this.status = value;
            this.onChanged();
            return this;
         }

         public PageBehaviorOuterClass.PageBehavior.Builder setStatus(PageBehaviorOuterClass.PageBehavior.PageBehaviorEnumStatus value) {
            Objects.requireNonNull(value);
            this.status = value.getNumber();
            this.onChanged();
            return this;
         }

         public final PageBehaviorOuterClass.PageBehavior.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         public final PageBehaviorOuterClass.PageBehavior.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }
      }
   }
}
