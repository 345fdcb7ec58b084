package com.pelrivia.vitrybouge;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; each one inflates its own view.
 */
public class BaseFragment extends Fragment {
}
