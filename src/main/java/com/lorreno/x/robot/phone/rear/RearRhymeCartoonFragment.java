package com.lorreno.x.robot.phone.rear;

import android.content.Context;
import android.net.Uri;

import com.lorreno.x.robot.phone.rear.rhymeCartoon.RhymeCartoonIndexFragment;

/**
 * The cartoon and rhyme index (RhymeCartoonIndexFragment) as RearRhymeCartoonActivity hosts it:
 * the hosting activity is kept as the OnFragmentInteractionListener while attached.
 */
public class RearRhymeCartoonFragment extends RhymeCartoonIndexFragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
