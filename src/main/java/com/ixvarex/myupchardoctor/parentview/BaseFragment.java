package com.ixvarex.myupchardoctor.parentview;

import androidx.fragment.app.Fragment;

/**
 * The app's own plain base fragment (FeedbackFragment extends it). Unlike ui.base.BaseFragment it
 * injects nothing and keeps the host activity as its context, which FeedbackFragment casts to
 * Activity.
 */
public abstract class BaseFragment extends Fragment {
}
