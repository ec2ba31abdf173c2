package com.bralefen.fansgroup.joined

/**
 * The outcome of quitting a fans group: QuitSuccess or QuitFailed, each carrying its own data;
 * the type itself holds nothing.
 */
sealed class QuitGroupStatus
