package com.brirarel.university.fragment;

import android.support.v4.app.Fragment;

public class JourneyFragment extends Fragment {
}
