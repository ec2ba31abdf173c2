package com.bralefen.pandora.messages.models;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class BehaviorOuterClass {
   private static final Descriptors.Descriptor behaviorDescriptor;
   private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
   private static Descriptors.FileDescriptor fileDescriptor;

   static {
      Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n#core/messages/models/behavior.proto\u0012-user_behavior_analysis_system.messages.models\u001a'core/messages/models/app_behavior.proto\u001a(core/messages/models/page_behavior.proto\"\u00ab\u0001\n\bBehavior\u0012K\n\u0004page\u0018n \u0001(\u000b2;.user_behavior_analysis_system.messages.models.PageBehaviorH\u0000\u0012J\n\u0003app\u0018\u0082\u0001 \u0001(\u000b2:.user_behavior_analysis_system.messages.models.AppBehaviorH\u0000B\u0006\n\u0004typeB\u0094\u0001\n#com.huajiao.pandora.messages.modelsZcgitrepo.example/live/micro-services/user_behavior_analysis_system.git/out/gopb/core/messages/models\u00a2\u0002\u0007PANDORAb\u0006proto3"}, new Descriptors.FileDescriptor[]{AppBehaviorOuterClass.getDescriptor(), PageBehaviorOuterClass.getDescriptor()});
      fileDescriptor = descriptor;
      behaviorDescriptor = (Descriptors.Descriptor)getFileDescriptor().getMessageTypes().get(0);
      fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(behaviorDescriptor, new String[]{"Page", "App", "Type"});
      AppBehaviorOuterClass.getDescriptor();
      PageBehaviorOuterClass.getDescriptor();
   }

   public static Descriptors.FileDescriptor getFileDescriptor() {
      return fileDescriptor;
   }

   public static final class Behavior extends GeneratedMessageV3 implements MessageOrBuilder {
      private static final BehaviorOuterClass.Behavior DEFAULT_INSTANCE = new BehaviorOuterClass.Behavior();
      private static final Parser<BehaviorOuterClass.Behavior> PARSER = new AbstractParser<BehaviorOuterClass.Behavior>() {
         public BehaviorOuterClass.Behavior parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new BehaviorOuterClass.Behavior(input, extensionRegistry);
         }
      };
      private static final long serialVersionUID = 0L;
      private byte memoizedIsInitialized;
      private Object type_;
      private int typeCase_;

      private Behavior() {
         this.typeCase_ = 0;
         this.memoizedIsInitialized = -1;
      }

      private Behavior(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.typeCase_ = 0;
         this.memoizedIsInitialized = -1;
      }

      private Behavior(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

         try {
            boolean done = false;

            while(!done) {
               int tag = input.readTag();
               if (tag != 0) {
                  if (tag != 882) {
                     if (tag != 1042) {
                        if (this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                           continue;
                        }
                     } else {
                        AppBehaviorOuterClass.AppBehavior.Builder appBuilder = null;
                        if (this.typeCase_ == 130) {
                           appBuilder = ((AppBehaviorOuterClass.AppBehavior)this.type_).toBuilder();
                        }

                        this.type_ = input.readMessage(AppBehaviorOuterClass.AppBehavior.parser(), extensionRegistry);
                        if (appBuilder != null) {
                           appBuilder.mergeFromBehavior((AppBehaviorOuterClass.AppBehavior)this.type_);
                           this.type_ = appBuilder.buildPartial();
                        }

                        this.typeCase_ = 130;
                        continue;
                     }
                  } else {
                     PageBehaviorOuterClass.PageBehavior.Builder pageBuilder = null;
                     if (this.typeCase_ == 110) {
                        pageBuilder = ((PageBehaviorOuterClass.PageBehavior)this.type_).toBuilder();
                     }

                     this.type_ = input.readMessage(PageBehaviorOuterClass.PageBehavior.parser(), extensionRegistry);
                     if (pageBuilder != null) {
                        pageBuilder.mergeBehavior((PageBehaviorOuterClass.PageBehavior)this.type_);
                        this.type_ = pageBuilder.buildPartial();
                     }

                     this.typeCase_ = 110;
                     continue;
                  }
               } else {
                  done = true;
                  continue;
               }

               done = true;
            }
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
         } finally {
            this.unknownFields = unknownFieldsBuilder.build();
            this.makeExtensionsImmutable();
         }

      }

      public static BehaviorOuterClass.Behavior getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return BehaviorOuterClass.behaviorDescriptor;
      }

      public static BehaviorOuterClass.Behavior.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Parser<BehaviorOuterClass.Behavior> parser() {
         return PARSER;
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof BehaviorOuterClass.Behavior)) {
            return super.equals(obj);
         } else {
            BehaviorOuterClass.Behavior other = (BehaviorOuterClass.Behavior)obj;
            if (!this.getTypeCase().equals(other.getTypeCase())) {
               return false;
            } else {
               switch(this.typeCase_) {
               case 110:
                  if (!this.getPage().equals(other.getPage())) {
                     return false;
                  }
                  break;
               case 130:
                  if (!this.getApp().equals(other.getApp())) {
                     return false;
                  }
               }

               return !this.unknownFields.equals(other.unknownFields) ? false : true;
            }
         }
      }

      public BehaviorOuterClass.Behavior getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public AppBehaviorOuterClass.AppBehavior getApp() {
         return this.typeCase_ == 130 ? (AppBehaviorOuterClass.AppBehavior)this.type_ : AppBehaviorOuterClass.AppBehavior.getDefaultInstance();
      }

      public PageBehaviorOuterClass.PageBehavior getPage() {
         return this.typeCase_ == 110 ? (PageBehaviorOuterClass.PageBehavior)this.type_ : PageBehaviorOuterClass.PageBehavior.getDefaultInstance();
      }

      public Parser<BehaviorOuterClass.Behavior> getParserForType() {
         return PARSER;
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            int pageSize = 0;
            if (this.typeCase_ == 110) {
               pageSize = 0 + CodedOutputStream.computeMessageSize(110, (PageBehaviorOuterClass.PageBehavior)this.type_);
            }

            int totalSize = pageSize;
            if (this.typeCase_ == 130) {
               totalSize = pageSize + CodedOutputStream.computeMessageSize(130, (AppBehaviorOuterClass.AppBehavior)this.type_);
            }

            size = totalSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      public BehaviorOuterClass.Behavior.TypeCase getTypeCase() {
         return BehaviorOuterClass.Behavior.TypeCase.forNumber(this.typeCase_);
      }

      public int hashCode() {
         int hash = this.memoizedHashCode;
         if (hash != 0) {
            return hash;
         } else {
            hash = 779 + getDescriptor().hashCode();
            int fieldHash;
            switch(this.typeCase_) {
            case 110:
               hash = hash * 37 + 110;
               fieldHash = this.getPage().hashCode();
               break;
            case 130:
               hash = hash * 37 + 130;
               fieldHash = this.getApp().hashCode();
               break;
            default:
               this.memoizedHashCode = hash * 29 + this.unknownFields.hashCode();
               return this.memoizedHashCode;
            }

            hash = hash * 53 + fieldHash;
            this.memoizedHashCode = hash * 29 + this.unknownFields.hashCode();
            return this.memoizedHashCode;
         }
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return BehaviorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(BehaviorOuterClass.Behavior.class, BehaviorOuterClass.Behavior.Builder.class);
      }

      public final boolean isInitialized() {
         byte initialized = this.memoizedIsInitialized;
         if (initialized == 1) {
            return true;
         } else if (initialized == 0) {
            return false;
         } else {
            this.memoizedIsInitialized = (byte)1;
            return true;
         }
      }

      public BehaviorOuterClass.Behavior.Builder newBuilderForType() {
         return newBuilder();
      }

      protected BehaviorOuterClass.Behavior.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         return new BehaviorOuterClass.Behavior.Builder(parent);
      }

      protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new BehaviorOuterClass.Behavior();
      }

      public BehaviorOuterClass.Behavior.Builder toBuilder() {
         BehaviorOuterClass.Behavior.Builder builder;
         if (this == DEFAULT_INSTANCE) {
            builder = new BehaviorOuterClass.Behavior.Builder();
         } else {
            builder = (new BehaviorOuterClass.Behavior.Builder()).mergeBehavior(this);
         }

         return builder;
      }

      public void writeTo(CodedOutputStream output) throws IOException {
         if (this.typeCase_ == 110) {
            output.writeMessage(110, (PageBehaviorOuterClass.PageBehavior)this.type_);
         }

         if (this.typeCase_ == 130) {
            output.writeMessage(130, (AppBehaviorOuterClass.AppBehavior)this.type_);
         }

         this.unknownFields.writeTo(output);
      }

      public static final class Builder extends GeneratedMessageV3.Builder<BehaviorOuterClass.Behavior.Builder> implements MessageOrBuilder {
         private SingleFieldBuilderV3<AppBehaviorOuterClass.AppBehavior, AppBehaviorOuterClass.AppBehavior.Builder, MessageOrBuilder> appBuilder_;
         private SingleFieldBuilderV3<PageBehaviorOuterClass.PageBehavior, PageBehaviorOuterClass.PageBehavior.Builder, MessageOrBuilder> pageBuilder_;
         private int typeCase_;
         private Object type_;

         private Builder() {
            this.typeCase_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.typeCase_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            boolean forceFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
         }

         public BehaviorOuterClass.Behavior.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (BehaviorOuterClass.Behavior.Builder)super.addRepeatedField(field, value);
         }

         public BehaviorOuterClass.Behavior build() {
            BehaviorOuterClass.Behavior result = this.buildPartial();
            if (result.isInitialized()) {
               return result;
            } else {
               throw newUninitializedMessageException(result);
            }
         }

         public BehaviorOuterClass.Behavior buildPartial() {
            BehaviorOuterClass.Behavior result = new BehaviorOuterClass.Behavior(this);
            if (this.typeCase_ == 110) {
               if (this.pageBuilder_ == null) {
                  result.type_ = this.type_;
               } else {
                  result.type_ = this.pageBuilder_.build();
               }
            }

            if (this.typeCase_ == 130) {
               if (this.appBuilder_ == null) {
                  result.type_ = this.type_;
               } else {
                  result.type_ = this.appBuilder_.build();
               }
            }

            result.typeCase_ = this.typeCase_;
            this.onBuilt();
            return result;
         }

         public BehaviorOuterClass.Behavior.Builder clear() {
            super.clear();
            this.typeCase_ = 0;
            this.type_ = null;
            return this;
         }

         public BehaviorOuterClass.Behavior.Builder clearField(Descriptors.FieldDescriptor field) {
            return (BehaviorOuterClass.Behavior.Builder)super.clearField(field);
         }

         public BehaviorOuterClass.Behavior.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (BehaviorOuterClass.Behavior.Builder)super.clearOneof(oneof);
         }

         public BehaviorOuterClass.Behavior.Builder clone() {
            return (BehaviorOuterClass.Behavior.Builder)super.clone();
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return BehaviorOuterClass.behaviorDescriptor;
         }

         public BehaviorOuterClass.Behavior getDefaultInstanceForType() {
            return BehaviorOuterClass.Behavior.getDefaultInstance();
         }

         protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return BehaviorOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(BehaviorOuterClass.Behavior.class, BehaviorOuterClass.Behavior.Builder.class);
         }

         public final boolean isInitialized() {
            return true;
         }

         public BehaviorOuterClass.Behavior.Builder mergeFrom(Message other) {
            if (other instanceof BehaviorOuterClass.Behavior) {
               return this.mergeBehavior((BehaviorOuterClass.Behavior)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public BehaviorOuterClass.Behavior.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
         }

         public final BehaviorOuterClass.Behavior.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (BehaviorOuterClass.Behavior.Builder)super.mergeUnknownFields(unknownFields);
         }

         public BehaviorOuterClass.Behavior.Builder mergeApp(AppBehaviorOuterClass.AppBehavior value) {
            SingleFieldBuilderV3 fieldBuilder = this.appBuilder_;
            if (fieldBuilder == null) {
               if (this.typeCase_ == 130 && this.type_ != AppBehaviorOuterClass.AppBehavior.getDefaultInstance()) {
                  this.type_ = AppBehaviorOuterClass.AppBehavior.newBuilder((AppBehaviorOuterClass.AppBehavior)this.type_).mergeFromBehavior(value).buildPartial();
               } else {
                  this.type_ = value;
               }

               this.onChanged();
            } else {
               if (this.typeCase_ == 130) {
                  fieldBuilder.mergeFrom(value);
               }

               this.appBuilder_.setMessage(value);
            }

            this.typeCase_ = 130;
            return this;
         }

         public BehaviorOuterClass.Behavior.Builder mergeBehavior(BehaviorOuterClass.Behavior other) {
            if (other == BehaviorOuterClass.Behavior.getDefaultInstance()) {
               return this;
            } else {
               switch(other.getTypeCase()) {
               case PAGE:
                  this.mergePage(other.getPage());
                  break;
               case APP:
                  this.mergeApp(other.getApp());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public BehaviorOuterClass.Behavior.Builder mergePage(PageBehaviorOuterClass.PageBehavior value) {
            SingleFieldBuilderV3 fieldBuilder = this.pageBuilder_;
            if (fieldBuilder == null) {
               if (this.typeCase_ == 110 && this.type_ != PageBehaviorOuterClass.PageBehavior.getDefaultInstance()) {
                  this.type_ = PageBehaviorOuterClass.PageBehavior.newBuilder((PageBehaviorOuterClass.PageBehavior)this.type_).mergeBehavior(value).buildPartial();
               } else {
                  this.type_ = value;
               }

               this.onChanged();
            } else {
               if (this.typeCase_ == 110) {
                  fieldBuilder.mergeFrom(value);
               }

               this.pageBuilder_.setMessage(value);
            }

            this.typeCase_ = 110;
            return this;
         }

         public BehaviorOuterClass.Behavior.Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BehaviorOuterClass.Behavior unfinished = null;

            BehaviorOuterClass.Behavior parsed;
            try {
               parsed = (BehaviorOuterClass.Behavior)BehaviorOuterClass.Behavior.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               unfinished = (BehaviorOuterClass.Behavior)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (unfinished != null) {
                  this.mergeBehavior(unfinished);
               }

            }

            if (parsed != null) {
               this.mergeBehavior(parsed);
            }

            return this;
         }

         public BehaviorOuterClass.Behavior.Builder setApp(AppBehaviorOuterClass.AppBehavior value) {
            SingleFieldBuilderV3 fieldBuilder = this.appBuilder_;
            if (fieldBuilder == null) {
               Objects.requireNonNull(value);
               this.type_ = value;
               this.onChanged();
            } else {
               fieldBuilder.setMessage(value);
            }

            this.typeCase_ = 130;
            return this;
         }

         public BehaviorOuterClass.Behavior.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (BehaviorOuterClass.Behavior.Builder)super.setField(field, value);
         }

         public BehaviorOuterClass.Behavior.Builder setPage(PageBehaviorOuterClass.PageBehavior value) {
            SingleFieldBuilderV3 fieldBuilder = this.pageBuilder_;
            if (fieldBuilder == null) {
               Objects.requireNonNull(value);
               this.type_ = value;
               this.onChanged();
            } else {
               fieldBuilder.setMessage(value);
            }

            this.typeCase_ = 110;
            return this;
         }

         public BehaviorOuterClass.Behavior.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (BehaviorOuterClass.Behavior.Builder)super.setRepeatedField(field, index, value);
         }

         public final BehaviorOuterClass.Behavior.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (BehaviorOuterClass.Behavior.Builder)super.setUnknownFields(unknownFields);
         }
      }

      public static enum TypeCase implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
         PAGE(110),
         APP(130),
         TYPE_NOT_SET(0);

         private final int value;

         private TypeCase(int value) {
            this.value = value;
         }

         public static BehaviorOuterClass.Behavior.TypeCase forNumber(int number) {
            if (number != 0) {
               if (number != 110) {
                  return number != 130 ? null : APP;
               } else {
                  return PAGE;
               }
            } else {
               return TYPE_NOT_SET;
            }
         }

         public int getNumber() {
            return this.value;
         }
      }
   }
}
