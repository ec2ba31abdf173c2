/*
 * Declares an empty class with no fields or behavior.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.eventbusbean

class PuserChangeBean {}
