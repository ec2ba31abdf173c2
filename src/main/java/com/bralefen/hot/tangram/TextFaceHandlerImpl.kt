package com.bralefen.hot.tangram

import com.bralefen.face.facehelper.EmojiHelper
import com.bralefen.`val`.virtualview.view.text.HText

/**
 * Shows the emoji codes of a template's text as their images.
 */
class TextFaceHandlerImpl : HText.TextFaceHandler {
    override fun handleFace(text: CharSequence, textSize: Float): CharSequence =
        EmojiHelper.getInstance().parseEmoji(text)
}
