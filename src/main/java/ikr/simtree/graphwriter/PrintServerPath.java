package ikr.simtree.graphwriter;

import ikr.simtree.base.Strings;

public class PrintServerPath extends Strings {
	private static final String PS_PATH_SEPARATOR = ":";

	/** Copy constructor from composed string
	 * @param composedPath Multiple paths, separated by ":" and possibly including spaces at the end of single paths */
	public PrintServerPath(String composedPath) {
		// Each part is trimmed of spaces, so "Out1 : Out2" gives ["Out1", "Out2"]. String.split
		// drops trailing empty parts but keeps inner ones, so "a::b" yields an empty middle
		// element.
		for (String element : composedPath.split(PS_PATH_SEPARATOR)) {
			add(element.trim());
		}
	}
	
	public PrintServerPath() {
	}
	
	/** @return list as composed string */
	public String toComposedString() {
		String ret = "";
		for (int i = 0; i < size(); i++) {
			// Joined without spaces, so text trimmed by the constructor is not restored.
			ret += (i != 0 ? PS_PATH_SEPARATOR : "") + get(i);
		}
		return ret;
	}

	/** Deep Copy of this object */
	@Override public PrintServerPath clone() {
		// The list is new and the strings are shared. Strings are immutable, so changing the copy
		// never affects this path.
		PrintServerPath ret = new PrintServerPath();
		for (int i = 0; i < size(); i++)  ret.add(get(i));
		return ret;
	}
}
