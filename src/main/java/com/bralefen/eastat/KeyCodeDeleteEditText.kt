/*
 * An EditText that sends backspace to a DeleteKeyEventListener and passes pasted clipboard text
 * through that listener's filterText. The wrapped input connection turns single-character
 * deleteSurroundingText calls into DEL key events, so both deletion paths reach sendKeyEvent.
 * There the listener can consume the key press. Paste replaces the selection with the first clip
 * item and adds each later item on a new line.
 */
package com.bralefen.eastat

import android.content.ClipboardManager
import android.content.Context
import android.text.Selection
import android.text.Spanned
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import com.bralefen.views.ScrollEditText

class KeyCodeDeleteEditText(context: Context?, attrs: AttributeSet?) :
    ScrollEditText(context, attrs) {
    /**
     * While this is null, deletion and paste behave without any filtering.
     */
    var deleteListener: DeleteKeyEventListener? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        val connection = super.onCreateInputConnection(outAttrs)
        return DeleteInputConnection(connection, true)
    }

    inner class DeleteInputConnection(target: InputConnection?, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {

        // Some keyboards delete via deleteSurroundingText instead of sending a DEL key event
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Only one character before the cursor is converted. Longer or forward deletions
            // bypass the listener. The result is true only when both events succeed, and the UP
            // event is not sent if DOWN fails.
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(
                    KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL
                    )
                ) && sendKeyEvent(
                    KeyEvent(
                        KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL
                    )
                )
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            // Only the DOWN event of DEL is offered to the listener. If the listener returns true,
            // the event stops here.
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (deleteListener?.onDeleteKey(this@KeyCodeDeleteEditText) == true) {
                    return true
                }
            }
            return super.sendKeyEvent(event)
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            var min: Int
            var max: Int
            // Without focus, the whole text is the target, so a paste replaces everything.
            if (isFocused) {
                val selStart = selectionStart
                val selEnd = selectionEnd
                // Orders a reversed selection and clamps a -1 selection to 0.
                min = Math.max(0, Math.min(selStart, selEnd))
                max = Math.max(0, Math.max(selStart, selEnd))
            } else {
                max = text?.length ?: 0
                min = 0
            }
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            var firstLine = false
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    var paste = clip.getItemAt(i).coerceToText(context)
                    // Styled clipboard text is reduced to a plain string. Only filterText then
                    // decides which spans appear.
                    if (paste is Spanned) {
                        paste = paste.toString()
                    }
                    if (deleteListener != null) {
                        paste = deleteListener?.filterText(paste) ?: paste
                    }
                    if (paste != null) {
                        if (!firstLine) {
                            val editable = getText()!!
                            // With the selection set at max, the cursor ends up after the
                            // replacement. Later clip items are inserted there.
                            Selection.setSelection(editable, max)
                            editable.replace(min, max, paste)
                            firstLine = true
                        } else {
                            val editable = getText()!!
                            editable.insert(getSelectionEnd(), "\n")
                            editable.insert(getSelectionEnd(), paste)
                        }
                    }
                }
            }
            // A paste request is always consumed, even with an empty clipboard, so the default
            // paste never runs.
            return true
        } else {
            return super.onTextContextMenuItem(id)
        }
    }
}
