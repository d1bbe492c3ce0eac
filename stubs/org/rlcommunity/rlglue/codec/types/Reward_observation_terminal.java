/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.types;

/**
 * What an environment step returns.
 */
public class Reward_observation_terminal {
	public final double reward;
	public final Observation observation;
	public final boolean terminal;

	public Reward_observation_terminal(double reward, Observation observation, boolean terminal) {
		this.reward = reward;
		this.observation = observation;
		this.terminal = terminal;
	}
}
