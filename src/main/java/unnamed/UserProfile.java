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
    /** the alias or email the service finds the user by */
    public String alias = "";
    public String displayName = "";
    /** address of the user's page */
    public String userName = "";
    /** -1 when the service does not know the user */
    public long timestamp;
  
    public UserProfile() {}  
}
