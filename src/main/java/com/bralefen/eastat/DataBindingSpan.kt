package com.bralefen.eastat

/**
 * A span that stands for one thing (a mentioned user, a topic) and is edited as a whole: the cursor
 * does not stop inside it and a delete at its end removes all of it.
 */
interface DataBindingSpan
