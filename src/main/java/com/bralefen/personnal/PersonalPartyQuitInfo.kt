/*
 * Takes a nullable message string at construction without storing it as a property.
 */
package com.bralefen.personnal

class PersonalPartyQuitInfo(msg: String?)
