/*
 * Drives Recom_Environment the way the RL-Glue core does: env_init, env_message, twenty episodes
 * of env_start and env_step, then env_cleanup. This runs once after deleting user.mod and once
 * with a user model serialized into user.mod beforehand. The tests expect the environment to look
 * for that file in the working directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lorroDex.RLGlueSimulator;

import org.junit.Test;
import org.rlcommunity.rlglue.codec.types.Action;
import org.rlcommunity.rlglue.codec.types.Observation;
import org.rlcommunity.rlglue.codec.types.Reward_observation_terminal;

import sampler.Shop;

/**
 * Recom_Environment driven as the RL-Glue core drives it.
 */
public class Recom_EnvironmentTest {

	@Test
	public void episodesWithTheDefaultModel() {
		new File("user.mod").delete();
		runEpisodes(new Recom_Environment());
	}

	@Test
	public void episodesWithASavedModel() throws IOException {
		Recom_Environment first = new Recom_Environment();
		first.env_init();
		// The model is built from the shops of a first, already initialized environment and
		// written before the second environment is constructed.
		new RLGlueSimulator(RLGlueSimulator.createUser(first.root, first.shopList, 5))
				.serializeUserModel(new FileOutputStream("user.mod"));
		try {
			runEpisodes(new Recom_Environment());
		} finally {
			new File("user.mod").delete();
		}
	}

	private static void runEpisodes(Recom_Environment env) {
		String taskSpec = env.env_init();
		assertNotNull(taskSpec);
		int n = Shop.getListOfShops().size();
		// With n shops, the first observation value is a shop index in [0, n-1] and the second
		// lies in [0, 3]. For example, 20 shops give (0 19) (0 3).
		assertTrue(taskSpec, taskSpec.contains("OBSERVATIONS INTS (0 " + (n - 1) + ") (0 3)"));
		assertEquals("Number of shops/banners: " + n, env.env_message(""));
		for (int episode = 0; episode < 20; episode++) {
			Observation obs = env.env_start();
			boolean terminal = false;
			for (int step = 0; !terminal && step < 1000; step++) {
				assertTrue(obs.intArray[0] >= 0 && obs.intArray[0] < n);
				Action action = new Action(1);
				action.intArray[0] = step % n;
				Reward_observation_terminal rot = env.env_step(action);
				// The reward is 1 exactly on a buy step, and the second observation value is 0
				// exactly on a terminal step.
				assertEquals(env.state.isBuy() ? 1.0 : 0.0, rot.reward, 0.0);
				terminal = rot.terminal;
				obs = rot.observation;
				assertEquals(terminal, obs.intArray[1] == 0);
			}
		}
		env.env_cleanup();
	}
}
