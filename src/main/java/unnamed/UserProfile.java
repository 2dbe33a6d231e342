package unnamed;

/**
 * This class represents the user.
 */
public final class UserProfile extends Entity {

	/**
	 * Holds -1 until a rating is assigned.
	 */
	public double rating = -1;
	public long userId;
    public String location = "";
    public long lastUpdate;
  
    public UserProfile() {}  
}
