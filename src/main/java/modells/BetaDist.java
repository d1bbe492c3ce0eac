/*
 * Keeps the two shape parameters of a beta distribution and turns each betavariate call into one
 * Commons Math nextBeta draw. The copy method gives a new parameter holder that still draws from
 * the same class-wide generator.
 */
package modells;

import java.io.Serializable;

import org.apache.commons.math.MathException;
import org.apache.commons.math.random.JDKRandomGenerator;
import org.apache.commons.math.random.RandomDataImpl;

public class BetaDist implements Serializable {

	private static final long serialVersionUID = 2690214985385140362L;
	// one generator for all draws; a new clock-seeded one per draw repeats its values in a loop
	private static final RandomDataImpl random = new RandomDataImpl(new JDKRandomGenerator());
	private double alpha, beta;

	/**
	 * 
	 * @param alpha first shape parameter
	 * @param beta second shape parameter
	 */
	public BetaDist(double alpha, double beta){
		this.alpha = alpha;
		this.beta = beta;
	}

	/**
	 * samples a value of the beta distribution (inversion of its cumulative distribution)
	 * @return sampled value in [0, 1]
	 */
	public double betavariate() {
		try {
			return random.nextBeta(alpha, beta);
		} catch (MathException e) {
			// nextBeta declares the checked MathException. Wrapping it in an unchecked exception
			// keeps betavariate free of a throws clause, and the message carries both parameters
			// for diagnosis.
			throw new IllegalStateException("beta sampling failed for alpha " + alpha + ", beta " + beta, e);
		}
	}

	public BetaDist copy(){
		return new BetaDist(alpha, beta);
	}
}
