/*
 * Stand-in for the RL-Glue core and an agent, which no package registry serves: it loads
 * Recom_Environment, runs a few episodes with an agent that shows a random shop's banner, and
 * prints what it sees.
 */
import java.util.Random;

import org.rlcommunity.rlglue.codec.types.Action;
import org.rlcommunity.rlglue.codec.types.Observation;
import org.rlcommunity.rlglue.codec.types.Reward_observation_terminal;

public class RLGlueRunner {
	static final int episodes = 5;
	static final int maxSteps = 1000;

	/**
	 * Calls the environment's methods directly within one process, unlike the RL-Glue core, which
	 * connects environment and agent over sockets.
	 */
	public static void main(String[] args) {
		Recom_Environment env = new Recom_Environment();
		String taskSpec = env.env_init();
		System.out.println("Task spec: " + taskSpec);
		if (taskSpec == null) {
			return;
		}
		System.out.println(env.env_message("number of shops?"));

		Random rand = new Random();
		for (int episode = 1; episode <= episodes; episode++) {
			Observation obs = env.env_start();
			System.out.println("Episode " + episode + " starts at shop " + obs.intArray[0]);
			int steps = 0;
			int buys = 0;
			double totalReward = 0.0;
			boolean terminal = false;
			while (!terminal && steps < maxSteps) {
				Action action = new Action(1);
				action.intArray[0] = rand.nextInt(env.numShops);
				Reward_observation_terminal step = env.env_step(action);
				steps++;
				totalReward += step.reward;
				terminal = step.terminal;
				if (env.state.isBuy()) {
					buys++;
				}
			}
			System.out.println("Episode " + episode + ": " + steps + " steps, " + buys + " buys, total reward " + totalReward);
		}
		env.env_cleanup();
	}
}
