/*
 * Kinds of result definition: unseeded batches, seeded batches, or seeded drops.
 */
package ikr.simtree.resultdef;

public enum ResultTypeEnum {
    DEFAULT_BATCHES, SEEDED_BATCHES, DROP
}
