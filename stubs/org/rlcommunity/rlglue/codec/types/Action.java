/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.types;

/**
 * Action of discrete values.
 */
public class Action {
	/**
	 * Holds only ints, while the codec's Action also has doubleArray and charArray.
	 */
	public int[] intArray;

	public Action(int numInts) {
		intArray = new int[numInts];
	}

	public int getInt(int index) {
		return intArray[index];
	}
}
