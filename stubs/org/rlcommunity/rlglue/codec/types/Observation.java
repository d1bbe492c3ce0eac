/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.types;

/**
 * Observation of discrete and real values.
 */
public class Observation {
	/**
	 * No charArray here, unlike the codec's Observation.
	 */
	public int[] intArray;
	public double[] doubleArray;

	public Observation(int numInts, int numDoubles) {
		intArray = new int[numInts];
		doubleArray = new double[numDoubles];
	}
}
