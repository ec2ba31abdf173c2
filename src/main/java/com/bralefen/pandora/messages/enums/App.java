package com.bralefen.pandora.messages.enums;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ProtocolMessageEnum;

public final class App {

    public static enum AppEnum
            implements ProtocolMessageEnum {
        Undefined(0),
        Bralefen(1),
        XiaoTuAiLiao(2),
        YoHoo(3),
        UNRECOGNIZED(-1),
        ;

        static {
            values();
        }

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return number;
        }

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return App.getDescriptor().getEnumTypes().get(0);
        }

        private final int number;

        private AppEnum(int value) {
            this.number = value;
        }
    }

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
    descriptor;

    static {
        java.lang.String[] descriptorData = {
                "\n" +
                        "\u001dcore/messages/enums/app.proto" +
                        "\u0012,user_behavior_analysis_system.mess" +
                        "ages.enums*B\n" +
                        "\u0007AppEnum\u0012\r\n" +
                        "\tUndefined\u0010\u0000\u0012\u000b\n" +
                        "\u0007Huajiao\u0010\u0001\u0012\u0010\n" +
                        "\fXiaoTuAiLiao\u0010\u0002\u0012\t\n" +
                        "\u0005YoHoo\u0010\u0003" +
                        "B\u0092\u0001\n" +
                        "\"com.bralefen.pandora.messages.enumsZbsrc.svc.example" +
                        "/live/micro-services/user_behavior_analysis_system.git/out/gopb/core/mes" +
                        "sages/enums\u00A2\u0002\u0007PANDORAb\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]
                        {
                        });
    }
}
