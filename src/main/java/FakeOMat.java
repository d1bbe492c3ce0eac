/*
 * Reads a shop taxonomy from a fixed file, requires exactly one root shop, and passes that root
 * and the full shop list to a TestModel built around a plain BannerDecider. iterateSteps runs one
 * simulated user: it asks the decider for a banner based on the latest state, feeds that banner to
 * the simulator, and prints the outcome until the user aborts or maxSteps is reached. testLoadSave
 * writes the simulator's model and state to two files, then reads both back into the same
 * simulator.
 */
import bannerLearn.BannerDecider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import sampler.InternalUserState;
import sampler.Shop;
import sampler.Simulator;
import sampler.test.TestModel;

public class FakeOMat extends BannerDecider {

	static final boolean train = false;
	static final boolean testcases = true;
	static final boolean distance = true;
	static final String shopFile = "data/test_category2.txt";
	/**
	 * Caps iterateSteps, so a user who never aborts stops after 100 banner decisions.
	 */
	static final int maxSteps = 100;

	public static void main(String[] args) {

		Shop root = initializeShops();
		// initializeShops returns null when the file is missing or the root count is not one, and
		// the program ends without sampling.
		if (root == null) {
			return;
		}
		LinkedList<Shop> shopList = Shop.getListOfShops();

		System.out.println("Sampling");

		BannerDecider bd = new BannerDecider();
		TestModel test = new TestModel(bd);
		test.test(root, shopList);
	}

	public static Shop initializeShops() {
		BufferedReader file = null;
		try {
			file = new BufferedReader(new FileReader(shopFile));
		} catch (FileNotFoundException e) {
			System.err.println("Taxonomy file " + shopFile + " not found!");
			return null;
		}

		// findRoots and getListOfShops take no arguments, so they read what this call loaded into
		// Shop; it must run before them.
		Shop.readTaxonomy(file);

		LinkedList<Shop> roots = Shop.findRoots();
		// Exactly one root is required; zero or several roots stop the program.
		if (roots.size() != 1) {
			System.err.println("guarantee that there is only one root shop!");
			return null;
		}
		return roots.getFirst();
	}

	/*
	 * Simulate a single user for at most 100 steps or until he aborts
	 */
	public static void iterateSteps(Simulator sim, LinkedList<Shop> shopList, BannerDecider bd) {

		System.out.println("new User");
		boolean nextStep = true;
		// The first decideNextBanner call receives null because no step has been simulated yet.
		InternalUserState state = null;

		System.out.println("Sampling");

		int steps = 0;
		while (nextStep && steps < maxSteps) {
			steps++;
			Shop newBanner = bd.decideNextBanner(state, shopList);
			
			state = sim.nextStep(newBanner);
			

			// The actual shop is where the user was on this step; the next shop printed below is
			// where the user moves.
			System.out.print("Shop :" + state.getActualShop().getId()
					+ " Banner: " + state.getActualBanner().getId()
							+ " Action: ");
			if (state.isAbort()) {
				System.out.println("abort");
			} else {
				if (state.isBuy()) {
					System.out.print("buy -> ");
				}
				if (state.isBannerClick()) {
					System.out.println("banner click -> "
							+ state.getNextShop().getId());
				} else {
					System.out.println("shop click -> "
							+ state.getNextShop().getId());
				}
			}
			// Abort is the only condition besides the step cap that ends the loop.
			if (state.isAbort()) {
				nextStep = false;
			}
		}
	}

	public static void testLoadSave(Simulator sim) {
		String stateFile = "./modeldata/state.back";
		String modelFile = "./modeldata/model.back";

		
		OutputStream modelOut = null;
		try {
		  modelOut = new FileOutputStream(modelFile);
		} catch (FileNotFoundException e) {
		  System.err.println("file not found -"+modelFile);
		  return;
		}
		// Both files are written before either is read, so the reads below load what this run just
		// saved; a failed open returns before any read happens.
		sim.serializeUserModel(modelOut);
				
		
		OutputStream stateOut = null;
		try {
		  stateOut = new FileOutputStream(stateFile);
		} catch (FileNotFoundException e) {
		  System.err.println("file not found - "+stateFile);
		  return;
		}
		sim.serializeState(stateOut);
		
		InputStream stateIn = null;
		try {
		  stateIn = new FileInputStream(stateFile);
		} catch (FileNotFoundException e) {
		  System.err.println("file not found - "+stateFile);
		  return;
		}
		// Each read opens a fresh stream on its own file, and the state is read back before the
		// model.
		sim.readUserState(stateIn);
		
		InputStream userIn = null;
		try {
		  userIn = new FileInputStream(modelFile);
		} catch (FileNotFoundException e) {
		  System.err.println("file not found - "+modelFile);
		  return;
		}
		sim.readUserModel(userIn);
	}
}
