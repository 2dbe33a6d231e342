package unnamed;

import java.util.Vector;

/**
 * This class represents the music album and contains all appropriate information.
 */
public final class Album extends Entity {

  public String name;
  public Vector tracks = null;

  public Album() {
    tracks = new Vector();
    // The id is left unset; only the name gets a default.
    name = Album.DEFAULT_NAME;
  }

  public Album(String album_id, String album_name, long alb_id) {
      id = album_id;
      name = album_name;
      albumId = alb_id;
      // The page address is built from the numeric album id, not from the string id.
      url = "http://www.musicsite.example/album/" + alb_id;
      tracks = new Vector();
  }
}
