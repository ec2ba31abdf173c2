/*
 * Rewrites known substrings through chained String.replace calls, each step working on the
 * previous step's output. One helper maps legacy default avatar addresses to fixed image
 * addresses, and the other swaps brand wording. Null input returns null.
 */
package com.bralefen.constant

/**
 * URL and brand text substitutions.
 */
object ConstConfig {
    /**
     * Default avatar replacement: rewrites the legacy default avatar URLs to the fixed image addresses.
     */
    @JvmStatic
    fun replaceDefaultImageUrl(headImg: String?): String? {
        // Each sized legacy URL maps to an address with the same width and height, e.g. the
        // 100_100 form gains width=100&height=100.
        return headImg
            ?.replace("21139512", "73009192")
            ?.replace(
                "https://images.example/3edb3dafcf4ab668bc6ce406010e178c-100_100.jpg",
                "https://storage.example/v1/picture/pubprocess?bucket=hj-img&filename=NzMwMDkxOTIxNjYwMTkwNTIwOTY4MjY3OTU5ODI0MS5qcGc=&width=100&height=100"
            )
            ?.replace(
                "https://images.example/3edb3dafcf4ab668bc6ce406010e178c-324_324.jpg",
                "https://storage.example/v1/picture/pubprocess?bucket=hj-img&filename=NzMwMDkxOTIxNjYwMTkwNTIwOTY4MjY3OTU5ODI0MS5qcGc=&width=324&height=324"
            )
            ?.replace(
                "https://images.example/3edb3dafcf4ab668bc6ce406010e178c-512_512.jpg",
                "https://storage.example/v1/picture/pubprocess?bucket=hj-img&filename=NzMwMDkxOTIxNjYwMTkwNTIwOTY4MjY3OTU5ODI0MS5qcGc=&width=512&height=512"
            )
            ?.replace(
                "https://images.example/3edb3dafcf4ab668bc6ce406010e178c.jpg",
                "https://storage.example/v1/picture/pubprocess?bucket=hj-img&filename=NzMwMDkxOTIxNjYwMTkwNTIwOTY4MjY3OTU5ODI0MS5qcGc="
            )
    }

    @JvmStatic
    fun replaceBrandText(sourceString: String?): String? {
        // The whole phrase is replaced before the regex, because the regex would otherwise rewrite
        // its first two characters and the phrase would no longer match. The last step undoes the
        // third wherever the extra escape follows, so those two steps must stay in this order.
        return sourceString
            ?.replace("星光秀场", "云朵畅聊")
            ?.replace("星光(?!台)".toRegex(), "云朵")
            ?.replace("\\u661f\\u5149", "\\u4e91\\u6735")
            ?.replace("\\u4e91\\u6735\\u53f0", "\\u661f\\u5149\\u53f0")
    }
}
