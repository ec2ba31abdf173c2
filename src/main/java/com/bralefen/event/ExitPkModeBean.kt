package com.bralefen.event

/** The room's page has left its PK. */
class ExitPkModeBean
