/*
 * Evaluates a small path language over a JSONObject. The text before ':' and each '.'-separated
 * key become path steps. A bracket picks an array index in one of three ways: literally, by
 * matching a field ('list[id=7]'), or from a nested '$' path resolved against the same data.
 * evaluate scans src once, pushing a StackFrame at each '[' and, at each ']', using the inner
 * frame's match key and value to append an index to the outer frame's path; the last frame is then
 * resolved into result. collectKeys scans src separately and only fills keys2, and a src without
 * ':' is returned unchanged as the result.
 */
package com.bralefen.proom

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.util.Stack

/**
 * 判断出业务层的表达式
 */
class ProomExpression(prop: String, private val src: String) {

    /**
     * One path being built: segments walked from the root data, plus the match key, match value,
     * '$' flag and validity a bracket level needs; a frame serves both as an outer path that
     * receives an index and as the bracket content that supplies it.
     */
    class StackFrame {

        private val path = mutableListOf<String>()

        private var matchKey: String? = null

        /**
         * Serves both as the match value handed to an outer frame and as resolve's output; the
         * fill after the walk in resolve only applies while it is still null.
         */
        private var value: String? = null

        /**
         * Set by '$': the bracket content is a path to resolve rather than a literal value.
         */
        private var array: Boolean = false

        /**
         * Cleared by matchArrayIndex when no index is found; resolve then skips the walk and
         * returns value as it stands.
         */
        private var valid: Boolean = true

        fun addSegment(key: String) {
            path.add(key)
        }

        fun setMatchKey(key: String?) {
            matchKey = key
        }

        fun setArray(isArray: Boolean) {
            array = isArray
        }

        fun setMatchValue(v: String?) {
            value = v
        }

