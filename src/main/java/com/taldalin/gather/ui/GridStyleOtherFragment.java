/*
 * Inflates the play_classify layout, has its GameView inflate its content using the host activity,
 * and returns the layout as the fragment's view.
 */
package com.taldalin.gather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cmcm.cmgame.GameView;
import com.taldalin.gather.R;

public class GridStyleOtherFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup onlineH5View = (ViewGroup) inflater.inflate(R.layout.play_classify, container, false);
        GameView gameView = onlineH5View.findViewById(R.id.gameView);
        gameView.inflate(getActivity());
        return onlineH5View;
    }
    void initOnlineH5View() {

    }
}
