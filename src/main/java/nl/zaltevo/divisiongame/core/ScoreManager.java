/*
 * Scores one answer as a sum of small bonuses, and a wrong answer always scores 0. A correct
 * answer earns points for the division index and the table, one point each for shuffled cards and
 * an open question, the level value in a bonus game, and a speed bonus unless the answer was
 * retried.
 */
package nl.zaltevo.divisiongame.core;

public class ScoreManager {

    public static int CalcScore(boolean correctorwrong, String tafelindex, String tafel, long responsetime, boolean isShuffled, boolean isOpenQuestion, boolean retried,int levelDifficulty, boolean isBonusGame){
        // Integer.parseInt throws NumberFormatException when either string is not a whole number.
        return CalcScore(correctorwrong,Integer.parseInt(tafelindex),Integer.parseInt(tafel),responsetime,isShuffled,isOpenQuestion,retried,levelDifficulty,isBonusGame);
    }

    public static int CalcScore(boolean correctorwrong, int tafelindex, int tafel, long responsetime, boolean isShuffled, boolean isOpenQuestion, boolean retried){
        // Passes level 0 and no bonus game, so the challenge bonus is always 0.
        return CalcScore(correctorwrong,tafelindex,tafel,responsetime,isShuffled,isOpenQuestion,retried,0,false);
    }

    /**
     * Example: correct, index 7 (3), table 6 (2), shuffled (1), open (1), no bonus game, not
     * retried, 2500 response (2) gives 9. The top score is 13 plus the level.
     */
    public static int CalcScore(boolean correctorwrong, int tafelindex, int tafel, long responsetime, boolean isShuffled, boolean isOpenQuestion, boolean retried,int levelDifficulty, boolean isBonusGame){

        int score=0;


        if (correctorwrong) {
            score += somBonus(tafelindex);

            score += tafelBonus(tafel);

            score += shuffleBonus(isShuffled);

            score += challengeBonus(isBonusGame, levelDifficulty);

            // A retried answer loses only the speed bonus; the other bonuses still count.
            if (!retried){
                score += responseBonus(responsetime);
            }

            score += questionBonus(isOpenQuestion);
        }

        return score;
    }

    private static int challengeBonus(boolean gameTypeChallenge, int level) {
        return gameTypeChallenge? level : 0;
    }

    private static int somBonus(int tafelindex){
        //compute bonus for difficulty of DivisionType
        int bonus = 0;

        // Indexes outside 1 to 15, such as 0 or 16, add nothing.
        switch (tafelindex){
            case 1:
            case 2:
            case 10:
                bonus = 1;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            bonus = 2;
        break;
        case 7:
        case 8:
        case 9:
            bonus = 3;
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
            bonus = 4;
            break;
        }
        return bonus;
    }

    private static int tafelBonus(int tafel){
        int bonus = 0;

        // Tables 1, 2 and 10 are listed but still give 0, the same as unlisted values such as 14
        // or 20.
        switch (tafel){
            case 1:
            case 2:
            case 10:
                bonus = 0;
                break;
            case 3:
            case 5:
                bonus = 1;
                break;
            case 4:
            case 6:
                bonus = 2;
                break;
            case 7:
            case 8:
            case 9:
                bonus = 3;
                break;
            case 11:
            case 12:
            case 13:
                bonus = 4;
                break;
        }

        return bonus;
    }

    private static int responseBonus(long responsetime){
        int bonus = 0;
        // The checks run from loose to strict, each overwriting the last: 1989 gives 3, exactly
        // 1990 gives 2, 4000 gives 1, and 5000 or more gives 0.
        if (responsetime<5000) bonus = 1;
        if (responsetime<3000) bonus=2;
        if (responsetime<1990) bonus=3;

        return bonus;
    }

    private static int shuffleBonus(boolean shuffled){

        int bonus=0;

        if (shuffled) bonus=1;

        return bonus;
    }

    private static int questionBonus(boolean openquestion){

        int bonus = 0;

        if (openquestion) bonus = 1;

        return bonus;
    }
}
