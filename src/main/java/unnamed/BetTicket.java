package unnamed;

/**
 * One 福彩3D ticket line as LotteryBetScreen builds it: the picked numbers, the bet count they
 * make (comboCount) and the multiple.
 */
final class BetTicket {
    /**
     * Only the arrays set by the chosen constructor are allocated and the others stay null, so a
     * reader must know which kind of ticket it holds before touching them.
     */
    int comboCount;
    int multiple;
    int[] numbers;
    int[] group0;
    int[] group1;
    int[] group2;
    int[] danNumbers;
    int[] dragNumbers;

    /** A direct multi ticket with one group of digits per position; numbers is set by the caller. */
    BetTicket(int count0, int count1, int count2, int multiple) {
        // Each group is sized here but holds zeros until the caller fills it.
        this.group0 = new int[count0];
        this.group1 = new int[count1];
        this.group2 = new int[count2];
        this.multiple = multiple;
    }

    /** A ticket of count numbers. */
    BetTicket(int count, int multiple) {
        this.numbers = new int[count];
        this.multiple = multiple;
    }

    /** A dan-drag (胆拖) ticket. */
    BetTicket(int danCount, int dragCount, int multiple) {
        this.danNumbers = new int[danCount];
        this.dragNumbers = new int[dragCount];
        this.multiple = multiple;
    }
}
