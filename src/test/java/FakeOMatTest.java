/*
 * Exercises the pieces that FakeOMat combines, all on one taxonomy that readShops loads once.
 * Because root and shopList are static, every test sees the same Shop objects. The tests check the
 * tree shape of the taxonomy, LogReg and BetaDist starting values and sampling, GibbsDist with
 * extreme inputs, simulator stepping, the printed trace of iterateSteps, and a save-and-reload
 * round trip through modeldata. Tests that capture System.out or System.err restore them in
 * finally, so a failing assertion does not silence later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import lorroDex.RLGlueSimulator;
import modells.BetaDist;
import modells.GibbsDist;
import modells.LogReg;

import org.apache.commons.math.linear.ArrayRealVector;

import org.junit.BeforeClass;
import org.junit.Test;

import bannerLearn.BannerDecider;
import sampler.InternalUserState;
import sampler.Shop;
import sampler.Simulator;
import sampler.SimulatorInterface;
import sampler.UserModel;

/**
 * The parts that FakeOMat joins: the taxonomy, the user models and their simulators, the traced
 * user and the saved simulator.
 */
public class FakeOMatTest {
	private static Shop root;
	private static LinkedList<Shop> shopList;

	@BeforeClass
	public static void readShops() {
		root = FakeOMat.initializeShops();
		shopList = Shop.getListOfShops();
	}

	@Test
	public void shippedTaxonomyIsOneTreeOverAllShops() {
		assertNotNull(root);
		Set<Shop> reached = new HashSet<Shop>();
		LinkedList<Shop> queue = new LinkedList<Shop>();
		queue.add(root);
		// Breadth-first walk from the root. A failing reached.add catches a shop reachable twice,
		// such as one with two parents or a cycle. The final set comparison catches shops the root
		// cannot reach.
		while (!queue.isEmpty()) {
			Shop shop = queue.remove();
			assertTrue("reached twice: " + shop.getId(), reached.add(shop));
			queue.addAll(shop.subshops);
		}
		assertEquals(new HashSet<Shop>(shopList), reached);
	}

	/**
	 * A root line may end with its empty parent field.
	 */
	@Test
	public void taxonomyRootLineWithEmptyParent() {
		// The line ends with an empty field after its last bar. After reading it, findRoots must
		// still give exactly the shared root.
		Shop.readTaxonomy(new BufferedReader(new StringReader("1|" + root.getId() + "|\n")));
		assertEquals(Arrays.asList(root), Shop.findRoots());
	}

	@Test
	public void logRegWithoutRandomWeightsStartsAtZero() {
		LogReg zero = new LogReg(2, false);
		ArrayRealVector x = new ArrayRealVector(new double[] {1.0, 2.0});
		// 0.5 is the logistic of a zero score, so with no random weights the test expects it
		// exactly, from the model and from its copy alike.
		assertEquals(0.5, zero.predict(x), 0.0);
		assertEquals(0.5, zero.copy().predict(x), 0.0);
	}

	@Test
	public void betaDrawsLieInUnitIntervalAroundTheMean() {
		BetaDist beta = new BetaDist(1.0, 5.0);
		int n = 20000;
		double sum = 0.0;
		for (int i = 0; i < n; i++) {
			double x = beta.betavariate();
			assertTrue(x >= 0.0 && x <= 1.0);
			sum += x;
		}
		// Beta(1, 5) has mean 1/(1+5) = 1/6 ≈ 0.1667 and variance 5/252 ≈ 0.0198. Over 20000 draws
		// the standard error is about 0.001, so the tolerance of 0.01 is roughly ten standard
		// errors.
		assertEquals(1.0 / 6.0, sum / n, 0.01);
	}

