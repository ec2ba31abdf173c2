/*
 * Inserts hashtag (Pound) and mention (AtUser) spans into an attached KeyCodeDeleteEditText and
 * reads them back out. Tags come back as strings, and users come back as "uid-name" strings.
 * buildSpannedText goes the other way, turning plain "#tag " and "@name " runs into spans again;
 * pasting uses it through filterText. attachEditText must run first, because the insert methods
 * cast the editor's text to SpannableStringBuilder and that cast fails while no editor is
 * attached. The helper also serves as the editor's delete listener, so backspace can remove a
 * whole span at once.
 */
package com.bralefen.eastat

import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.bralefen.utils.StringUtilsLite

import java.util.Collections
import java.util.LinkedHashSet
import java.util.regex.Pattern

class EastAtHelper : DeleteKeyEventListener {
    private var editText: KeyCodeDeleteEditText? = null
    /**
     * Replaced by attachEditText. It only decides whether an insert becomes a span or falls back
     * to plain text.
     */
    private var maxLength = 500

    private fun createPoundSpan(pound: Pound): Spannable {
        return SpanFactory.newSpannable(pound.createSpannable(), pound)
    }

    private fun createAtUserSpan(user: AtUser): Spannable {
        return SpanFactory.newSpannable(user.toSpannable(), user)
    }

    /**
     * Returns true when a span was inserted and false when the plain-text fallback was used. When
     * backspace is true and the character before the cursor is '@', that '@' is removed first. The
     * mention then goes in at its position.
     */
    fun insertAtUser(uid: String, name: String, backspace: Boolean): Boolean {
        val atUser = AtUser(uid, name)
        val length = (editText?.text as SpannableStringBuilder).length
        var type = Selection.getSelectionStart(editText?.text)
        Selection.getSelectionEnd(editText?.text)
        var index = type - 1
        // too long for a span: fall back to plain text
        var over = (length + name.length + 2) > maxLength
        if (backspace && index > -1 && index < length) {
            val char = editText?.text?.get(index)
            if (char == '@') {
                editText?.text?.delete(index, index + 1)
            } else {
                index = type
            }
        } else {
            index = type
        }

        // length was measured before the optional delete. So when the '@' removed was the last
        // character, type still equals length, and the mention is appended at the new end.
        if (type == length) {
            if (over) {
                editText?.text?.append("@" + name + " ")
            } else {
                editText?.text?.append(createAtUserSpan(atUser))
            }
        } else {
            val word = createAtUserSpan(atUser)
            if (over) {
                editText?.text?.insert(index, "@" + name + " ")
            } else {
                editText?.text?.insert(index, word)
            }
        }
        return !over
    }

    /**
     * Same flow as insertAtUser, with '#' as the trigger character and no result returned.
     */
    fun insertPound(text: String, backspace: Boolean) {
        val pound = Pound(text)
        val length = (editText?.text as SpannableStringBuilder).length
        val selectionStart = Selection.getSelectionStart(editText?.text)
        Selection.getSelectionEnd(editText?.text)
        var index = selectionStart - 1
        // too long for a span: fall back to plain text
        var over = (length + text.length + 2) > maxLength
        if (backspace && index > -1 && index < length) {
            val char = editText?.text?.get(index)
            if (char == '#') {
                editText?.text?.delete(index, index + 1)
            } else {
                index = selectionStart
            }
        } else {
            index = selectionStart
        }
        if (selectionStart == length) {
            if (over) {
                editText?.text?.append("#$text ")
            } else {
                editText?.text?.append(createPoundSpan(pound))
            }
        } else {
            val word = createPoundSpan(pound)
            if (over) {
                editText?.text?.insert(index, "#$text ")
            } else {
                editText?.text?.insert(index, word)
            }
        }
    }

    /**
     * With no text, it returns false so the editor's default deletion runs.
     */
    override fun onDeleteKey(v: KeyCodeDeleteEditText): Boolean {
        return KeyCodeDeleteHelper.deleteSpanAtCursor(v.text ?: return false)
    }

    /**
     * Only tags and users already present as spans in the editor are turned back into spans in
     * pasted text.
     */
    override fun filterText(text: CharSequence): CharSequence {
        return buildSpannedText(text, getSelectedTags(), getMentionedUsers(), false)
    }

