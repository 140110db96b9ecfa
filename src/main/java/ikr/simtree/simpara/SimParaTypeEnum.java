package ikr.simtree.simpara;

/**
* Type of a simulation parameter.
*/
public enum SimParaTypeEnum {
   INT("int", 'I'),
   FLOAT("float", 'F'),
   STRING("string", 'S'),
   BOOL("bool", 'B');

   public final String typeName;
   /**
    * Written into directory names after "Para" and matched when parsing, so every constant needs a
    * distinct character.
    */
   public final char charName;

   private SimParaTypeEnum(String typeName, char charName) {
      this.typeName=typeName;
      this.charName=charName;
   }

   /**
   * Returns the enum element with the specified name.
   * @param str The name.
   * @return The enum.
   */
   public static SimParaTypeEnum fromString(String str) {
      for (SimParaTypeEnum e : SimParaTypeEnum.values()) {
         // Exact, case-sensitive match on typeName. Returns null for unknown names.
         if (str.equals(e.typeName)) return e;
      }
      return null;
   }
} // SimParaTypeEnum
