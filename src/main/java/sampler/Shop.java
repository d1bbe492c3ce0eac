package sampler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Node of the shop taxonomy. Shops read from a file are shared through the static access map,
 * keyed by id.
 */
public class Shop implements Serializable {
	private static final long serialVersionUID = 38125267681752235L;
	protected String id;
	public LinkedList<Shop> subshops = new LinkedList<Shop>();
	protected double interest;
	
	// used for reading / writing the taxonomy
	private static HashMap<String, Shop> access = new HashMap<String, Shop>();
	// used to double-check consistency of taxonomy
	// invariant: each shop is either a root shop or has a parent
	private boolean valid = false;
	/**
	 * This is set only when a line names this shop with an empty parent.
	 */
	private boolean root = false;
	
	public Shop(String id){
		this.id = id;
		this.interest = 0.0;
	}
	
	public String getId(){
		return id;
	}
	
	public void addChild(Shop newChild){
		//only allow once as a child
		boolean exists = false;
		// Duplicates are detected by id, not by object identity.
		for(Shop child : subshops){
 			if (child.id.equals(newChild.id)){
 				exists = true;
 				break;
 			}
 		}
		if (!exists)
			subshops.add(newChild);
	}
	
	/**
	 * Read the taxonomy from a file
	 * 
	 * TODO: implement assertion intereseting/highest tax. level correct
	 * TODO: write checking function for structural consistency of tree 
	 * (every leaf has a product?, every shop has a parent?, only one root?)
	 */
	public static void readTaxonomy(BufferedReader reader) {
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals(""))
					continue;
				// Each line needs at least three '|'-separated fields. Field 1 is the child id and
				// field 2 the parent id, empty for a root; the limit -1 keeps empty trailing fields.
				String parts[] = line.split("\\|", -1);
				String parent = parts[2];
				String child = parts[1];
				// check if already in data structure
				Shop parentS = access.get(parent);
				Shop childS = access.get(child);
				
				if (parentS == null && !parent.equals("")) {
					parentS = new Shop(parent);
					access.put(parent, parentS);
				}
				if (childS == null) {
					childS = new Shop(child);
					access.put(child, childS);
				}
				
				// valid marks a shop that has had its own line. A shop named only as a parent
				// stays not valid.
				childS.valid = true;
				if (!parent.equals(""))
					parentS.addChild(childS);
				else
					childS.root = true;
			}
		} catch (IOException e) {
			// An IOException ends reading. Shops read before it stay in access.
			System.err.println("IOException - can't read taxonomy?");
			e.printStackTrace();
		}
	}

	/**
	 * returns all shops that have no parents
	 * @return list of root shops
	 */
	public static LinkedList<Shop> findRoots() {
		LinkedList<Shop> roots = new LinkedList<Shop>();
		LinkedList<Shop> unvalid = new LinkedList<Shop>();
		// Prints the ids of root shops and of shops never given their own line. Only the roots are
		// returned.
		for (Shop s : access.values()) {
			if (s.root){
				roots.add(s);
				System.out.println(s.id);
			}
			if (!s.valid){
				unvalid.add(s);
				System.out.println(s.id);
			}
		}
		return roots;
	}
	
	protected static void resetInterest(Shop root){
		root.interest = 0.0;

		// Resets the whole subtree below root.
		for (Shop child : root.subshops){
			resetInterest(child);
		}
		
	}
	public static LinkedList<Shop> getListOfShops(){
		// Returns a new list each time, in HashMap iteration order rather than file order.
		return new LinkedList<Shop>(access.values());
	}
	
	protected static ArrayList<Double> getInterets(LinkedList<Shop> shops){
		ArrayList<Double> ints = new ArrayList<Double>();
		for(Shop s : shops){
			ints.add(s.interest);
		}
		return ints;
	}
}
