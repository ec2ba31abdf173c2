/*
 * Reads a small path expression, such as data:members[uid=42].name, and looks its value up in a
 * JSON object. parse only scans the text and records the name that follows a colon, filling
 * bindings or syncProps. resolve walks the same text with one StackFrame per bracket level and
 * stores the looked-up text in resolvedSrc. Text without a colon is a literal and resolves to
 * itself. Brackets pick an array element by index, by a key=value match, or, with $, by a value
 * read from another path.
 */
package com.bralefen.dylayout.virtual

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.util.Stack

class DyExpression(val prop: String, src: String) {
    private val src: String
    /**
     * Stays null until resolve succeeds; a null dataJson or a failed wildcard match leaves the
     * previous value in place.
     */
    var resolvedSrc: String? = null
        private set
    /**
     * Filled only by parse, so hasBinding is false for every key until parse has run.
     */
    val bindings = HashMap<String, String>()
    val syncProps = HashSet<String>()

    init {
        this.src = src
    }

    fun hasBinding(key: String): Boolean {
        return bindings.containsKey(key)
    }

    /**
     * 收集表达式中的属性名：前缀为 sync 的放入 bindings，其余放入 syncProps
     */
    fun parse(): DyExpression {
        if (!src.contains(":")) {
            return this
        }

        var bindingProp = true

        var isBinding = false

        var isParsingProp: Boolean = false

        // sb collects the current name; sb2 collects text inside parentheses, which becomes the
        // value stored with a sync binding.
        val sb = StringBuilder()
        val sb2 = StringBuilder()

        val chars = src.toCharArray()
        for (ch in chars) {
            if (':' == ch) {
                bindingProp = "sync" == sb.toString()
                sb.clear()
                isBinding = true
                continue
            }

            // A name is recorded only when it directly follows a colon and a dot or bracket ends
            // it. For example, "sync:(uid)members[0]" maps members to uid, "data:list.x" adds list
            // to syncProps, and "sync:seat" records nothing.
            if ('.' == ch || '[' == ch) {
                if (sb.isNotEmpty()) {
                    if (isBinding) {
                        if (bindingProp) {
                            if (sb2.isNotEmpty()) {
                                bindings[sb.toString()] = sb2.toString()
                                sb2.clear()
                            } else {
                                bindings[sb.toString()] = ""
                            }
                        } else {
                            syncProps.add(sb.toString())
                        }
                    }
                    sb.clear()
                }
                isBinding = false
                continue
            }

            if (']' == ch || '$' == ch) {
                continue
            }

            // Clears the match key before =, so a nested prefix:name inside brackets, as in
            // [uid=$user:uid], is read like a top-level one.
            if ('=' == ch) {
                sb.clear()
                continue
            }

            if ('(' == ch) {
                sb2.clear()
                isParsingProp = true
                continue
            }

            if (')' == ch) {
                isParsingProp = false
                continue
            }

            if (isParsingProp) {
                sb2.append(ch)
            } else {
                sb.append(ch)
            }
        }

        return this
    }

    /**
     * 根据 dataJson 求出表达式的值，存入 resolvedSrc
     */
    fun resolve(dataJson: JSONObject?) {
        if (!src.contains(":")) {
            resolvedSrc = src
            return
        }
        if (dataJson == null) {
            return
        }
        var isParsingProp: Boolean = false

        val sb = StringBuilder()
        var stackFrame = StackFrame()

        val stack = Stack<StackFrame>()

        var invalid = false
        val chars = src.toCharArray()
        for (ch in chars) {
            // The prefix before the colon becomes the first key of the path, so "data:list.x"
            // walks dataJson.data.list.x.
            if (':' == ch) {
                stackFrame.addKey(sb.toString())
                sb.clear()
                continue
            }

            if ('.' == ch) {
                if (sb.isNotEmpty()) {
                    stackFrame.addKey(sb.toString())
                    sb.clear()
                }
                continue
            }

            if ('[' == ch) {
                stackFrame.addKey(sb.toString())
                stack.push(stackFrame)
                stackFrame = StackFrame()
                sb.clear()
                continue
            }

            if ('=' == ch) {
                stackFrame.setMatchKey(sb.toString())
                sb.clear()
                continue
            }

            if ('$' == ch) {
                stackFrame.setWildcard(true)
                continue
            }

            // For data:members[uid=42], the child has matchKey uid and matchValue 42, and the
            // parent's resolveArrayMatch appends the index of the first member whose uid is "42".
            // With $, as in [uid=$user:uid], the text inside is a path of its own: the child first
            // reads dataJson.user.uid into its matchValue, and that value is matched instead.
            if (']' == ch) {
                val finalValue = sb.toString()
                if (!stackFrame.isWildcard) {
                    stackFrame.setMatchValue(finalValue)
                    val parentFrame = stack.pop()
                    parentFrame.resolveArrayMatch(dataJson, stackFrame)
                    stackFrame = parentFrame
                } else {
                    stackFrame.addKey(finalValue)
                    // Only a child that has itself gone through resolveArrayMatch, from a bracket
                    // nested inside this one, can be invalid here; that stops resolving and keeps
                    // the old resolvedSrc.
                    if (!stackFrame.isValid) {
                        invalid = true
                        break
                    }
                    stackFrame.resolveValue(dataJson)
                    if (stack.isNotEmpty()) {
                        val parentFrame = stack.pop()
                        parentFrame.resolveArrayMatch(dataJson, stackFrame)
                        stackFrame = parentFrame
                    }
                }
                sb.clear()
                continue
            }

            if ('(' == ch) {
                isParsingProp = true
                continue
            }

            if (')' == ch) {
                isParsingProp = false
                continue
            }

            if (!isParsingProp) {
                sb.append(ch)
            }
        }

        if (invalid) {
            return
        }

        if (sb.isNotEmpty()) {
            stackFrame.addKey(sb.toString())
        }
        // When the last array match failed, resolveValue skips the lookup and returns the frame's
        // stored matchValue, which is null unless one was read into it earlier, so resolvedSrc is
        // cleared rather than kept.
        resolvedSrc = stackFrame.resolveValue(dataJson)
    }

