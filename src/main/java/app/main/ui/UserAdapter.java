/*
 * Binds Realm User records to RecyclerView rows that show name, status and photo. The collection
 * passed in is kept in users, which drives both the count and binding. The status picks between
 * two row kinds. Invite rows report taps with the phone number, while normal rows report row and
 * photo taps with the User and load a thumbnail through Glide. All taps go to the hosting Context,
 * which acts as the listener.
 */
package app.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.devlomi.fireapp.model.realms.User;
import com.bumptech.glide.Glide;
import com.itbooh.minichat.R;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.List;

public class UserAdapter extends RealmRecyclerViewAdapter<User, RecyclerView.ViewHolder> {


    List<User> users;
    Context context;
    private UserActionListener listener;

    public UserAdapter(@Nullable OrderedRealmCollection<User> data, boolean autoUpdate, Context context) {
        super(data, autoUpdate);
        this.users = data;
        this.context = context;

        // The context must implement UserActionListener, or this cast throws ClassCastException
        // when the adapter is constructed.
        listener = (UserActionListener) this.context;

    }


    /**
     * Returns early when the user, its uid or its thumbnail is null, so the placeholder set by
     * onBindViewHolder stays. Otherwise Glide loads the thumbnail into the view asynchronously.
     */
    private void loadThumbnail(User user, ImageView userPhoto) {

        if (user == null)
            return;

        if (user.getUid() == null)
            return;

        if (user.getThumbImg() != null)
            Glide.with(context)
                    .load(user.getThumbImg())
                    .into(userPhoto);

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final User user = users.get(position);
        UserViewHolder userViewHolder = (UserViewHolder) holder;

        userViewHolder.nameText.setText(user.getProperUserName());

        // A null status, or one equal to this exact literal, sends the row into the invite branch.
        // Any other status, including an empty string, takes the normal branch.
        if (user.getStatus() == null || user.getStatus().equals("ZZZZZ"))
        {
            userViewHolder.statusText.setText("");

            userViewHolder.inviteLabel.setVisibility(View.VISIBLE);
            userViewHolder.userPhoto.setImageResource(R.drawable.user_img);
            // Rows are recycled, so a photo listener left from an earlier normal bind is cleared
            // here. Both branches set the image and the container listener again on every bind.
            userViewHolder.userPhoto.setOnClickListener(null);

            userViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onInviteClick(user.getPhone());
                }
            });

        }else {

            userViewHolder.inviteLabel.setVisibility(View.GONE);
            userViewHolder.statusText.setText(user.getStatus());

            userViewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onRowClick(user);
                }
            });

            userViewHolder.userPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onPhotoClick(user);
                }
            });

            // Resetting to the placeholder before loading stops a recycled row from showing the
            // previous user's photo while Glide loads or when no thumbnail exists.
            userViewHolder.userPhoto.setImageResource(R.drawable.user_img);
            loadThumbnail(user,userViewHolder.userPhoto);
        }




    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user, parent, false);
        return new UserViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout containerLayout;
        private ImageView userPhoto;
        private TextView nameText;
        private TextView statusText;
        private TextView inviteLabel;

        public UserViewHolder(View view) {
            super(view);
            containerLayout = view.findViewById(R.id.container_layout);
            userPhoto = view.findViewById(R.id.user_photo);
            nameText = view.findViewById(R.id.tv_name);
            statusText = view.findViewById(R.id.tv_status);
            inviteLabel = view.findViewById(R.id.textView3);
        }

    }

    /**
     * Implemented by the Context given to the constructor. Invite taps pass only the phone number,
     * and the other taps pass the whole User.
     */
    public interface UserActionListener
    {
        void onRowClick(User user);
        void onPhotoClick(User user);
        void onInviteClick(String phone);
    }

}
