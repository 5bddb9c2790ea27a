package com.sollario.infinitypro.object;

import java.util.ArrayList;

/**
 * The puzzles of a day, as Downloader_Puzzles reads them.
 */
public class Puzzles {
    public String mDate;
    public ArrayList<Puzzle> mPuzzles;
}
