/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.taskspec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.rlcommunity.rlglue.codec.taskspec.ranges.DoubleRange;
import org.rlcommunity.rlglue.codec.taskspec.ranges.IntRange;

/**
 * Builds a task spec string of RL-Glue 3.0 from discrete observations and actions, e.g.
 * "VERSION RL-Glue-3.0 PROBLEMTYPE episodic DISCOUNTFACTOR 1.0 OBSERVATIONS INTS (0 19) (0 3)
 * ACTIONS INTS (0 19) REWARDS (0.0 1.0) EXTRA".
 */
public class TaskSpecVRLGLUE3 {
	static final String VERSION = "RL-Glue-3.0";
	private String problemType = "continuing";
	private double discountFactor = 0.0;
	private final List<IntRange> observations = new ArrayList<IntRange>();
	private final List<IntRange> actions = new ArrayList<IntRange>();
	private DoubleRange rewardRange = new DoubleRange(0.0, 0.0);

	public void setEpisodic() {
		problemType = "episodic";
	}

	public void setDiscountFactor(double discountFactor) {
		this.discountFactor = discountFactor;
	}

	public void addDiscreteObservation(IntRange range) {
		observations.add(range);
	}

	public void addDiscreteAction(IntRange range) {
		actions.add(range);
	}

	public void setRewardRange(DoubleRange range) {
		rewardRange = range;
	}

	public String toTaskSpec() {
		StringBuilder spec = new StringBuilder("VERSION " + VERSION + " PROBLEMTYPE " + problemType
				+ " DISCOUNTFACTOR " + discountFactor + " OBSERVATIONS INTS");
		for (IntRange range : observations)
			spec.append(' ').append(range);
		spec.append(" ACTIONS INTS");
		for (IntRange range : actions)
			spec.append(' ').append(range);
		return spec.append(" REWARDS ").append(rewardRange).append(" EXTRA").toString();
	}

	/**
	 * reads a task spec string in the form that toTaskSpec writes
	 * @throws IllegalArgumentException if the string is not of that form
	 */
	static TaskSpecVRLGLUE3 parse(String spec) {
		// Only INTS ranges with two bounds are read here. The RL-Glue 3.0 format also allows
		// DOUBLES and CHARCOUNT sections and repeated ranges such as (3 0 1), which this parser
		// rejects.
		Iterator<String> tokens = Arrays.asList(spec.replace("(", " ( ").replace(")", " ) ").trim().split("\\s+")).iterator();
		TaskSpecVRLGLUE3 parsed = new TaskSpecVRLGLUE3();
		expect(tokens, "VERSION");
		expect(tokens, VERSION);
		expect(tokens, "PROBLEMTYPE");
		parsed.problemType = next(tokens);
		if (!parsed.problemType.equals("episodic") && !parsed.problemType.equals("continuing"))
			throw new IllegalArgumentException("unknown problem type " + parsed.problemType);
		expect(tokens, "DISCOUNTFACTOR");
		parsed.discountFactor = Double.parseDouble(next(tokens));
		if (parsed.discountFactor < 0.0 || parsed.discountFactor > 1.0)
			throw new IllegalArgumentException("discount factor outside [0, 1]");
		expect(tokens, "OBSERVATIONS");
		expect(tokens, "INTS");
		String token = next(tokens);
		for (; token.equals("("); token = next(tokens))
			parsed.observations.add(new IntRange(Integer.parseInt(next(tokens)), lastInt(tokens)));
		if (!token.equals("ACTIONS"))
			throw new IllegalArgumentException("expected ACTIONS, found " + token);
		expect(tokens, "INTS");
		for (token = next(tokens); token.equals("("); token = next(tokens))
			parsed.actions.add(new IntRange(Integer.parseInt(next(tokens)), lastInt(tokens)));
		if (!token.equals("REWARDS"))
			throw new IllegalArgumentException("expected REWARDS, found " + token);
		expect(tokens, "(");
		double min = Double.parseDouble(next(tokens));
		double max = Double.parseDouble(next(tokens));
		expect(tokens, ")");
		if (min > max)
			throw new IllegalArgumentException("empty reward range");
		parsed.rewardRange = new DoubleRange(min, max);
		// Tokens after EXTRA are never read, so any extra text is dropped. The codec's class keeps
		// that text as its extra string.
		expect(tokens, "EXTRA");
		return parsed;
	}

	/** reads the upper end and the closing bracket of an integer range */
	private static int lastInt(Iterator<String> tokens) {
		int max = Integer.parseInt(next(tokens));
		expect(tokens, ")");
		return max;
	}

	private static String next(Iterator<String> tokens) {
		if (!tokens.hasNext())
			throw new IllegalArgumentException("task spec ends too early");
		return tokens.next();
	}

	private static void expect(Iterator<String> tokens, String expected) {
		String token = next(tokens);
		if (!token.equals(expected))
			throw new IllegalArgumentException("expected " + expected + ", found " + token);
	}
}
