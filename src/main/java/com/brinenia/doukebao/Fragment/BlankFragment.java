package com.brinenia.doukebao.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinenia.doukebao.R;

/**
 * An empty page standing behind one shop photo's tab; the photo itself shows in the tab. The
 * photo's id is kept in the arguments under "id".
 */
public class BlankFragment extends Fragment {

    public static BlankFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        BlankFragment fragment = new BlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }
}