	/**
	 * Interests drift apart during the sweep; their shop probabilities must stay finite.
	 */
	@Test
	public void gibbsProbabilitiesOfFarApartInterests() {
		// exp(900) alone would overflow a double, whose limit is near e^709.8. The test expects
		// the largest interest to take all the mass, since the others lie 900 and 1800 below it.
		ArrayList<Double> dist = new GibbsDist(1.0).gibbsProb(new ArrayList<Double>(Arrays.asList(-900.0, 0.0, 900.0)));
		assertEquals(1.0, dist.get(2), 1e-9);
		assertEquals(1.0, dist.get(0) + dist.get(1) + dist.get(2), 1e-9);
	}

	/**
	 * Random models of both simulators, each stepped until its first abort, as the callers do.
	 */
	@Test
	public void randomModelsSampleWithoutErrors() {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Anything printed to System.err counts as a failure: the stream is captured here and must
		// be empty at the end.
		System.setErr(new PrintStream(errors));
		try {
			for (int i = 0; i < 1000; i++) {
				// Even iterations use a plain Simulator and odd ones an RLGlueSimulator. Each
				// iteration also wraps a user from createUserStatic in a Simulator, so 1000
				// iterations give 1500 Simulator runs and 500 RLGlueSimulator runs.
				step(i % 2 == 0 ? new Simulator(root, shopList) : new RLGlueSimulator(root, shopList));
				step(new Simulator(new UserModel(RLGlueSimulator.createUserStatic(root, shopList))));
			}
		} finally {
			System.setErr(err);
		}
		assertEquals("", errors.toString());
	}

	private static void step(SimulatorInterface sim) {
		InternalUserState state = null;
		// The null start makes the loop run at least once. It stops at the first abort or after
		// 100 steps, and every step that is not an abort must land on a known shop.
		for (int steps = 0; steps < 100 && (state == null || !state.isAbort()); steps++) {
			state = sim.nextStep(InternalUserState.getRandomActualShop(shopList));
			assertTrue(state.isAbort() || shopList.contains(state.getNextShop()));
		}
	}

	@Test
	public void iterateStepsTracesOneUser() {
		PrintStream out = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setOut(new PrintStream(trace));
		try {
			FakeOMat.iterateSteps(new Simulator(root, shopList), shopList, new BannerDecider());
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the split works for both \n and \r\n output.
		String[] lines = trace.toString().split("\\R");
		assertEquals("new User", lines[0]);
		assertEquals("Sampling", lines[1]);
		int steps = lines.length - 2;
		for (int i = 2; i < lines.length; i++) {
			// A step line names the shop, the banner and the action: either abort, or a banner or
			// shop click leading to the next shop, optionally preceded by a buy.
			assertTrue(lines[i], lines[i].matches(
					"Shop :\\w+ Banner: \\w+ Action: (abort|(buy -> )?(banner|shop) click -> \\w+)"));
			assertFalse(i < lines.length - 1 && lines[i].endsWith("abort"));
		}
		// Abort may appear only on the last line, and the trace must end either with it or after
		// exactly 100 step lines.
		assertTrue(steps == 100 || lines[lines.length - 1].endsWith("abort"));
	}

	@Test
	public void testLoadSaveReadsBackAUsableSimulator() {
		Simulator sim = new Simulator(root, shopList);
		UserModel model = sim.getModel();
		InternalUserState state = sim.getState();
		FakeOMat.testLoadSave(sim);
		// testLoadSave must leave both backup files under modeldata, a path relative to the
		// working directory.
		assertTrue(new File("modeldata/model.back").isFile());
		assertTrue(new File("modeldata/state.back").isFile());
		// New model and state objects show that the simulator was reloaded rather than kept.
		// Matching next-shop ids show that the state survived the round trip.
		assertNotSame(model, sim.getModel());
		assertNotSame(state, sim.getState());
		assertEquals(state.getNextShop().getId(), sim.getState().getNextShop().getId());
		// After reloading, a step given a null banner must still produce a state that has a
		// banner.
		assertNotNull(sim.nextStep(null).getActualBanner());
	}
}
