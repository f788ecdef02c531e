package alnoria.bedrockassist;

import org.bukkit.Material;

/** How many items an anvil or smithing take consumes from each input slot, and how an anvil wears. */
final class AnvilTake {
    /**
     * A 12% chance per use that the anvil wears one tier.
     */
    static final double DAMAGE_CHANCE = 0.12;

    private AnvilTake() {}

    /**
     * @param smithing            this take is the smithing table's
     * @param index               the input slot
     * @param stackAmount         the stack amount in that slot
     * @param repairItemCountCost the anvil's item count cost for a repair material; when positive, only that many
     *                            of the second input are consumed rather than the whole stack
     * @return how many items to consume from that slot
     */
    static int consumed(boolean smithing, int index, int stackAmount, int repairItemCountCost) {
        // Smithing takes one item per slot, or none from an empty stack.
        if (smithing) return Math.min(1, stackAmount);
        // Only the second anvil input can be a repair material; for example cost 3 from a stack of
        // 64 takes 3, from a stack of 2 takes 2.
        if (index == 1 && repairItemCountCost > 0) return Math.min(repairItemCountCost, stackAmount);
        return stackAmount;
    }

    /** The next wear tier for an anvil block; AIR once a damaged anvil breaks, other blocks unchanged. */
    static Material damaged(Material block) {
        // Wear goes ANVIL to CHIPPED_ANVIL to DAMAGED_ANVIL to AIR; other blocks stay as they are.
        return switch (block) {
            case ANVIL -> Material.CHIPPED_ANVIL;
            case CHIPPED_ANVIL -> Material.DAMAGED_ANVIL;
            case DAMAGED_ANVIL -> Material.AIR;
            default -> block;
        };
    }
}
