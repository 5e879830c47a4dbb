/*
 * Immutable project record whose data class gives value-based equals, hashCode and copy.
 */
package fr.alsatec.lifeos

data class Project(val name: String, val hat: String, val alert: Boolean, val next: String)
