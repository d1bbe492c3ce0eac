package modells;

import java.io.Serializable;
import java.util.ArrayList;

public class GibbsDist implements Serializable {
	
	private static final long serialVersionUID = 6769028299442741926L;
	
	private double thermo;
	
	/**
	 * a gibbs distribution initialized with a concrete thermodynamical variable
	 * @param thermo the thermodynamical variable
	 */
	public GibbsDist(double thermo){
		this.thermo = thermo;
	}
	
	/**
	 *	Computes the gibbs probability ditribution to pick one a item out of n items
	 *  by means of the delivered interest value of each item 
	 *
	 * @param interests interest values of every item 
	 * @return normalized probabilities of every item
	 */
	public ArrayList<Double> gibbsProb(ArrayList<Double> interests){
		// For an empty list min stays at MAX_VALUE, no shift happens, and an empty list is
		// returned.
		Double min = Double.MAX_VALUE;
		// transform values to all values>0
		for(Double ints : interests){
			if (ints < min)
				min = ints;
		}
		if (min < 0.0){
			// This subtracts slightly more than min, so the smallest value becomes exp(-32)
			// instead of 0. For example, with min -2 every entry grows by 2 + exp(-32).
			min = min - Math.exp(-32.0);
			int index = 0;
			for (Double ints : interests){
				// The caller's list is overwritten in place.
				interests.set(index, ints-min);
				index++;
			}
		}
		
		double max = Double.NEGATIVE_INFINITY;
		for (Double inter : interests)
			max = Math.max(max, inter);
		//compute unnormalied probabilities 
		ArrayList<Double> dist = new ArrayList<Double>();
		for (Double inter : interests){
			// Weight is exp(thermo * (interest - max)): the same probabilities as exp(thermo *
			// interest), but no weight overflows. A larger thermo favours high interests more
			// strongly, and thermo 0 gives equal weights.
			dist.add(Math.exp(thermo*(inter-max)));
		}
		//normalize
		double z = 0.0;
		for(Double inter : dist)
			z += inter;
		int index = 0;
		for(Double inter : dist){
			// Each weight is divided by the total. For example, weights 1 and 3 become 0.25 and
			// 0.75.
			dist.set(index, inter/z);
			index++;
		}
		return dist;
	}
	
	public GibbsDist copy(){
		return new GibbsDist(thermo);
	}
}
