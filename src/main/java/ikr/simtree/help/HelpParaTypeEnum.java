package ikr.simtree.help;

/**
 * Define a list of help text paragraph format types
 *
 */
public enum HelpParaTypeEnum {
  
  E0, // Normal text
  E1, // . type 
  E2, // .. type
  EP1, // Paragraph parameter description (*) type
  EP2, // Paragraph parameter description (**) type
  /**
   * HelpFileReader maps "!!" to H3 and "!" to H4; H1 and H2 are not among its prefixes.
   */
  H1, // Heading type 1
  H2, // Heading type 2
  H3, // Heading type 3
  H4, // Heading type 4
  CMD, // # command type
  CMD_HELP // %% command type
 
}