        /**
         * Walks path from dataObject, using the key on object steps and the segment parsed as an
         * int on array steps; e.g. [u, list, 1, name] over {u:{list:[{},{name:Li}]}} yields Li,
         * while a JSONObject or JSONArray at the end comes back as its JSON text.
         */
        fun resolve(dataObject: JSONObject): String? {
            var data: Any? = dataObject
            if (valid) {
                val size = path.size
                try {
                    path.forEachIndexed { i, s ->
                        if (data is JSONObject) {
                            data = (data as JSONObject).opt(s)
                        } else if (data is JSONArray) {
                            val arr = data as JSONArray
                            // A non-numeric segment throws NumberFormatException here, which the
                            // catch below logs, leaving value as it was.
                            val index: Int = s.toInt()
                            data = arr.opt(index)
                        } else if (i == size - 1) {
                            value = data.toString()
                        }
                    }
                    if (value == null) {
                        if (data != null) {
                            value = data.toString()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("wzt-expression", "error", e)
                }
            }
            return value
        }

        fun isValid() = valid

        fun isArray() = array

        /**
         * Finds the index for the bracket after path and appends it to path. The index is sought
         * in the array the last path key names; earlier arrays are stepped into by the next key.
         * Without a match key, the match value is used
         * as the index as is. With one, the first element whose matchKey string equals the value
         * wins. A null value, missing key, empty array or no match marks the frame invalid and
         * leaves path unchanged.
         */
        fun matchArrayIndex(data: JSONObject?, frame: StackFrame?) {
            if (data == null) {
                valid = false
                return
            }
            var current: Any? = data
            valid = true
            var idxStr = ""
            for ((n, key) in path.withIndex()) {
                // Array steps need a numeric key; a non-numeric key maps to -1, which opt answers
                // with null, ending the walk as invalid.
                val value = if (current is JSONArray) current.opt(key.toIntOrNull() ?: -1) else (current as? JSONObject)?.opt(key)
                if (value == null) {
                    valid = false
                    break
                }
                if (value is JSONObject) {
                    current = value
                } else if (value is JSONArray && n < path.size - 1) {
                    current = value
                } else if (value is JSONArray) {
                    if (frame == null) {
                        valid = false
                        break
                    }
                    val per = frame
                    val matchKey = per.matchKey
                    val matchValue = per.value
                    if (matchValue == null) {
                        valid = false
                        break
                    }
                    if (matchKey == null) {
                        idxStr = matchValue
                        break
                    } else {
                        val arrJSONArray: JSONArray = value
                        val length = arrJSONArray.length()
                        if (length <= 0) {
                            valid = false
                            break
                        }
                        for (i in 0 until length) {
                            val obj = arrJSONArray.optJSONObject(i)
                            if (obj != null && obj.has(matchKey)) {
                                // optString turns a number 7 into "7", so numeric fields match the
                                // bracket text.
                                val temp = obj.optString(matchKey)
                                if (matchValue == temp) {
                                    idxStr = i.toString()
                                    break
                                }
                            }
                        }
                        valid = ("" != idxStr)
                        if (!valid) {
                            break
                        }
                    }
                }
            }
            if ("" != idxStr && valid) {
                path.add(idxStr)
            }
        }
    }

    /**
     * The prop passed in, returned by getProp; parsing never reads it.
     */
    private val keys: String = prop

    /**
     * Filled by collectKeys; being a set, a key found again on a later call is stored once.
     */
    private val keys2 = HashSet<String>()

    /**
     * Set by evaluate; left as it was when evaluate returns early on null data or stops at an
     * invalid '$' bracket.
     */
    private var result: String? = null

    fun getKeys(): HashSet<String> {
        return keys2
    }

    fun getProp(): String {
        return keys
    }

    fun getResult(): String? {
        return result
    }

    fun containsKey(key: String): Boolean {
        return keys2.contains(key)
    }

    /**
     * A key is collected when a '.', '[' or the end of src ends it, as in "a:name". Keys
     * accumulate in keys2 across calls.
     */
    fun collectKeys(): ProomExpression {
        // Without ':' there is nothing to collect and keys2 is left untouched.
        if (!src.contains(":")) {
            return this
        }
        val chars = src.toCharArray()
        var sb = StringBuilder()
        val length = chars.size
        // 只收集冒号后紧跟的第一段 key
        var isValid = false
        var i = 0
        while (i < length) {
            val c = chars[i]
            // A ':' drops what preceded it, so in "a:name.first" only "name" is collected; the '.'
            // closes it and stops collection until the next ':'.
            if (':' == c) {
                isValid = true
                sb = StringBuilder()
            } else if ('.' == c) {
                if (sb.isNotEmpty()) {
                    if (isValid) {
                        keys2.add(sb.toString())
                    }
                    sb = StringBuilder()
                }
                isValid = false
            } else if ('[' == c) {
                if (sb.isNotEmpty()) {
                    if (isValid) {
                        keys2.add(sb.toString())
                    }
                    sb = StringBuilder()
                }
                isValid = false
            } else if (']' == c) {
            } else if ('$' == c) {
            } else {
                sb.append(c)
            }
            i++
        }
        if (isValid && sb.isNotEmpty()) {
            keys2.add(sb.toString())
        }
        return this
    }

    /**
     * Resolves each bracket as soon as its ']' is read, so the index is on the outer path before
     * the text after the bracket is read.
     */
    fun evaluate(data: JSONObject?) {
        if (!src.contains(":")) {
            result = src
            return
        }
        if (data == null) {
            return
        }
        var frame = StackFrame()
        var sb = StringBuilder()
        val stack = Stack<StackFrame>()
        val chars = src.toCharArray()
        val length = chars.size
        var toEnd = false
        var i = 0
        while (i < length) {
            val c = chars[i]
            if (':' == c) {
                // The text before ':' becomes the first path segment, so the data must hold it as
                // a top-level key.
                frame.addSegment(sb.toString())
                sb = StringBuilder()
            } else if ('.' == c) {
                if (sb.isNotEmpty()) {
                    frame.addSegment(sb.toString())
                    sb = StringBuilder()
                }
            } else if ('[' == c) {
                // Example: "u:list[id=7].name" over {u:{list:[{id:3},{id:7,name:Li}]}} builds [u,
                // list], the inner frame (key id, value 7) makes it append 1, the tail adds name,
                // and result is Li.
                frame.addSegment(sb.toString())
                stack.push(frame)
                frame = StackFrame()
                sb = StringBuilder()
            } else if ('=' == c) {
                frame.setMatchKey(sb.toString())
                sb = StringBuilder()
            } else if ('$' == c) {
                // E.g. list[id=$sel.id] matches id against the resolved data.sel.id.
                frame.setArray(true)
            } else if (']' == c) {
                val str = sb.toString()
                if (!frame.isArray()) {
                    frame.setMatchValue(str)
                    val prevFrame: StackFrame = stack.pop()
                    prevFrame.matchArrayIndex(data, frame)
                    frame = prevFrame
                } else {
                    frame.addSegment(str)
                    // The frame is invalid only if a deeper bracket inside it failed to match;
                    // evaluation stops and result keeps its earlier value.
                    if (!frame.isValid()) {
                        break
                    }
                    // 继续求值，结果保存在 frame 中供上层匹配数组下标
                    frame.resolve(data)
                    // A '$' path outside any bracket has no outer frame; it stays current and is
                    // resolved as the final result.
                    if (stack.isNotEmpty()) {
                        val prevFrame: StackFrame = stack.pop()
                        prevFrame.matchArrayIndex(data, frame)
                        frame = prevFrame
                    }
                }
                sb = StringBuilder()
            } else {
                sb.append(c)
            }
            // Set only when the last character is processed, so a break skips the final resolve.
            if (i == length - 1) {
                toEnd = true
            }
            i++
        }
        if (sb.isNotEmpty()) {
            frame.addSegment(sb.toString())
        }
        if (toEnd) {
            val ret = frame.resolve(data)
            result = ret
        }
    }

}
