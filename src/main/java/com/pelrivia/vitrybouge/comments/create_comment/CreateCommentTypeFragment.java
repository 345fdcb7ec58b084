/*
 * Shows the comment types in a grid and lets the user pick one through the adapter, which is
 * handed the presenter. onCreateView asks the presenter for all types, and the presenter answers
 * through showAllCommentTypes. The presenter must be set before the view is created.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.comments.CommentType;

import java.util.List;

public class CreateCommentTypeFragment extends BaseFragment implements CreateCommentContract.TypeView {

    private RecyclerView mTypeRV;
    private CommentTypeAdapter mAdapter;
    private CreateCommentContract.Presenter mPresenter;

    public static CreateCommentTypeFragment newInstance() {
        return new CreateCommentTypeFragment();
    }

    @Override
    public void setPresenter(CreateCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_comment_type, container, false);

        mTypeRV = root.findViewById(R.id.recycler_comment_type);
        mTypeRV.setHasFixedSize(true);
        // Three columns per row; the fixed-size flag tells the RecyclerView that content changes
        // do not alter its own size.
        mTypeRV.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdapter = new CommentTypeAdapter(getActivity(), mPresenter);
        mTypeRV.setAdapter(mAdapter);
        mPresenter.getAllCommentTypes();

        return root;
    }

    @Override
    public void showAllCommentTypes(List<CommentType> types) {
        // The adapter is updated only while the fragment is attached to its activity.
        if(isAdded()) {
            mAdapter.displayCommentTypes(types);
        }
    }
}
