/*
 * Shows the user's notifications in a pull-to-refresh list and relays reads and deletes to
 * HomePresenter, whose replies arrive through the NotificationView methods. Each load turns the
 * spinner on and calls getNotif, and displayNotif or onErrorRetrievingNotif turns it off; every
 * refresh first empties the adapter. Tapping a row opens a dialog whose OK button marks the
 * notification read, using the id kept in mId. Swiping a row left draws a red delete background
 * and asks for confirmation before deleting. Read and delete results both trigger a reload, and a
 * list with no unseen items is reported to the host HomeActivity.
 */
package com.pelrivia.vitrybouge.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.home.HomePresenter;
import com.pelrivia.vitrybouge.json.notifications.Notification;

import java.util.List;

public class NotificationsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, HomePresenter.NotificationView, OnNotifClickListener {

    private TextView noNotif;
    private RecyclerView mRvNotif;
    private NotificationsAdapter mAdapter;
    /**
     * Set in onAttach; the host must be a HomeActivity, or the cast there throws.
     */
    private HomeActivity mHomeActivity;
    /**
     * Created in onCreateView; setPresenter can replace it.
     */
    private HomePresenter mPresenter;
    private SwipeRefreshLayout mSwipeContainer;
    private LinearLayoutManager mLayoutManager;
    /**
     * Id of the last tapped notification, read when the details dialog's OK button is pressed.
     */
    private int mId;