    // Turns "#tag " and "@name " occurrences in the text back into spans.
    fun buildSpannedText(text: CharSequence, tags: List<String>, users: List<String>, run: Boolean): CharSequence {
        // With both lists empty, the text is returned unchanged.
        if (tags.isNotEmpty() || users.isNotEmpty()) {
            try {
                val baseAt = ArrayList<BaseAt>()
                if (tags.isNotEmpty()) {
                    for (name in tags) {
                        if (TextUtils.isEmpty(name)) {
                            continue
                        }
                        // The match is '#' plus the name plus a space. For example, tag "kt" gives
                        // the pattern "#kt " and a length of 4.
                        val length = name.length + 2
                        val htmlMatcher = Pattern.compile("#" + StringUtilsLite.escapeRegex(name) + " ").matcher(text)
                        while (true) {
                            // Every occurrence gets its own Pound with its own start offset.
                            val find: Boolean = htmlMatcher.find()
                            if (!find) {
                                break
                            }
                            val start = htmlMatcher.start()
                            val pound = Pound(name)
                            pound.start = start
                            pound.length = length
                            baseAt.add(pound)
                        }
                    }
                }
                if (users.isNotEmpty()) {
                    // each entry is "uid-name"
                    for (n in users) {
                        if (TextUtils.isEmpty(n)) {
                            continue
                        }
                        var dash = n.indexOf("-")
                        // Splits at the first dash and requires at least one character after it.
                        // "u1-a-b" gives id "u1" and name "a-b". An entry like "u1-" or one with
                        // no dash is skipped.
                        if (dash in 0 until (n.length - 1)) {
                            val subSequence = n.substring(0, dash)
                            val name = n.substring(dash + 1)
                            val length = name.length + 2
                            val htmlMatcher = Pattern.compile("@" + StringUtilsLite.escapeRegex(name) + " ").matcher(text)
                            while (true) {
                                val find: Boolean = htmlMatcher.find()
                                if (!find) {
                                    break
                                }
                                val start = htmlMatcher.start()
                                val user = AtUser(subSequence, name)
                                user.start = start
                                user.length = length
                                baseAt.add(user)
                            }
                        }
                    }
                }
                // Matches from both loops are merged in text order, so the output can be built
                // left to right.
                baseAt.sortBy { input -> input.start }
                val len = text.length
                val spannable: SpannableStringBuilder = SpannableStringBuilder()
                var i = 0
                for (base in baseAt) {
                    // Copies the plain text between the previous match and this one.
                    if (i < base.start) {
                        spannable.append(text.subSequence(i, base.start).toString())
                        i = base.start
                    }
                    when (base) {
                        is Pound -> {
                            // Jumps past the matched characters, which the span replaces.
                            i = base.start + base.length
                            val pound = base as Pound
                            spannable.append(SpanFactory.newSpannable(pound.createSpannable(), pound))
                        }
                        is AtUser -> {
                            i = base.start + base.length
                            spannable.append(SpanFactory.newSpannable((base as AtUser).toSpannable(), base))
                        }
                    }
                }
                // Copies whatever follows the last match.
                if (i < len) {
                    spannable.append(text.subSequence(i, text.length).toString())
                    // i is still 0 only when nothing matched, since every match is at least 2
                    // characters long. In that case, with run set and exactly one tag, that tag's
                    // span is put in front.
                    if (run && i == 0 && tags.size == 1) {
                        val tag = tags[0]
                        if (tag.isNotEmpty()) {
                            val topic = Pound(tag)
                            spannable.insert(0, SpanFactory.newSpannable(topic.createSpannable(), topic))
                        }
                    }
                }
                return spannable
            } catch (exception: Throwable) {
                // Any failure falls back to returning the original text.
                exception.printStackTrace()
            }
        }
        return text
    }

    /**
     * Returns distinct Pound texts, ordered by TagComparator. Each is paired with the index of the
     * first "#text " in the plain text, which is -1 when that exact run is absent.
     */
    fun getSelectedTags(): ArrayList<String> {
        val ret = ArrayList<String>()
        val topics: ArrayList<SortTag> = ArrayList()
        val text = editText?.text?.toString() ?: ""
        val length = editText?.text?.length ?: 0
        if (length > 0) {
            val pounds =
                (editText?.text as SpannableStringBuilder).getSpans(0, length, Pound::class.java)
            for (topic in pounds) {
                if (!ret.contains(topic.text)) {
                    ret.add(topic.text)
                    topics.add(SortTag(text.indexOf("#${topic.text} "), topic.text))
                }
            }
        }
        Collections.sort(topics,  TagComparator())
        val sorted: java.util.ArrayList<String> = java.util.ArrayList(topics.size)
        for (sortTag in topics) {
            sorted.add(sortTag.tag)
        }
        return sorted
    }

    fun getMentionedUsers(): ArrayList<String> {
        // Removes duplicate "id-name" strings while keeping their first-seen order. The format is
        // the one buildSpannedText splits at the first dash.
        val pairs = LinkedHashSet<String>()
        val length = editText?.text?.length ?: 0
        if (length > 0) {
            val users =
                (editText?.text as SpannableStringBuilder).getSpans(0, length, AtUser::class.java)
            for (user in users) {
                pairs.add("${user.id}-${user.name}")
            }
        }
        val ret = ArrayList<String>()
        ret.addAll(pairs)
        return ret
    }

    /**
     * Order matters here. The text is cleared before the new factory is installed. From then on,
     * each Editable the factory creates gets a SelectionSpanWatcher for DataBindingSpan attached.
     */
    fun attachEditText(editText: KeyCodeDeleteEditText, maxLength: Int) {
        this.editText = editText
        this.maxLength = maxLength
        editText.deleteListener = this
        editText.setText(null)
        val filter = SelectionSpanWatcher(DataBindingSpan::class)
        editText.setEditableFactory(NoCopySpanEditableFactory(filter))
    }
}
