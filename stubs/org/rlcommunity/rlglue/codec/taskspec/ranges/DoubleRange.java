/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.taskspec.ranges;

/**
 * Closed range of reals, written as "(min max)" in a task spec.
 */
public class DoubleRange {
	/**
	 * Unlike the codec's DoubleRange, these bounds have no getters.
	 */
	private final double min, max;

	public DoubleRange(double min, double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public String toString() {
		return "(" + min + " " + max + ")";
	}
}
