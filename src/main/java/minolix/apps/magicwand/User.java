/*
 * Holds a user's id, name and points. Only the points can be read back, through get_puntos.
 */
package minolix.apps.magicwand;

public final class User {

	public final void set_id(int id) {
		this.id = id;
	}

	public final void set_nombre(String name) {
		this.name = name;
	}

	public final int get_puntos() {
		return points;
	}

	public final void set_puntos(int points) {
		this.points = points;
	}

	private int id;
	private String name;
	private int points;
}
