package com.meltabex.guessthesongyear.Categorias;

/**
 * Songs of the categories that have no database node of their own: each number N names the entry
 * "videoN" of the "videos" node (see Helper.getList).
 */
public class Listas {

    public static int[] rock = {1, 2, 5, 6, 7};

    public static int[] pop = {3, 4, 8, 9, 10, 11};

    // Songs from before 2000
    public static int[] antes = {1, 2, 3, 4, 5, 6};

    // Songs from 2000 on
    public static int[] despues = {7, 8, 9, 10, 11};
}
