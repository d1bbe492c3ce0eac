import lorroDex.RLGlueSimulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.rlcommunity.rlglue.codec.EnvironmentInterface;
import org.rlcommunity.rlglue.codec.taskspec.TaskSpec;
import org.rlcommunity.rlglue.codec.taskspec.TaskSpecVRLGLUE3;
import org.rlcommunity.rlglue.codec.taskspec.ranges.DoubleRange;
import org.rlcommunity.rlglue.codec.taskspec.ranges.IntRange;
import org.rlcommunity.rlglue.codec.types.Action;
import org.rlcommunity.rlglue.codec.types.Observation;
import org.rlcommunity.rlglue.codec.types.Reward_observation_terminal;

import sampler.InternalUserState;
import sampler.Shop;
import sampler.UserModel;

/*
 * Model: MDP beachtet Shops
 * 
 * Nach jeder Aktion: Zurueckgeben:
 * 
 * 1. Neuer Shop (indizes beachten)
 * 2. Klick auf Banner oder Shop
 * 3. Abbruch/Gekauft
 * 
 * Reward: 1. Shop gekauft
 * 
 * Action: 1. Banner ID
 */

public class Recom_Environment implements EnvironmentInterface {
	/**
	 * This is only a default; env_init resets it to the number of shops read from the taxonomy.
	 */
	int numShops = 20;
	int nextBanner = 0;
	LinkedList<Shop> shopList;
	Shop root;
	RLGlueSimulator sim;
	InternalUserState state = null;
	UserModel userModel;

	/**
	 * Called once at the beginning of an experiment.
	 * This function can include one-time initialization of your environment!
	 * 
	 * @return a String describing the task. Refer to RL-Glue Task Spec
	 */
	@Override
	public String env_init() {
		String taxonomyFilename = "data/taxonomy.txt";

		BufferedReader file = null;
		try {
			file = new BufferedReader(new FileReader(new File(taxonomyFilename)));
		} catch (FileNotFoundException e) {
			// Falls back to a classpath resource, resolved relative to this class's package. A
			// missing resource gives a null stream, so the reader constructor throws and env_init
			// returns null.
			try{
				InputStream is = this.getClass().getResourceAsStream(taxonomyFilename);
				file = new BufferedReader(new InputStreamReader(is));
			}
			catch (Exception ex) {
			System.err.println("Taxonomy file " + taxonomyFilename
					+ " wahrscheinlich not found!");
			ex.printStackTrace();
			return null;
			}
		}

		Shop.readTaxonomy(file);

		LinkedList<Shop> roots = Shop.findRoots();
		// Exactly one root is required; zero or several roots stop initialisation.
		if (roots.size() != 1) {
			System.err.println("guarantee that there is only one root shop!");
			return null;
		}
		root = roots.getFirst();
		if (root == null) {
			return null;
		}

		shopList = Shop.getListOfShops();
		numShops = shopList.size();

		String modelFilename = "user.mod";
		InputStream modelFile;
		// If the model file is absent, a default model with 5 eigenvalues is built. A file that
		// exists but fails to deserialize stops initialisation.
		try {
			modelFile = new FileInputStream(modelFilename);
			userModel = RLGlueSimulator.readUserModelStatic(modelFile);
			// The loaded model brings its own copies of the shops; banners and observations use
			// those.
			if (userModel != null) {
				shopList = userModel.getShopList();
				numShops = shopList.size();
			}
			else
				return null;
		}
		catch (FileNotFoundException e) { // if there is no model: use default
											// distributions
			userModel = RLGlueSimulator.createUser(root, shopList, 5);
		}

		// TaskSpec erzeugen:
		TaskSpecVRLGLUE3 theTaskSpecObject = new TaskSpecVRLGLUE3();

		// An episode ends when the user aborts, and rewards are undiscounted.
		theTaskSpecObject.setEpisodic();
		theTaskSpecObject.setDiscountFactor(1.0d);
		
		/* Observation Tuple: Aktueller Shop + Userstatus */
		theTaskSpecObject.addDiscreteObservation(new IntRange(0, numShops - 1));
		// The observation is [index of the shop in shopList, status code 0..3], and the action is
		// a shop index into the same list. The status codes come from state2Observation.
		theTaskSpecObject.addDiscreteObservation(new IntRange(0, 3));

		/* Actions: Banner ID */
		theTaskSpecObject.addDiscreteAction(new IntRange(0, numShops - 1));

		// The reward is 1 for a step with a buy and 0 otherwise.
		theTaskSpecObject.setRewardRange(new DoubleRange(0.0, 1.0));

		// Get the string:
		String taskSpecString = theTaskSpecObject.toTaskSpec();

		// Check if it is good:
		TaskSpec.checkTaskSpec(taskSpecString);

		return taskSpecString;
	}

	/**
	 * You can use this function to allow you to handle special messages from
	 * the experiment.
	 * 
	 * @param arg0
	 *            message to process
	 * @return the number of shops/banners
	 */
	@Override
	public String env_message(String arg0) {
		// Every message gets the same answer, and shopList must already be filled by env_init.
		return "Number of shops/banners: " + shopList.size();
	}

	@Override
	public Observation env_start() {
		// Each episode gets a new simulator, built from a new UserModel made from the loaded one
		// and started at a random shop.
		sim = new RLGlueSimulator(new UserModel(userModel), shopList);
		state = sim.getState();

		return state2Observation(state);
	}

	@Override
	public Reward_observation_terminal env_step(Action action) {
		// The action is an index into shopList; a value outside 0..numShops-1 throws
		// IndexOutOfBoundsException.
		state = sim.nextStep(shopList.get(action.getInt(0)));
		Observation obs = state2Observation(state);

		// reward 1 if the user bought something
		double reward = 0.0d;
		if (state.isBuy()) {
			reward = 1.0d;
		}

		// The buy reward is given whether or not the same step also aborts.
		return new Reward_observation_terminal(reward, obs, state.isAbort());
	}

	@Override
	public void env_cleanup() {
	}

	/**
	 * Flags are tested in the order abort (0), buy (1), banner click (2), shop click (3), so the
	 * first flag that is set decides the code. indexOf gives -1 for a shop not in shopList, which
	 * lies outside the declared range.
	 */
	public Observation state2Observation(InternalUserState curState) {
		Observation obs = new Observation(2, 0);
		obs.intArray[0] = shopList.indexOf(curState.getNextShop());
		if (curState.isAbort()) {
			obs.intArray[1] = 0;
			return obs;
		}
		if (curState.isBuy()) {
			obs.intArray[1] = 1;
			return obs;
		}
		if (curState.isBannerClick()) {
			obs.intArray[1] = 2;
			return obs;
		}
		obs.intArray[1] = 3; // Shop click

		return obs;
	}
}
