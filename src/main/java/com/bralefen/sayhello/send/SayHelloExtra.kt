package com.bralefen.sayhello.send

/**
 * What a greeting carries besides its text: a gift (SayHelloGift) or a voice (SayHelloVoice).
 */
sealed class SayHelloExtra
