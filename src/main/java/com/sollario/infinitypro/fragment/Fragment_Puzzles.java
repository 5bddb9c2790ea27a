/*
 * Chooses its view from the arguments. With a Puzzle under ARGS_PUZZLE, it reports that puzzle to
 * the tracking handler and returns a PuzzleView that loads the puzzle's URL. Otherwise it reports
 * the list, returns an empty RecyclerView at once and lets the download callback attach the
 * adapter later. Fragment_Basic.onAttach sets `application` before this method runs.
 */
package com.sollario.infinitypro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.adapter.Adapter_Puzzles;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.helper.PuzzlesHelper;
import com.sollario.infinitypro.object.Puzzle;
import com.sollario.infinitypro.object.Puzzles;
import com.sollario.infinitypro.widget.PuzzleView;

/**
 * The puzzles in the fragment holder: the day's (PuzzlesHelper) in Adapter_Puzzles' cards, a tap
 * on which shows its puzzle; or with ARGS_PUZZLE that puzzle in a PuzzleView.
 */
public class Fragment_Puzzles extends Fragment_Basic {

    public static final String ARGS_PUZZLE = "puzzle";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments bundle, or no puzzle in it, the list branch runs.
        Puzzle puzzle = getArguments() == null ? null : getArguments().getParcelable(ARGS_PUZZLE);
        if (puzzle != null) {
            application.mTrackingHandler.trackViewPuzzle(getActivity(), puzzle);
            PuzzleView view = new PuzzleView(getActivity());
            view.mPuzzleName = puzzle.mTitle;
            view.loadPuzzle(puzzle.mUrl);
            return view;
        }
        application.mTrackingHandler.trackViewPuzzles(getActivity());
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        Adapter_Puzzles adapter = new Adapter_Puzzles(application, getActivity());
        // Each card must carry its Puzzle as its tag, since both the title and the puzzle are read
        // from it.
        adapter.mPuzzleClickListener = card -> application.showPuzzles(getActivity(), ((Puzzle) card.getTag()).mTitle, (Puzzle) card.getTag());
        new PuzzlesHelper(application).downloadPuzzles(new Listeners.Listener_Puzzles() {
            @Override
            public void downloadComplete(Puzzles puzzles) {
                // The adapter gets its puzzles before it is attached, so the list binds a filled
                // adapter.
                adapter.mPuzzles = puzzles.mPuzzles;
                list.setAdapter(adapter);
            }

            // On failure no adapter is set, so the list stays blank.
            @Override
            public void downloadFailed() {
            }
        });
        return list;
    }
}
