package nl.zaltevo.divisiongame.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shuffles arrays and lists of strings in place with the Fisher-Yates method, so every order is
 * equally likely and the elements themselves are kept.
 */
public class ShuffleOneArray {

	private static final Random sRandom = new Random();

	/**
	 * A null or one-element array is left as it is.
	 */
	public static void shuffle(String[] pArray) {
		if (pArray == null) {
			return;
		}
		for (int i = pArray.length - 1; i > 0; i--) {
			int j = sRandom.nextInt(i + 1);
			String tmp = pArray[i];
			pArray[i] = pArray[j];
			pArray[j] = tmp;
		}
	}

	/**
	 * Same as the array version, on the list's own slots.
	 */
	public static void shuffle(ArrayList<String> pList) {
		if (pList == null) {
			return;
		}
		for (int i = pList.size() - 1; i > 0; i--) {
			int j = sRandom.nextInt(i + 1);
			pList.set(j, pList.set(i, pList.get(j)));
		}
	}
}
