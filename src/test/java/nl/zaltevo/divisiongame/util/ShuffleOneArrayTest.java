package nl.zaltevo.divisiongame.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Issue 4: shuffles keep the answers and cards they move. (Versioning.isPVersion answering no is
 * checked through its caller in SettingsTest: the commercials switch stays disabled.)
 */
public class ShuffleOneArrayTest {
    private static final String[] CARDS = { "3", "7", "21", "1", "9", "9" };

    @Test
    public void bothShufflesKeepTheElementsAndVaryTheOrder() {
        Set<String> arrayOrders = new HashSet<>();
        Set<String> listOrders = new HashSet<>();
        String[] sorted = CARDS.clone();
        Arrays.sort(sorted);
        for (int run = 0; run < 200; run++) {
            String[] a = CARDS.clone();
            ShuffleOneArray.shuffle(a);
            arrayOrders.add(Arrays.toString(a));
            Arrays.sort(a);
            assertArrayEquals(sorted, a);

            ArrayList<String> l = new ArrayList<>(Arrays.asList(CARDS));
            ShuffleOneArray.shuffle(l);
            listOrders.add(l.toString());
            String[] b = l.toArray(new String[0]);
            Arrays.sort(b);
            assertArrayEquals(sorted, b);
        }
        // 360 orders are possible; 200 uniform runs see well over 50 of them.
        assertFalse(arrayOrders.size() < 50);
        assertFalse(listOrders.size() < 50);
    }
}