    /**
     * One bracket level of an expression: the key path walked from the root of the data, plus the
     * selector a child frame passes up to its parent.
     */
    class StackFrame {
        private var path: MutableList<String> = ArrayList()
        private var matchKey: String? = null
        private var matchValue: String? = null
        private var wildcard = false
        private var valid = true

        val isValid: Boolean
            get() = valid

        fun addKey(key: String) {
            path.add(key)
        }

        fun setMatchKey(key: String?) {
            matchKey = key
        }

        fun setWildcard(wildcard: Boolean) {
            this.wildcard = wildcard
        }

        fun setMatchValue(value: String?) {
            matchValue = value
        }

        val isWildcard: Boolean
            get() = wildcard

        /**
         * Walks path from dataObject, indexing arrays by the key read as a number; a non-numeric
         * key on an array throws, is logged, and leaves matchValue as it was. A missing key yields
         * no value. A plain value met before the path ends is reported as the result, e.g. path
         * a.b.c on {"a":{"b":5}} gives "5".
         */
        fun resolveValue(dataObject: JSONObject): String? {
            if (!valid) {
                return matchValue
            }
            val size = path.size
            var valueObj: Any? = dataObject
            try {
                for (i in 0 until size) {
                    val key = path[i]
                    if (valueObj is JSONObject) {
                        valueObj = valueObj.opt(key)
                    } else if (valueObj is JSONArray) {
                        val index = key.toInt()
                        valueObj = valueObj.opt(index)
                    } else if (i == size - 1) {
                        if (valueObj != null) {
                            setMatchValue(valueObj.toString())
                        }
                    }
                }

                if (matchValue == null && valueObj != null) {
                    matchValue = valueObj.toString()
                }
            } catch (e: Exception) {
                Log.e("dy_layout", "error", e)
            }

            return matchValue
        }

        /**
         * Walks this frame's path from the root; arrays earlier on the path are entered by their
         * appended index, and the array at the end of the path is searched for an element
         * whose matchKey text equals the child's matchValue, and that index is appended.
         */
        fun resolveArrayMatch(jsonObject: JSONObject?, stackFrame: StackFrame?) {
            if(jsonObject == null) {
                valid = false
                return
            }
            // Each call starts from the root and sets valid afresh, so a frame's validity reflects
            // only its latest match.
            valid = true
            var indexOfArray = ""
            var temp: Any = jsonObject
            for ((i, key) in path.withIndex()) {
                val current = if (temp is JSONArray) temp.opt(key.toIntOrNull() ?: -1) else (temp as JSONObject).opt(key)
                if (current == null) {
                    valid = false
                    break
                }
                if (current is JSONObject) {
                    temp = current
                    continue
                }
                if (current is JSONArray) {
                    if (i < path.size - 1) {
                        temp = current
                        continue
                    }
                    if (stackFrame == null) {
                        valid = false
                        break
                    }
                    val matchKey = stackFrame.matchKey
                    val matchValue = stackFrame.matchValue

                    if (matchValue == null) {
                        valid = false
                        break
                    }

                    // Without a match key the selector is a plain index, e.g. [2] appends "2"; it
                    // is not checked against the array length here, and an out-of-range index
                    // makes later lookups find nothing.
                    if (matchKey == null) {
                        indexOfArray = matchValue
                        break
                    }

                    val array = current as JSONArray
                    val length = array.length()
                    if (length <= 0) {
                        valid = false
                        break
                    }

                    // The first element whose matchKey value, read as text, equals matchValue
                    // wins. Elements that are not objects or lack the key are skipped, and no
                    // match marks the frame invalid.
                    for (j in 0 until length) {
                        val optJSONObject = array.optJSONObject(j)
                        if (optJSONObject != null && optJSONObject.has(matchKey)) {
                            val testValue = optJSONObject.optString(matchKey)
                            if (matchValue == testValue) {
                                indexOfArray = "$j"
                                break
                            }
                        }
                    }

                    valid = indexOfArray != ""

                    if (!valid) {
                        break
                    }
                }
            }
            if (indexOfArray != "" && valid) {
                path.add(indexOfArray)
            }
        }
    }
}
