package sampler;

/**
 * controls how simualtion was trained
 */
public class TrainingParameters {

	public double convergenceEpsilon; 
	
	/**
	 * The value is stored as given, with no range check.
	 */
	public TrainingParameters(double convergenceEps){
		this.convergenceEpsilon  = convergenceEps;
	}
}
