/*
 * Wrapper serialised to JSON as the extend parameter, holding one size per picture.
 */
package com.bralefen.vote

data class VotePublishParamsExtend(val size:List<SimpleSize>)
