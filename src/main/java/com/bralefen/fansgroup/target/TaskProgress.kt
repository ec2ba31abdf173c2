/*
 * Holds a task's progress count against its maximum. Equality and hash use both values, so equal
 * pairs compare equal, but nothing checks that progress stays within max.
 */
package com.bralefen.fansgroup.target

class TaskProgress(
    val max: Long,
    val progress: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskProgress) return false
        if (max != other.max) return false
        if (progress != other.progress) return false
        return true
    }

    override fun hashCode(): Int {
        var result = max.hashCode()
        result = 31 * result + progress.hashCode()
        return result
    }

    override fun toString(): String {
        return "TaskProgress(max=$max, progress=$progress)"
    }


}
