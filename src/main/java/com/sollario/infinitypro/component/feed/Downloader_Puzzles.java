/*
 * Downloads the puzzle feed, reads its date, and turns a "puzzles" object of fixed keys, each
 * mapping to a URL, into Puzzle entries with a set title and drawable. parseResult calls
 * parsePuzzles and passes the resulting Puzzles to a puzzles listener, and falls back to the
 * cached copy if parsing throws.
 */
package com.sollario.infinitypro.component.feed;

import android.text.TextUtils;

import com.sollario.feeds.Downloader_Feed;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.infinitypro.object.Puzzles;

import java.util.ArrayList;

import org.json.JSONObject;

public class Downloader_Puzzles extends Downloader_Feed {
	
	protected void setFeedUrl(){
		mFeedUrl = context.getString(R.string.urls_puzzles);
	}
	
	@Override
	protected void parseResult(String result) {
		try {
			if(!TextUtils.isEmpty(result)){
				JSONObject json = new JSONObject(result);

				Puzzles puzzles = new Puzzles();
				puzzles.mDate =json.optString("puzzlesForDate");
				
				JSONObject puzzlesJSON = json.optJSONObject("puzzles");
				
				// Without a "puzzles" object, or with no usable keys in it, mPuzzles is left unset
				// but the listener still receives a Puzzles carrying only the date.
				if(puzzlesJSON != null){
					
					ArrayList<Puzzle> list = parsePuzzles(puzzlesJSON);
					
					if(list != null && list.size() > 0){
						puzzles.mPuzzles = list;
					}

				}
				

				downloadWasOk();

				if(this.downloadListener instanceof Listeners.Listener_Puzzles){
					((Listeners.Listener_Puzzles)this.downloadListener).downloadComplete(puzzles);
				}
			}	
		} catch (Exception e) {
			// Malformed JSON lands here before downloadWasOk, so the cached copy is offered
			// instead.
			e.printStackTrace();
			giveCachedCopy();
		}
	}
	
	/**
	 * Checks six fixed keys in a set order, so list order never depends on JSON key order, and
	 * returns null rather than an empty list when none has a value. For example,
	 * {"sudmed":"u2","easy":"u1"} yields two entries: Sudoku (Easy) with u1, then Sudoku (Medium)
	 * with u2.
	 */
	protected ArrayList<Puzzle> parsePuzzles(JSONObject jsonObject) {
		
		try {
			ArrayList<Puzzle> list = new ArrayList<Puzzle>();
			
			String codeword =  jsonObject.optString("cdwrd");
			
			if(!TextUtils.isEmpty(codeword)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Codeword";
				puzzle.mUrl = codeword;
				puzzle.mImageResource = R.drawable.puzzle_codeword;	
				
				list.add(puzzle);
			}
			
			String cryptic =  jsonObject.optString("cryp");
			
			if(!TextUtils.isEmpty(cryptic)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Cryptic CrossWord";
				puzzle.mUrl = cryptic;
				puzzle.mImageResource = R.drawable.puzzle_cryptic;	
				
				list.add(puzzle);
			}
			
			String easy =  jsonObject.optString("easy");
			
			if(!TextUtils.isEmpty(easy)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Sudoku (Easy)";
				puzzle.mUrl = easy;
				puzzle.mImageResource = R.drawable.puzzle_sudoku_easy;	
				
				list.add(puzzle);
			}
			
			String quick =  jsonObject.optString("quic");
			
			if(!TextUtils.isEmpty(quick)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Quick CrossWord";
				puzzle.mUrl = quick;
				puzzle.mImageResource = R.drawable.puzzle_quick;	
				
				list.add(puzzle);
			}
			
			String sudhard =  jsonObject.optString("sudhard");
			
			if(!TextUtils.isEmpty(sudhard)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Sudoku (Hard)";
				puzzle.mUrl = sudhard;
				puzzle.mImageResource = R.drawable.puzzle_sudoku_hard;	
				
				list.add(puzzle);
			}
			
			String sudmed =  jsonObject.optString("sudmed");
			
			if(!TextUtils.isEmpty(sudmed)){
				Puzzle puzzle = new Puzzle();
				puzzle.mTitle = "Sudoku (Medium)";
				puzzle.mUrl = sudmed;
				puzzle.mImageResource = R.drawable.puzzle_sudoku_med;	
				
				list.add(puzzle);
			}
			
			// trimToSize drops spare capacity, since at most six entries are ever added.
			if(list.size()>0){
				list.trimToSize();
				
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
