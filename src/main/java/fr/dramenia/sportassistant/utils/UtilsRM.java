/*
 * Converts a repetition count into a percentage of the one-repetition maximum. calPourcent reads
 * an exact table, and getPourcent fills the gaps between table entries with fixed intermediate
 * values.
 */
package fr.dramenia.sportassistant.utils;

public class UtilsRM {

    /**
     * @param nbreps nombre de répétitions
     * @return pourcentage du 1RM, 0 si le nombre de répétitions n'est pas dans la table
     */
    public static float calPourcent(int nbreps) {
        float pourcent = 0;
        // Only the listed counts set a value, falling from 100 at 1 rep to 50 at 25 reps; 13 to
        // 15, 17 to 19, 21, 23, 24, 0, negatives and anything above 25 keep 0.
        switch (nbreps) {
            case 1:
                pourcent = 100;
                break;
            case 2:
                pourcent = 95;
                break;
            case 3:
                pourcent = 90;
                break;
            case 4:
                pourcent = 88;
                break;
            case 5:
                pourcent = 85;
                break;
            case 6:
                pourcent = 83;
                break;
            case 7:
                pourcent = 80;
                break;
            case 8:
                pourcent = 78;
                break;
            case 9:
                pourcent = 76;
                break;
            case 10:
                pourcent = 74;
                break;
            case 11:
                pourcent = 72;
                break;
            case 12:
                pourcent = 70;
                break;
            case 16:
                pourcent = 65;
                break;
            case 20:
                pourcent = 60;
                break;
            case 22:
                pourcent = 55;
                break;
            case 25:
                pourcent = 50;
                break;
        }
        return pourcent;
    }

    public static float getPourcent(int nbreps) {
        float pourcent = calPourcent(nbreps);
        // A result of 0 means the count is not in the table, never a real percentage.
        if (pourcent == 0) {
            // Example: 14 reps is not in the table and is under 16, so it gets 67, which lies
            // between 70 for 12 reps and 65 for 16 reps; 0 and negative counts also get 67.
            if (nbreps < 16) {
                pourcent = 67;
            } else if (nbreps < 20) {
                pourcent = 62;
            } else if (nbreps < 22) {
                pourcent = 57;
            } else if (nbreps < 25) {
                pourcent = 52;
            } else {
                // Only counts from 26 up reach this branch, because 25 is found in the table.
                pourcent = 40;
            }

        }
        return pourcent;
    }
}
