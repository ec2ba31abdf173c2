/*
 * Describes the client side of one bidirectional-streaming gRPC method that pushes behavior
 * requests and receives behavior responses. getBehaviorPushMethod builds the MethodDescriptor
 * once, with protobuf marshallers, and caches it. newStub wraps a Channel in an ApiStub.
 * behaviorPushStream opens a call on that channel using the cached descriptor and the stub's call
 * options. Callers send requests through the StreamObserver it returns and receive responses on
 * the observer they pass in.
 */
package com.bralefen.pandora;

import com.bralefen.pandora.messages.parameters.BehaviorPushRequestOuterClass;
import com.bralefen.pandora.messages.parameters.BehaviorPushResponseOuterClass;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class ApiGrpc {

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private ApiGrpc() {
    }

    /**
     * Volatile so that a descriptor published under the class lock is fully visible to threads
     * that read it without taking the lock.
     */
    private static volatile MethodDescriptor<BehaviorPushRequestOuterClass.BehaviorPushRequest,
            BehaviorPushResponseOuterClass.BehaviorPushResponse> getBehaviorPushMethod;

    @RpcMethod(
            fullMethodName = "user_behavior_analysis_system.service.Api/BehaviorPushStream",
            requestType = BehaviorPushRequestOuterClass.BehaviorPushRequest.class,
            responseType = BehaviorPushResponseOuterClass.BehaviorPushResponse.class,
            methodType = MethodDescriptor.MethodType.BIDI_STREAMING)
    public static MethodDescriptor<BehaviorPushRequestOuterClass.BehaviorPushRequest,
            BehaviorPushResponseOuterClass.BehaviorPushResponse> getBehaviorPushMethod() {
        // Double-checked locking: the field is read once into a local and checked again inside the
        // lock. Concurrent first callers therefore build only one descriptor, and later calls
        // return the cached one without locking.
        MethodDescriptor<BehaviorPushRequestOuterClass.BehaviorPushRequest, BehaviorPushResponseOuterClass.BehaviorPushResponse> getBehaviorPushMethod;
        if ((getBehaviorPushMethod = ApiGrpc.getBehaviorPushMethod) == null) {
            synchronized (ApiGrpc.class) {
                if ((getBehaviorPushMethod = ApiGrpc.getBehaviorPushMethod) == null) {
                    // generateFullMethodName joins service and method with a slash, giving
                    // user_behavior_analysis_system.service.Api/BehaviorPushStream, the same name
                    // as in the RpcMethod annotation. The default instances serve as prototypes
                    // for the marshallers.
                    ApiGrpc.getBehaviorPushMethod = getBehaviorPushMethod =
                            MethodDescriptor.<BehaviorPushRequestOuterClass.BehaviorPushRequest, BehaviorPushResponseOuterClass.BehaviorPushResponse>newBuilder()
                                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                                    .setFullMethodName(MethodDescriptor.generateFullMethodName("user_behavior_analysis_system.service.Api", "BehaviorPushStream"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(ProtoUtils.marshaller(
                                            BehaviorPushRequestOuterClass.BehaviorPushRequest.getDefaultInstance()))
                                    .setResponseMarshaller(ProtoUtils.marshaller(
                                            BehaviorPushResponseOuterClass.BehaviorPushResponse.getDefaultInstance()))
                                    .setSchemaDescriptor(new ApiMethodDescriptorSupplier("BehaviorPushStream"))
                                    .build();
                }
            }
        }
        return getBehaviorPushMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static ApiStub newStub(Channel channel) {
        // The gRPC stub machinery uses this factory to create ApiStub instances with the call
        // options it chooses.
        AbstractStub.StubFactory<ApiStub> factory =
                new AbstractStub.StubFactory<ApiStub>() {
                    @Override
                    public ApiStub newStub(Channel channel, CallOptions callOptions) {
                        return new ApiStub(channel, callOptions);
                    }
                };
        return ApiStub.newStub(factory, channel);
    }


    /**
     * Bi Stream Behavior push
     */
    public static final class ApiStub extends AbstractAsyncStub<ApiStub> {
        private ApiStub(
                Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls this when it derives a stub with changed call options, such as a
         * deadline, so the derived stub is still an ApiStub.
         */
        @Override
        protected ApiStub build(
                Channel channel, CallOptions callOptions) {
            return new ApiStub(channel, callOptions);
        }

        /**
         * Bi Stream Behavior push
         */
        public StreamObserver<BehaviorPushRequestOuterClass.BehaviorPushRequest> behaviorPushStream(
                StreamObserver<BehaviorPushResponseOuterClass.BehaviorPushResponse> responseObserver) {
            // Starts the call at once. Requests written to the returned observer go to the server,
            // and responses, errors and completion are delivered to responseObserver.
            return ClientCalls.asyncBidiStreamingCall(
                    getChannel().newCall(ApiGrpc.getBehaviorPushMethod(), getCallOptions()), responseObserver);
        }
    }

    private static abstract class ApiBaseDescriptorSupplier {
        ApiBaseDescriptorSupplier() {
        }
    }

    private static final class ApiMethodDescriptorSupplier
            extends ApiBaseDescriptorSupplier {

        ApiMethodDescriptorSupplier(String methodName) {
        }
    }
}
