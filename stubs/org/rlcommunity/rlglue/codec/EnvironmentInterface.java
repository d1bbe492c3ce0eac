/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec;

import org.rlcommunity.rlglue.codec.types.Action;
import org.rlcommunity.rlglue.codec.types.Observation;
import org.rlcommunity.rlglue.codec.types.Reward_observation_terminal;

/**
 * An environment as the RL-Glue core calls it: once env_init, then episodes of env_start and
 * env_step until a terminal step, and env_cleanup at the end.
 */
public interface EnvironmentInterface {

	/** @return the task spec string */
	public String env_init();

	/** @return the answer to the message */
	public String env_message(String message);

	/** @return the first observation of a new episode */
	public Observation env_start();

	/** @return reward, observation and terminal flag after the action */
	public Reward_observation_terminal env_step(Action action);

	public void env_cleanup();
}
