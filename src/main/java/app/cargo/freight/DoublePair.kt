/*
 * Holds two immutable Double values, named first and second.
 */
package app.cargo.freight

class DoublePair(val first: Double, val second: Double)