    public NotificationsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        mSwipeContainer = view.findViewById(R.id.swipe_container_notif);
        mSwipeContainer.setOnRefreshListener(this);
        noNotif = view.findViewById(R.id.text_no_notif);
        // The presenter gets this fragment as its view, so results come back through displayNotif
        // and the other callbacks.
        mPresenter = new HomePresenter(getContext(), this);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL,false);

        mRvNotif = view.findViewById(R.id.rv_notif);
        mRvNotif.setLayoutManager(mLayoutManager);
        mAdapter = new NotificationsAdapter(getContext(), this);
        mRvNotif.setAdapter(mAdapter);
        initSwipe();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view and adapter exist, since displayNotif writes to both.
        loadData();
    }

    private void loadData() {
        Log.wtf("wtf", "loadData notif");
        // The spinner stays on until a success or error callback turns it off.
        mSwipeContainer.setRefreshing(true);
        mPresenter.getNotif();
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied first so that stale rows, including one left swiped out, vanish
        // before the new list arrives.
        mAdapter.clearNotif();
        loadData();
    }

    @Override
    public void displayNotif(List<Notification> notifList) {
        // The list may arrive after the fragment is detached; then there is nothing to show.
        if (!isAdded())
            return;
        mSwipeContainer.setRefreshing(false);
        // This runs before the empty check, so an empty list also reports all notifications as
        // read.
        checkIfNotifRead(notifList);
        Log.wtf("wtf", "data loading");
        if (notifList.isEmpty()) {
            noNotif.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), getString(R.string.notification_fragment_text_no_notif), Toast.LENGTH_SHORT).show();
        } else {
            noNotif.setVisibility(View.GONE);
        }
        // An empty list still goes to the adapter, leaving no rows under the no-notification text.
        mAdapter.displayNotifList(notifList);
    }

    /**
     * Counts the unseen items (seen == 0); only zero of them tells the activity all are read.
     */
    private void checkIfNotifRead(List<Notification> list) {
        int countNotifUnseen = 0;
        // i runs from 1 to the size and reads index i-1, so each item is visited once. For items
        // seen 1, 0, 1 the count is 1, and the activity is not told.
        for (int i = 1; i <= list.size(); i++) {
            if(list.get(i-1).getSeen() == 0){
                countNotifUnseen ++;
            }
        }
        Log.wtf("wtf", "seen: " + countNotifUnseen);
        if (countNotifUnseen == 0){
            mHomeActivity.allNotifRead();
        }
    }


    @Override
    public void onErrorRetrievingNotif() {
        // When the fragment is detached, the spinner and snackbar are skipped; the list stays as
        // it was, which is empty if a refresh cleared it.
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            Snackbar.make(mSwipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void displayErrorDeleteNotif() {
        if (!isAdded())
            return;
        Toast.makeText(getContext(), getString(R.string.notification_fragment_text_error_delete),
                Toast.LENGTH_SHORT).show();
        // Reloads, as the negative button does, so the swiped row comes back.
        onRefresh();
    }

    @Override
    public void onNotifRead() {
        // Reloads so the read row takes its seen styling from fresh data.
        onRefresh();
    }

    @Override
    public void onNotifDeleted() {
        if (!isAdded())
            return;
        onRefresh();
        Toast.makeText(getContext(), getString(R.string.notification_fragment_deleted),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeActivity = (HomeActivity) context;
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        // Replaces the presenter built in onCreateView.
        mPresenter = presenter;
    }

    @Override
    public void onNotifClick(Notification notification) {
        showAlertDialogButtonClicked(notification.getTitle(), notification.getBody());
        // Setting mId after show() still works, because the OK handler reads it only when pressed.
        mId = notification.getId();
    }

    private void initSwipe() {
        // No drag directions and left swipes only.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            boolean initiated;
            private Drawable xMark;
            private int xMarkMargin;
            private Drawable background;

            // Built on the first draw rather than at setup; the initiated flag keeps it to once
            // per callback.
            private void start() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_delete);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // Pixels between the icon and the row's right edge.
                xMarkMargin = 60;
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses every move, so rows can't be reordered.
                return false;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The row stays swiped out while the dialog is open; the negative button's reload,
                // or the one after a refused delete, brings it back.
                showDeleteDialog(getString(R.string.notification_fragment_text_delete_title), getString(R.string.notification_fragment_text_delete_text), viewHolder);

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // Rows without an adapter position, such as one being removed, get no background.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                if (!initiated) {
                    start();
                }

                //draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // The bounds above run from the right edge back by the swipe distance. dX is
                // negative on a left swipe, so with right at 1080 and dX at -300 the red spans 780
                // to 1080.
                background.draw(c);

                //draw x mark
                int itemHeight = itemView.getBottom() - itemView.getTop();
                int intrinsicWidth = xMark.getIntrinsicWidth();
                int intrinsicHeight = xMark.getIntrinsicWidth();

                // The icon sits xMarkMargin from the right edge and is centred vertically: for a
                // 200-pixel row and a 48-pixel icon, its top is 76 below the row's top.
                int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                int xMarkRight = itemView.getRight() - xMarkMargin;
                int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                int xMarkBottom = xMarkTop + intrinsicHeight;
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                xMark.draw(c);

                // The base call moves the row by dX over the background drawn above, revealing it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRvNotif);
    }

    private void showAlertDialogButtonClicked(String titre, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titre);
        builder.setMessage(desc);
        builder.setIcon(R.drawable.ic_logo);

        // Only OK marks the notification read; closing the dialog any other way leaves it unseen.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mPresenter.readNotif(mId);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showDeleteDialog(String titre, String desc, RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titre);
        builder.setMessage(desc);
        builder.setIcon(R.drawable.ic_logo);
        // Back or a tap outside would leave the swiped row hidden without deleting it: one of the
        // two buttons must answer.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.notification_fragment_btn_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The position is read when the button is pressed, and an id of 0 sends no delete
                // request. The presenter answers through onNotifDeleted or
                // displayErrorDeleteNotif, and both reload.
                if (mAdapter.getNotifList().get(viewHolder.getAdapterPosition()).getId() != 0) {
                    mPresenter.deleteNotif(mAdapter.getNotifList().get(viewHolder.getAdapterPosition()).getId());
                }
            }
        }).setNegativeButton(getString(R.string.notification_fragment_btn_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloading rebinds the list, so the swiped-out row reappears.
                onRefresh();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
