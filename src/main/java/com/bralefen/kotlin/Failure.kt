/*
 * Closed set of error kinds passed as Left values; several override toString to give a readable
 * label, some including a message.
 */
package com.bralefen.kotlin

/**
 * 代表错误的密封类
 */
sealed class Failure {
    class NetworkConnection : Failure()
    object NoNetWorkFailure : Failure()
    class ServerError : Failure() {
        override fun toString(): String {
            return "ServerError"
        }
    }

    class JsonParseError(private val msg: String) : Failure() {
        override fun toString(): String {
            return "JsonParseError:$msg"
        }
    }

    class IOFailure(private val msg: String) : Failure() {
        override fun toString(): String {
            return "IOFailure :$msg"
        }
    }

    /** * Extend this class for feature specific failures */
    abstract class FeatureFailure : Failure()

    class MsgFailure(val msg: String?) : Failure()

    /**
     * As a data class it compares equal by all four strings, whereas the plain classes above
     * compare by identity.
     */
    data class FailureWrapper(val httpError: String, val errNo: String, val msg: String, val objectStr: String) : Failure()
}
