package com.bralefen.main.nearby.people

/**
 * One row of the nearby people list: a person, or the location-permission prompt.
 */
sealed class SealedNearbyPeople
