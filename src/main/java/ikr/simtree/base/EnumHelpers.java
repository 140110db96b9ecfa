/*
 * Converts enum constants into user-facing names and matches user strings against those names. The
 * long name is the lower-case constant name with underscores turned into hyphens. The short name
 * is the first letter of each hyphen-separated part. matches accepts either form, ignoring case,
 * while matchEnum compares only against the raw constant name.
 */
package ikr.simtree.base;

public class EnumHelpers {

    //-----------------------------------------------------------------------------------------------------------------
    // Enum helper - functions
    //-----------------------------------------------------------------------------------------------------------------
    public static String enumLongName(Enum<?> e) {
        return e.name().replaceAll("_", "-").toLowerCase();
    }
    /**
     * Builds the short name from the long name, e.g. MAX_TIME gives "max-time" and then "mt",
     * while a single-word constant READ gives "r".
     */
    public static String enumShortName(Enum<?> e)
    {
        String s = enumLongName(e);
        if (!s.contains("-")) return s.substring (0, 1);

        String ret = "";
        String[] parts = s.split("-");
        for (String part: parts) ret += part.substring (0, 1);
        return ret;
    }
    public static boolean matches(String str, Enum<?> e)
    {
        return str.equalsIgnoreCase(enumShortName (e)) || str.equalsIgnoreCase(enumLongName(e));
    }

    /**
     * Returns the first element whose name() equals the given name, ignoring case, e.g. "max_time"
     * finds MAX_TIME but "max-time" and "mt" do not; returns null when nothing matches.
     */
    public static Enum<?> matchEnum(Enum<?>[] elements, String name)
    {
        for (Enum<?> e: elements) if (e.name().equalsIgnoreCase(name)) return e;
        return null;
    }

}
