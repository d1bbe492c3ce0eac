package modells;

import java.io.Serializable;
import java.util.Random;

public class GaussianDist implements Serializable {
	
	private static final long serialVersionUID = -1350283548816086928L;
	// used for gaussian distribution; Double.MIN_NORMAL marks "no cached value"
	private double gauss_next = Double.MIN_NORMAL;
	private double mu, sigma;

	/**
	 * 
	 * @param mu mean parameter
	 * @param sigma variance parameter 
	 */
	public GaussianDist(double mu, double sigma){
		this.mu = mu;
		this.sigma = sigma;
	}
	
	/**
	 * samples a value of the gaussian distribution (Box-Muller, second value is cached)
	 * @return sampled value
	 */
	public double gaussvariate() {
		
	    Random     random = new Random();
	    double x2pi;
	    double g2rad;
	    double z;

	    
	    // Box-Muller gives two independent standard normals per draw. The sine half is cached, so
	    // calls alternate between drawing a fresh pair and returning the cached value.
	    if ( gauss_next == Double.MIN_NORMAL ) {
	        x2pi     = random.nextDouble() * 2.0 * Math.PI;
	        // 1.0 - nextDouble() lies in (0, 1], so the log is finite and g2rad never becomes
	        // infinite.
	        g2rad    = Math.sqrt( -2.0 * Math.log( 1.0 - random.nextDouble() ) );
	        
	        z          = Math.cos( x2pi ) * g2rad;
	        gauss_next = Math.sin( x2pi ) * g2rad;
	        
	    } else {
	        z          = gauss_next;
	        gauss_next = Double.MIN_NORMAL;
	    }

	    
	    // z is standard normal, so sigma scales it as a standard deviation. For example, mu 1,
	    // sigma 2 and z 0.5 give 2.0.
	    return (mu + z*sigma);
	  }
	
	public GaussianDist copy(){
		GaussianDist ret = new GaussianDist(mu, sigma);
		// The cached half is copied too, so the copy's next call returns the same value the
		// original would.
		ret.gauss_next = this.gauss_next;
		return ret;
	}
	
}
